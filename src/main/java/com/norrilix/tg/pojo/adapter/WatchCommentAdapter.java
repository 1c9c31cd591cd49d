/*
 * Fills each comment row from a CommentData: user, time and content go into text views, and the
 * pic value is loaded into the icon through App.setImageViewUrl.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.CommentData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class WatchCommentAdapter extends SuperAdapter<CommentData> {

    public WatchCommentAdapter(Context context, List<CommentData> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    /**
     * Only reads itemData and sets views; no listeners are attached, so rows here are
     * display-only.
     */
    @Override
    protected void setData(int pos, View view, CommentData itemData) {
        TextView nick = (TextView) getViewFromHolder(view, R.id.nick);
        nick.setText(CommonUtils.isNull(itemData.getUser()));
        TextView time = (TextView) getViewFromHolder(view, R.id.time);
        time.setText(CommonUtils.isNull(itemData.getTime()));
        TextView content = (TextView) getViewFromHolder(view, R.id.content);
        content.setText(CommonUtils.isNull(itemData.getContent()));
        ImageView icon = (ImageView) getViewFromHolder(view, R.id.icon);
        // No empty check is made, so the icon is always passed to App.setImageViewUrl, even when
        // the item has no picture.
        App.setImageViewUrl(icon, CommonUtils.isNull(itemData.getPic()));
    }
}
