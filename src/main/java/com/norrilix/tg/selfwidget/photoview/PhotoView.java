/*
 * An ImageView that hands its zoom and drag behaviour to a PhotoViewAttacher made in the
 * constructor. Scale type calls go to the attacher, except MATRIX, which the view itself must use;
 * each new image or size change makes the attacher lay the picture out again.
 */
package com.norrilix.tg.selfwidget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 可缩放拖动的图片，手势由PhotoViewAttacher处理。setScaleType设的是图片的初始摆放方式：默认居中放得下，
 * CENTER_CROP时居中铺满。
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setMinScale(float minScale) {
		mAttacher.setMinScale(minScale);
	}

	public void setMaxScale(float maxScale) {
		mAttacher.setMaxScale(maxScale);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (mAttacher == null || scaleType == ScaleType.MATRIX) {
			// The attacher's constructor sets MATRIX before the attacher is kept.
			super.setScaleType(scaleType);
		} else {
			mAttacher.setScaleType(scaleType);
		}
	}

	@Override
	public ScaleType getScaleType() {
		// Before the attacher exists the view's own type is reported; afterwards the attacher's
		// layout type, not the MATRIX the view actually draws with.
		return mAttacher == null ? super.getScaleType() : mAttacher.getScaleType();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// False until the attacher exists; afterwards the answer comes from where the drawn
		// picture's edges lie, which is what keeps a pager from turning pages while a zoomed
		// picture can still move.
		return mAttacher != null && mAttacher.canScrollHorizontally(direction);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	private void update() {
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
