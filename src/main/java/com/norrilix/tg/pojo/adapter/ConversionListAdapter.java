/*
 * Fills list cells with a conversion item's image, points and product name. The image is scaled to
 * a 172 by 120 box measured against a 480-pixel-wide screen.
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

import java.util.List;

public class ConversionListAdapter extends SuperAdapter<ConversionData> {

    // 以 480 宽度为基准的缩放比例
    final float roate = App.getInstance().getScreenWidth() / 480.0f;
    final int margin = (int) (16 * roate);

    public ConversionListAdapter(Context context, List<ConversionData> data,
                                 int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void setData(int pos, View convertView,
                           final ConversionData itemData) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final ImageView productImage = getViewFromHolder(convertView, R.id.imageView);
        App.setImageViewUrl(productImage, itemData.getImg_url());
        // Both sizes scale with the ratio: a 720-pixel screen gives a ratio of 1.5 and an image of
        // 258 by 180, and the int casts drop any fraction.
        resetSize(productImage, (int) (172 * roate), (int) (120 * roate));

        final TextView productPoint = getViewFromHolder(convertView, R.id.textView);
        // Points are set as they are, with no unit text appended.
        productPoint.setText(itemData.getPoints());


        final TextView productTitle = getViewFromHolder(convertView, R.id.textViewtitle);
        productTitle.setText(itemData.getProductname());
    }

    private void resetSize(ImageView view, int width, int height) {
        // Both sizes must be positive; otherwise the layout keeps the size it already has.
        if (width > 0 && height > 0) {
            view.getLayoutParams().height = height;
            view.getLayoutParams().width = width;
        }
    }

}
