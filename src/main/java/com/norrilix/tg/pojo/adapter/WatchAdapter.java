/*
 * Binds each OnlookersData item to a list row through SuperAdapter's setData hook. It sizes the
 * two images from the screen width, loads the picture and fills in the content, comment and follow
 * texts. The share icon starts ShareActivity with the item's details, and the care icon passes the
 * row position to the DataChange callback given to the constructor.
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
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.ui.ShareActivity;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class WatchAdapter extends SuperAdapter<OnlookersData> {

    /**
     * Set once in the constructor and used only by the care-icon listener, so a null callback
     * fails only when that icon is tapped.
     */
    DataChange change;

    public WatchAdapter(Context context, List<OnlookersData> items, int layoutResId,DataChange change) {
        super(context, items, layoutResId);
        this.change = change;
    }

    /**
     * pos and itemData are final because the anonymous click listeners below capture them.
     */
    @Override
    protected void setData(final int pos, View view, final OnlookersData itemData) {
        final ImageView img_upload = (ImageView) getViewFromHolder(view, R.id.img_upload);
        ImageView img_share = (ImageView) getViewFromHolder(view, R.id.img_share);
        ImageView imageView = (ImageView) getViewFromHolder(view, R.id.imageView);
        // Both heights come from getScreenWidth, so these image areas grow with the device width;
        // their widths are left to the layout.
        img_upload.getLayoutParams().height = App.getInstance().getScreenWidth();
        imageView.getLayoutParams().height = App.getInstance().getScreenWidth();
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ShareActivity reads these extras; type is always "watch", and newsId carries the
                // item's onid.
                Intent intent = new Intent(getContext(), ShareActivity.class);
                intent.putExtra("type", "watch");
                intent.putExtra("img",CommonUtils.isNull(itemData.getPic()));
                intent.putExtra("content", CommonUtils.isNull(itemData.getContent()));
                intent.putExtra("newsId", CommonUtils.isNull(itemData.getOnid()));
                getContext().startActivity(intent);
            }
        });
        // The picture is loaded only for a non-null, non-empty pic. Otherwise img_upload shows
        // the layout's default image.
        if (itemData.getPic()!=null&&!"".equals(itemData.getPic())) {
            App.setImageViewUrl(img_upload, itemData.getPic());
        } else {
            img_upload.setImageResource(R.drawable.default_imagesmall);
        }
        TextView textView = (TextView) getViewFromHolder(view, R.id.content);
        textView.setText(CommonUtils.isNull(itemData.getContent()));
        TextView comment = (TextView) getViewFromHolder(view, R.id.comment);
        comment.setText(CommonUtils.isNull(itemData.getCommentNum()));
        TextView careId = (TextView) getViewFromHolder(view, R.id.careId);
        careId.setText(CommonUtils.isNull(itemData.getFollow()));
        ImageView careImage = (ImageView) getViewFromHolder(view, R.id.careImage);
        careImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the value captured when setData last bound this row, so the callback gets
                // that position, not a recomputed one.
                change.changeData(pos);
            }
        });
    }

    /**
     * Implemented by the list's owner, which decides what a care tap does for the given position;
     * the adapter changes no data itself.
     */
    public interface DataChange{
        void changeData(int position);
    }
}
