/*
 * Binds conversion items into cells that show a price, a name, points and an image. The
 * constructor picks one square side length from the screen width, and setData applies it to every
 * image.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.ConversionData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class ConversionAdapter extends SuperAdapter<ConversionData> {
    /**
     * Side length in pixels of the square image; the constructor replaces this initial value.
     */
    int roate = App.getInstance().getScreenWidth() / 2 - 30;
    private final Context mContext;

    public ConversionAdapter(Context context, List<ConversionData> data,
                             int layoutRes) {
        super(context, data, layoutRes);
        this.mContext = context;
        // Wider screens subtract 30 pixels from half the width and narrower ones subtract 15, so a
        // 720-pixel screen gives 330 and a 480-pixel screen gives 225.
        if (App.getInstance().getScreenWidth() > 480) {
            roate = App.getInstance().getScreenWidth() / 2 - 30;
        } else {
            roate = App.getInstance().getScreenWidth() / 2 - 15;
        }
    }

    @Override
    protected void setData(int pos, View convertView,
                           ConversionData itemData) {
        TextView txt_price = getViewFromHolder(convertView, R.id.txt_price);
        TextView txt_name = getViewFromHolder(convertView, R.id.txt_name);
        TextView txt_point = getViewFromHolder(convertView, R.id.txt_point);
        // The points label is the item's points followed by the localized point suffix string.
        txt_point.setText(CommonUtils.isNull(itemData.getPoints()) + mContext.getString(R.string.point));
        txt_name.setText(CommonUtils.isNull(itemData.getProductname()));
        txt_price.setText(CommonUtils.isNull(itemData.getPrice()));
        ImageView imageView = getViewFromHolder(convertView, R.id.imageView);
        App.setImageViewUrl(imageView, itemData.getImg_url());
        resetSize(imageView, roate, roate);
    }

    private void resetSize(ImageView view, int width, int height) {
        // A non-positive size, such as half of a very narrow width minus the offset, leaves the
        // layout's own dimensions in place.
        if (width > 0 && height > 0) {
            view.getLayoutParams().height = height;
            view.getLayoutParams().width = width;
        }
    }

}
