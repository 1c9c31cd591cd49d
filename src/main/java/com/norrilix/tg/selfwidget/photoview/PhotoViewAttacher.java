/*
 * Makes an ImageView zoomable by switching it to matrix scaling and taking its touches. The drawn
 * matrix is the base matrix, which fits or crops the picture per the scale type, followed by a
 * user matrix that the pinch, double tap and drag handlers change. After each change
 * checkAndDisplayMatrix pulls the picture back into view and hands the product to the view. update
 * resets both matrices and must run whenever the drawable or the view size changes.
 */
package com.norrilix.tg.selfwidget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 给ImageView加上缩放和拖动：双指缩放、双击放大/还原、放大后拖动；单击报告给OnPhotoTapListener
 * （坐标是图片内的相对位置0~1），没有监听时当作控件的点击。图片按scaleType摆好后再乘上用户的缩放和平移。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	/**
	 * Reused by getDisplayRect, so every call returns this same object; callers must copy it to
	 * keep a value.
	 */
	private final RectF mDisplayRect = new RectF();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	/**
	 * These bounds apply to the user zoom only; the double tap target MID_SCALE is fixed and does
	 * not follow setMaxScale.
	 */
	private float mMinScale = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private float mMaxScale = 3.0f;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// Scaling goes on unless it would push further past a limit: at the
						// maximum only shrinking factors pass, at the minimum only growing ones.
						if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
							// Clamps so that scale times factor stays within the limits; e.g.
							// scale 2.5, max 3 and factor 1.5 give 1.2, landing on 3.
							factor = Math.max(mMinScale / scale, Math.min(mMaxScale / scale, factor));
							mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event lets the detector go on to report scrolls, taps
						// and double taps for this gesture.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// No panning while a pinch runs, so two-finger moves only zoom.
						if (mScaleDetector.isInProgress()) {
							return false;
						}
						// Scroll distances are previous minus current position, so they are
						// negated to move the picture with the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						checkAndDisplayMatrix();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Below 2x zooms to 2x about the tap point, otherwise back to mMinScale;
						// e.g. scale 1 applies 2, scale 3 with min 1 applies 1/3.
						float target = scale < MID_SCALE ? MID_SCALE : mMinScale;
						mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
						checkAndDisplayMatrix();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mPhotoTapListener != null) {
							RectF rect = getDisplayRect();
							// Taps outside the drawn picture are dropped; e.g. a tap 50px right of
							// a 200px-wide rect's left edge reports x 0.25.
							if (rect != null && rect.contains(e.getX(), e.getY())) {
								mPhotoTapListener.onPhotoTap(mImageView,
										(e.getX() - rect.left) / rect.width(),
										(e.getY() - rect.top) / rect.height());
							}
						} else {
							mImageView.performClick();
						}
						return true;
					}
				});
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setScaleType(ScaleType scaleType) {
		// Null, MATRIX and the current type are ignored, since the view itself must stay on MATRIX
		// for this class to draw.
		if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	/** User zoom on top of the base fit, 1 = as the scale type lays the picture out. */
	public float getScale() {
		// Reads only the x scale of the user matrix, which is enough because every scale applied
		// here is uniform and nothing rotates.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// With two fingers down the parent, such as a pager, is told not to take the gesture, so
		// the pinch is not cut off.
		if (ev.getPointerCount() > 1 && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector is fed first, so onScroll can see whether a pinch is in progress.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// On lift or cancel a zoom below mMinScale is brought back to it about the view's centre;
		// e.g. scale 0.8 with min 1 applies 1.25.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& getScale() < mMinScale) {
			float s = mMinScale / getScale();
			mSuppMatrix.postScale(s, s, v.getWidth() / 2f, v.getHeight() / 2f);
			checkAndDisplayMatrix();
		}
		// Every touch is consumed, so the view's own click handling is reached only through
		// performClick on a single tap.
		return true;
	}

	/** Lays the picture out anew, e.g. after the drawable or the view size changed. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// With no drawable, an unmeasured view or a drawable without intrinsic size, the base
		// matrix stays identity.
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			// Centred, filling the view (CENTER_CROP) or fitting in it (FIT_CENTER, the default).
			float s = mScaleType == ScaleType.CENTER_CROP ? Math.max(viewW / dw, viewH / dh)
					: Math.min(viewW / dw, viewH / dh);
			// e.g. a 400x200 picture in a 200x200 view: FIT_CENTER gives scale 0.5 and offset (0,
			// 50); CENTER_CROP gives scale 1 and offset (-100, 0).
			mBaseMatrix.setScale(s, s);
			mBaseMatrix.postTranslate((viewW - dw * s) / 2f, (viewH - dh * s) / 2f);
		}
		// The user scale is 1 after the reset, so this applies only when mMinScale is above 1,
		// starting the picture zoomed about the centre.
		if (getScale() < mMinScale) {
			mSuppMatrix.setScale(mMinScale, mMinScale, viewW / 2f, viewH / 2f);
		}
		checkAndDisplayMatrix();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The user matrix is applied after the base one, so its pans and zoom pivots are in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/** Where the picture is drawn now, in view coordinates, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** Whether a drag in the given horizontal direction would still move the picture. */
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		int viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		// The half-pixel margin keeps rounding at an edge from counting as room to move; a
		// negative direction asks about content off the left edge.
		return direction < 0 ? rect.left < -0.5f : rect.right > viewW + 0.5f;
	}

	/** Keeps the picture on screen (centred where smaller than the view), then shows it. */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
			int viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
			float dx = 0, dy = 0;
			// Per axis, a picture no larger than the view is centred, and a larger one is moved
			// only when an edge has come inside; e.g. a top at 30 moves up 30.
			if (rect.height() <= viewH) {
				dy = (viewH - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewH) {
				dy = viewH - rect.bottom;
			}
			if (rect.width() <= viewW) {
				dx = (viewW - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewW) {
				dx = viewW - rect.right;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}
}
