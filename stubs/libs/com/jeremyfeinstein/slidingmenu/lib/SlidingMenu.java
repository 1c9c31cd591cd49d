/*
 * Replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), written from the app's calls: a view
 * that takes over an activity's content, keeps a left and a right menu behind it at the widths set, and slides the
 * content aside to show either menu (by call, or by a horizontal drag anywhere on the content: the app's one
 * mode, LEFT_RIGHT with TOUCHMODE_FULLSCREEN), with shadow drawing and open/close listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private static final int STATE_CONTENT = 0;
	private static final int STATE_MENU = 1;
	private static final int STATE_SECONDARY = 2;

	private final FrameLayout menuFrame;
	private final FrameLayout secondaryFrame;
	private final FrameLayout contentFrame;

	private int state = STATE_CONTENT;
	private float offset; // content's shift: > 0 shows the left menu, < 0 the right one
	private ValueAnimator animator;

	private Drawable shadow;
	private Drawable secondaryShadow;
	private int shadowWidth;

	private OnOpenListener openListener;
	private OnOpenListener secondaryOpenListener;
	private OnCloseListener closeListener;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float downOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menuFrame = new FrameLayout(context);
		secondaryFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentFrame.setClickable(true);
		setWillNotDraw(false);
		applyOffset(0f);
	}

	/** Moves the activity's content view into this menu's sliding content and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the library also offers SLIDING_WINDOW, which moves the whole
		// window decor including the action bar, while this stub always moves the content view's
		// children.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentFrame.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		Drawable background = a.getDrawable(0);
		a.recycle();
		contentFrame.setBackgroundDrawable(background != null ? background : new android.graphics.drawable.ColorDrawable(Color.WHITE));
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** LEFT_RIGHT, the app's one mode: both menus. */
	public void setMode(int mode) {
	}

	/** TOUCHMODE_FULLSCREEN, the app's one mode: a drag anywhere on the content. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryFrame, true);
	}

	public void setBehindWidth(int width) {
		menuFrame.getLayoutParams().width = width;
		menuFrame.requestLayout();
	}

	public void setSecondaryBehindWidth(int width) {
		secondaryFrame.getLayoutParams().width = width;
		secondaryFrame.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	/** The app turns fading off: no fade is drawn. */
	public void setFadeEnabled(boolean enabled) {
	}

	/**
	 * The library dims the menu by this degree while it slides; this stub ignores the value and
	 * draws no fade.
	 */
	public void setFadeDegree(float degree) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		secondaryOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public boolean isMenuShowing() {
		return state != STATE_CONTENT;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		slideTo(STATE_MENU, animate);
	}

	public void showSecondaryMenu() {
		slideTo(STATE_SECONDARY, true);
	}

	public void showContent(boolean animate) {
		slideTo(STATE_CONTENT, animate);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int menuWidth() {
		int w = menuFrame.getLayoutParams().width;
		return w > 0 ? w : getWidth();
	}

	private int secondaryWidth() {
		int w = secondaryFrame.getLayoutParams().width;
		return w > 0 ? w : getWidth();
	}

	private float offsetOf(int target) {
		return target == STATE_MENU ? menuWidth() : target == STATE_SECONDARY ? -secondaryWidth() : 0f;
	}

	private void slideTo(final int target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		final boolean changed = target != state;
		state = target;
		float end = offsetOf(target);
		if (!animate || end == offset) {
			applyOffset(end);
			if (changed) {
				notifyListeners(target);
			}
			return;
		}
		animator = ValueAnimator.ofFloat(offset, end);
		// The library settles with a duration worked out from the distance and the fling velocity;
		// this stub always takes 250 ms.
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && changed) {
					notifyListeners(target);
				}
			}
		});
		animator.start();
	}

	private void notifyListeners(int target) {
		if (target == STATE_MENU && openListener != null) {
			openListener.onOpen();
		} else if (target == STATE_SECONDARY && secondaryOpenListener != null) {
			secondaryOpenListener.onOpen();
		} else if (target == STATE_CONTENT && closeListener != null) {
			closeListener.onClose();
		}
	}

	private void applyOffset(float value) {
		offset = value;
		contentFrame.setTranslationX(value);
		// The library also scrolls the menu behind at a fraction of the content's movement; here
		// the menus stay put and are only shown or hidden.
		menuFrame.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
		secondaryFrame.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight();
		int left = (int) offset;
		int right = getWidth() + left;
		if (offset > 0 && shadow != null && shadowWidth > 0) {
			shadow.setBounds(left - shadowWidth, 0, left, height);
			shadow.draw(canvas);
		} else if (offset < 0 && secondaryShadow != null && shadowWidth > 0) {
			secondaryShadow.setBounds(right, 0, right + shadowWidth, height);
			secondaryShadow.draw(canvas);
		}
	}

	private boolean onContent(float x) {
		return x >= offset && x <= offset + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			// while a menu shows, a touch on the content belongs to the menu (it closes it)
			return isMenuShowing() && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		default:
			return false;
		}
	}

	private boolean startsDrag(MotionEvent ev) {
		if (dragging) {
			return true;
		}
		boolean allowed = !isMenuShowing() || onContent(downX);
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (allowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return isMenuShowing() && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (startsDrag(ev)) {
				applyOffset(Math.max(-secondaryWidth(), Math.min(menuWidth(), downOffset + ev.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// The library also weighs fling velocity when choosing where to settle; this stub
				// looks only at whether the drag passed half a menu width.
				if (offset > menuWidth() / 2f) {
					slideTo(STATE_MENU, true);
				} else if (offset < -secondaryWidth() / 2f) {
					slideTo(STATE_SECONDARY, true);
				} else {
					slideTo(STATE_CONTENT, true);
				}
			} else if (isMenuShowing()) {
				showContent(true);
			}
			return true;
		default:
			return true;
		}
	}
}
