/*
 * Binds binding-platform rows, showing each item's name and an image.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.BindingData;

import java.util.List;

/**
 * 绑定平台
 */
public class BindingAdapter extends SuperAdapter<BindingData> {
	public BindingAdapter(Context context, List<BindingData> data,
			int layoutRes) {
		super(context, data, layoutRes);
	}
	@Override
	protected void setData(int pos, View convertView, BindingData itemData) {
		TextView name = (TextView) ViewHolder.getView(convertView,
				R.id.text_name);
		ImageView img = (ImageView) ViewHolder.getView(convertView,
				R.id.img);
		name.setText(itemData.getName());
		// The item's id is used directly as the drawable resource id for the image.
		img.setImageResource(itemData.getId());
	}
	
}
