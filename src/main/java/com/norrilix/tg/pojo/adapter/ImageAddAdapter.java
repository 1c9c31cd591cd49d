package com.norrilix.tg.pojo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.ImageItem;
import com.norrilix.tg.utils.AlbumHelper;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class ImageAddAdapter extends SuperAdapter<ImageItem> implements
		android.view.View.OnClickListener {

	private Context context;
	private final int w;
	/**
	 * Called after a confirmed delete, before the grid is refreshed.
	 */
	public interface CallBack{
		public void callback();
	}
	
	public CallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	private CallBack callBack;
	public ImageAddAdapter(Context p_context, List<ImageItem> p_datas, int itemLayoutRes) {
		super(p_context, p_datas, itemLayoutRes);
		this.context = p_context;
		w =App.getInstance().getScreenWidth()/3;
	}
	private final Rect rect =new Rect();
	
	@Override
	protected void setData(final int pos, View convertView, final ImageItem itemData) {
		ImageView img_del = getViewFromHolder(convertView, R.id.img_del);
		ImageView img = getViewFromHolder(convertView, R.id.img,w,w);
		if(itemData.thumbnailPath != null)
		{
			if(!itemData.thumbnailPath.startsWith("file://"))
			{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://"+itemData.thumbnailPath, img,AlbumHelper.options);
			}else
			{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(itemData.thumbnailPath, img,AlbumHelper.options);
			}
		}else if(itemData.imagePath != null)
		{
			if(!itemData.imagePath.startsWith("file://"))
			{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://"+itemData.imagePath, img,AlbumHelper.options);
			}else
			{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(itemData.imagePath, img,AlbumHelper.options);
			}
		}else
		{
			// If both paths are null, the loader is given a null URI.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(itemData.imagePath, img,AlbumHelper.options);
		}
		img_del.setTag(itemData);
		img_del.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						final Dispose4Dialog ok = new Dispose4Dialog(
								context.getString(R.string.Class_yes), true) {

							@Override
							public void onclick(View arg0, Dialog dialog) {
								super.onclick(arg0, dialog);
								try {
								
										// Both removals use the position captured when the row was
										// bound. Any exception is printed and ignored, and the
										// steps after it still run.
										getData().remove(pos);
										AlubmBitMapUtil.imgPathData.remove(pos);
								}catch(Exception e){e.printStackTrace();};
								if(callBack!=null)
									callBack.callback();
									// Despite its indentation, only callBack.callback() depends on
									// the null check; notifyDataSetChanged runs on every confirmed
									// delete.
									notifyDataSetChanged();
									}
						};
						Dispose4Dialog no = new Dispose4Dialog(
								context.getString(R.string.Class_no)) {

						};
						// The buttons are passed in the order no, then yes.
						CommonUtils.createGeneralDialog(context,
								context.getString(R.string.Class_if_del),
								new Dispose4Dialog[] { no, ok }).show();
					}
				});
	}

	private void setImageRegion(String url, ImageView imageView,
			BitmapRegionDecoder decoder, Rect pRect, int left, int top) {
		int width = imageView.getLayoutParams().width;
		int height = imageView.getLayoutParams().height;
		int imgWidth = decoder.getWidth();
		int imgHeight = decoder.getHeight();
		// Large images are decoded in part: the region keeps the full width and is centred
		// vertically with a height equal to the width. For example, a 3000 by 4000 image is cut to
		// (0, 500, 3000, 3500). Smaller images are handed to the image loader as a URL.
		if (imgWidth >= 2048 || imgHeight >= 2048) {
			int right = left + width;
			int bottom = top + height;
			pRect.set(0, imgHeight / 2 - imgWidth / 2, imgWidth,imgHeight / 2 + imgWidth /2);
			Bitmap bm = decoder.decodeRegion(pRect, null);
			imageView.setImageBitmap(bm);
		}else
		{
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,AlbumHelper.options);
		}
	}

	@Override
	public void onClick(View v) {
		// Every view id falls through to default, so a click does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
