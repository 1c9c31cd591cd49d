/*
 * Fills each topic item cell with a square image, the item name and one time indicator. The image
 * side is half the screen width less dip2px(16). The indicator is a start label, an in-progress
 * label or the ended view, chosen from the item's start, end and system times, stock count and
 * status. Both time views are hidden at the start of every bind and stay hidden unless all five
 * fields are present and parse.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.TopicDetailsData;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class TopicDetailAdapter extends SuperAdapter<TopicDetailsData> {
    /**
     * Computed once per adapter instance from the screen width.
     */
    int width = App.getInstance().getScreenWidth() / 2 - App.getInstance().getSizeUtil().dip2px(16);

    public TopicDetailAdapter(Context context, List<TopicDetailsData> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    /**
     * 抽象方法，需要我们根据不同的界面复写并使用
     *
     * @param position  当前item的索引
     * @param itemView  当前的view
     * @param itemData  当前的item实体
     */
    @Override
    protected void setData(int position, View itemView, TopicDetailsData itemData) {
        ImageView imageView = getViewFromHolder(itemView, R.id.essenceimageView);

        resetSize(imageView, width, width);
        TextView tv_name=getViewFromHolder(itemView, R.id.essencetitle);

        TextView tvTimeStart=getViewFromHolder(itemView, R.id.essencetime);
        TextView tvtimeOver = getViewFromHolder(itemView, R.id.essencetimeend);

        tv_name.setText(CommonUtils.isNull(itemData.getName()));
        // 时间的显示

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long start, end, sys;
        // Hiding both views first clears whatever a reused cell showed for an earlier item.
        tvTimeStart.setText("");
        tvTimeStart.setVisibility(View.INVISIBLE);
        tvtimeOver.setVisibility(View.INVISIBLE);
        // All five fields must be non-empty. Otherwise the two time views stay hidden.
        if(!TextUtils.isEmpty(itemData.starttimetrue)&&!TextUtils.isEmpty(itemData.endtimetrue)&&!TextUtils.isEmpty(itemData.systemtime)&&!TextUtils.isEmpty(itemData.getStatus())&&!TextUtils.isEmpty(itemData.getNownum())){
            try {
                start  = df.parse(itemData.starttimetrue).getTime();
                end = df.parse(itemData.endtimetrue).getTime();
                sys  = df.parse(itemData.systemtime).getTime();

                // Stock above zero and a status other than "4" lead to the time checks; anything
                // else shows the ended view. A non-numeric count throws into the catch, and both
                // views stay hidden.
                if (Integer.valueOf(itemData.getNownum()) > 0&& !itemData.getStatus().equals("4")) {
                    if (start > sys) { // 还未开始
                        tvtimeOver.setVisibility(View.INVISIBLE);
                        tvTimeStart.setVisibility(View.VISIBLE);
                        tvTimeStart.setText(itemData.getStarttime());
                    } else if (start <= sys && sys < end) {
                        tvtimeOver.setVisibility(View.INVISIBLE);
                        tvTimeStart.setVisibility(View.VISIBLE);
                        tvTimeStart.setText(itemView.getResources().getString(R.string.Class_essence_ing));
                    } else {
                        tvtimeOver.setVisibility(View.VISIBLE);
                        tvTimeStart.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvtimeOver.setVisibility(View.VISIBLE);
                    tvTimeStart.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("system error","parse date error");
            }
        }

        ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(itemData.getApppicpath())), imageView);
    }
    /**
     * Does nothing if either side is zero or negative, for example when the screen is narrower
     * than the dip2px(16) margin would allow.
     */
    private void resetSize(ImageView view, int width, int height) {
        if (width > 0 && height > 0) {
            view.getLayoutParams().height= height;
            view.getLayoutParams().width = width;
        }
    }
}
