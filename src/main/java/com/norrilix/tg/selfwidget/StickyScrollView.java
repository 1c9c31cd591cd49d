package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 吸顶ScrollView：内容里tag为"sticky"的控件滚出顶部后停在顶部（画在顶部，点击也转给它），
 * 下一个吸顶控件上来时把它推走。
 */
public class StickyScrollView extends ScrollView {

	private static final String STICKY_TAG = "sticky";
	private final ArrayList<View> stickyViews = new ArrayList<View>();
	private View currentlySticking;
	private int stickyOffset;
	private boolean redirectTouches;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		stickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		updateSticking();
	}

	private void findStickyViews(View v) {
		if (STICKY_TAG.equals(v.getTag())) {
			stickyViews.add(v);
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				findStickyViews(vg.getChildAt(i));
			}
		}
	}

	/** Top of v in the coordinates of the scrolled content. */
	private int topInContent(View v) {
		int top = v.getTop();
		View p = (View) v.getParent();
		while (p != this && p != null) {
			top += p.getTop();
			p = (View) p.getParent();
		}
		return top;
	}

	private void updateSticking() {
		View stick = null;
		View next = null;
		int scrollY = getScrollY();
		for (View v : stickyViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (topInContent(v) <= scrollY) {
				if (stick == null || topInContent(v) > topInContent(stick)) {
					stick = v;
				}
			} else if (next == null || topInContent(v) < topInContent(next)) {
				next = v;
			}
		}
		stickyOffset = 0;
		if (stick != null && next != null) {
			stickyOffset = Math.min(0, topInContent(next) - scrollY - stick.getHeight());
		}
		if (stick != currentlySticking) {
			currentlySticking = stick;
			invalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateSticking();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (currentlySticking != null) {
			canvas.save();
			int left = currentlySticking.getLeft();
			for (View p = (View) currentlySticking.getParent(); p != this && p != null; p = (View) p.getParent()) {
				left += p.getLeft();
			}
			canvas.translate(left, getScrollY() + stickyOffset);
			canvas.clipRect(0, 0, currentlySticking.getWidth(), currentlySticking.getHeight());
			currentlySticking.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			redirectTouches = currentlySticking != null
					&& ev.getY() < currentlySticking.getHeight() + stickyOffset;
		}
		if (redirectTouches && currentlySticking != null) {
			ev.offsetLocation(0, topInContent(currentlySticking) - getScrollY() - stickyOffset);
		}
		return super.dispatchTouchEvent(ev);
	}
}
