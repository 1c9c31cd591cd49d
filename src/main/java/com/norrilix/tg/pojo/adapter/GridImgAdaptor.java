/*
 * Shows a grid of image URLs as square thumbnails of a fixed side. Tapping one opens
 * ImagePageActivity with the full URL list under images and the tapped position under no.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.ui.ImagePageActivity;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class GridImgAdaptor extends SuperAdapter<String> {

	private ImageView imgItem;
	private int imgWidth;
	Context context;
	List<String> data;
	public GridImgAdaptor(Context context, List<String> data,
			int layoutRes, int imgWidth) {
		super(context, data, layoutRes);
		this.imgWidth = imgWidth;
		this.context=context;
		this.data=data;
	}

	@Override
	protected void setData(final int pos, View convertView, String itemData) {
		imgItem = getViewFromHolder(convertView, R.id.imgItem);
		// Width and height are both set to imgWidth, which makes the thumbnail square whatever
		// size the layout file gives it.
		imgItem.getLayoutParams().width = imgWidth;
		imgItem.getLayoutParams().height = imgWidth;
		App.setImageViewUrl(imgItem,CommonUtils.isNull(itemData));
		imgItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ImagePageActivity.class);
				// The array is sized to the list at tap time, so toArray fills it in list order
				// instead of allocating a new one.
				str=new String[data.size()];
				intent.putExtra("images", data.toArray(str));
				intent.putExtra("no", pos);
				context.startActivity(intent);
			}
		});
	}
	String[] str;

}
