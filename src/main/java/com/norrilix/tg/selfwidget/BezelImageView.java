package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrilix.tg.R;

/**
 * 按遮罩形状裁剪图片的ImageView（头像等），可再叠一层边框。遮罩取maskDrawable属性，未设置时为圆形；
 * 边框取borderDrawable属性。
 */
public class BezelImageView extends ImageView {

	private Drawable mMaskDrawable;
	private Drawable mBorderDrawable;
	private Paint mMaskedPaint;
	private final RectF mBounds = new RectF();

	public BezelImageView(Context context) {
		this(context, null);
	}

	public BezelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BezelImageView);
		mMaskDrawable = a.getDrawable(R.styleable.BezelImageView_maskDrawable);
		mBorderDrawable = a.getDrawable(R.styleable.BezelImageView_borderDrawable);
		a.recycle();
		if (mMaskDrawable == null) {
			ShapeDrawable oval = new ShapeDrawable(new OvalShape());
			oval.getPaint().setColor(Color.BLACK);
			mMaskDrawable = oval;
		}
		mMaskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMaskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		mBounds.set(0, 0, w, h);
		int sc = canvas.saveLayer(mBounds, null);
		mMaskDrawable.setBounds(0, 0, w, h);
		mMaskDrawable.draw(canvas);
		canvas.saveLayer(mBounds, mMaskedPaint);
		super.onDraw(canvas);
		canvas.restoreToCount(sc);
		if (mBorderDrawable != null) {
			mBorderDrawable.setBounds(0, 0, w, h);
			mBorderDrawable.draw(canvas);
		}
	}
}
