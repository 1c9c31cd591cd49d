/*
 * Runs paging through one Runnable that is queued on attach, re-queues itself after every run and
 * is removed on detach, so it cycles only while attached. dispatchTouchEvent sets the touching
 * flag, which the Runnable reads before turning the page.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：显示期间每4秒翻到下一页，最后一页之后回到第一页；手指按住时暂停。
 */
public class AutoInfiniteViewPager extends ViewPager {

	private static final long INTERVAL = 4000;
	private boolean touching;
	private final Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!touching && adapter != null && adapter.getCount() > 1) {
				// With 3 pages on page 2, (2 + 1) % 3 gives 0, so it wraps to the first page.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// It is re-queued even when skipped, so paging resumes after the finger lifts.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoInfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing any queued run first keeps a second attach from starting two loops.
		removeCallbacks(mScroll);
		postDelayed(mScroll, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScroll);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
