/*
 * Clips the image to an oval that fills the view by drawing into two stacked layers.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁成圆形的ImageView（头像等）。
 */
public class BezelImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMaskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	public BezelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// A zero-size view has no oval to draw, so nothing is drawn.
		if (w == 0 || h == 0) {
			return;
		}
		mBounds.set(0, 0, w, h);
		// The first layer receives the oval mask, drawn with the plain anti-aliased paint.
		int sc = canvas.saveLayer(mBounds, null);
		canvas.drawOval(mBounds, mMaskPaint);
		// The second layer is merged with SRC_IN, which keeps image pixels only where the oval is
		// opaque.
		canvas.saveLayer(mBounds, mMaskedPaint);
		super.onDraw(canvas);
		// Restoring to the first count merges both layers in one step.
		canvas.restoreToCount(sc);
	}
}
