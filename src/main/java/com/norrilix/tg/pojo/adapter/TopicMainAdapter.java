/*
 * Binds each topic row to a full-width banner half as tall as it is wide, a one-based rank number,
 * the topic name and a time-range label. The whole row opens TopicDetailsActivity, passing the
 * topic's tid, name and picture URL as extras under the keys sid, topicname and url.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.TopicData;
import com.norrilix.tg.ui.TopicDetailsActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.TimeUtil;

import java.util.List;

public class TopicMainAdapter extends SuperAdapter<TopicData> {
    /**
     * The full screen width, read once per adapter instance.
     */
    int width = App.getInstance().getScreenWidth();

    public TopicMainAdapter(Context context, List<TopicData> data, int layoutRes) {
        super(context, data, layoutRes);
    }


    /**
     * 抽象方法，需要我们根据不同的界面复写并使用
     *
     * @param position   当前item的索引
     * @param itemView   当前的view
     * @param itemData   当前的item实体
     */
    @Override
    protected void setData(int position, View itemView, final TopicData itemData) {
        ImageView imageview=getViewFromHolder(itemView, R.id.imageView);
        // The height is half the width, truncated: 1080 gives 540 and 1081 gives 540.
        resetSize(imageview,width, (int) (width *0.5));
        App.setImageViewUrl(imageview, itemData.getAppPic());
        TextView textview=getViewFromHolder(itemView, R.id.textView);
        TextView textViewnum=getViewFromHolder(itemView, R.id.textViewnum);
        // The integer addition runs before the string concatenation, so position 0 shows "1".
        textViewnum.setText(position + 1 + "");
        textview.setText(itemData.getName());
        TextView textViewtime=getViewFromHolder(itemView, R.id.textViewtime);
        textViewtime.setText(getContext().getResources().getString(R.string.Class_TopicTime) + TimeUtil.getStringDateByTopicMain(CommonUtils.isNull(itemData.getStartTime()),CommonUtils.isNull(itemData.getEndTime())));
        // The listener is replaced on every bind and captures this row's itemData, so a reused row
        // opens the topic it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TopicDetailsActivity.class);
                intent.putExtra("sid", CommonUtils.isNull(itemData.getTid()));
                intent.putExtra("topicname",CommonUtils.isNull(itemData.getName()));
                intent.putExtra("url", CommonUtils.isNull(itemData.getAppPic()));
                getContext().startActivity(intent);
            }
        });


    }
    /**
     * Leaves the layout size unchanged when either dimension is zero or negative.
     */
    private void resetSize(ImageView view, int width, int height) {
        if (width > 0 && height > 0) {
            view.getLayoutParams().height= height;
            view.getLayoutParams().width = width;
        }
    }
}
