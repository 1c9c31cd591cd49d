/*
 * Claims the gesture from scrolling parents at each ACTION_DOWN and records where it started.
 * onTouchEvent compares the ACTION_UP point with that start to decide whether the gesture was a
 * tap.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在可滚动父布局里的ViewPager：按下后不让父布局拦截滑动，并把单击报告为当前页的点击。
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private final int touchSlop;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener l) {
		onSingleTouchListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// Asks the parent chain not to intercept the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** The down position is kept by onInterceptTouchEvent, which every ACTION_DOWN passes first. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap needs both offsets under touchSlop. With a slop of 16 px, a 10 px drift still
		// counts as a tap, but a 20 px swipe does not.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - downX) < touchSlop
				&& Math.abs(ev.getY() - downY) < touchSlop
				&& onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(getCurrentItem());
		}
		// The event still reaches ViewPager, after the listener has run.
		return super.onTouchEvent(ev);
	}
}
