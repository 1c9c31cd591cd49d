/*
 * Fills a menu cell from GoodsDetailMenuData by putting the item's name into a text view and its
 * image id on an icon view.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GoodsDetailMenuData;

import java.util.List;

public class GoodsDetailMenuAdapter extends SuperAdapter<GoodsDetailMenuData> {

	public GoodsDetailMenuAdapter(Context context, List<GoodsDetailMenuData> data,
			int layoutRes) {
		super(context, data, layoutRes);
	}

	@Override
	protected void setData(int pos, View convertView, GoodsDetailMenuData itemData) {
		TextView txtName = getViewFromHolder(convertView, R.id.textView);
		ImageView ivIcon = getViewFromHolder(convertView, R.id.imageView);

		// The image id is applied as the view's background rather than its image, so the drawable
		// fills the view's bounds.
		ivIcon.setBackgroundResource(itemData.getImageId());
		txtName.setText(itemData.getName());
	}
}
