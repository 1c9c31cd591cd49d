/*
 * Wraps the support library's pull-to-refresh layout so callers pass this class's own listener
 * interface, which is adapted to the support one. setProgressBarTop moves the start and rest
 * points of the refresh circle down by a pixel amount, and dp turns the fixed dp sizes into pixels
 * for the current screen.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 下拉刷新布局（在support库SwipeRefreshLayout上），多了setProgressBarTop：刷新指示出现的位置可以下移，
 * 让出盖在内容上面的标题栏。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Same values as the support class: a 40dp circle that comes to rest 64dp below the top. */
	private static final int CIRCLE_DIAMETER_DP = 40;
	private static final int SPINNER_END_DP = 64;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	/**
	 * 刷新指示从top（像素）处滑入。
	 */
	public void setProgressBarTop(int top) {
		// The circle starts one diameter above top, so it is hidden, and comes to rest 64dp below
		// top; e.g. top 100px at density 2 gives start 20 and end 228.
		setProgressViewOffset(false, top - dp(CIRCLE_DIAMETER_DP), top + dp(SPINNER_END_DP));
	}

	private int dp(int dp) {
		// The float result is cast down, so any fraction is dropped: 40dp at density 1.33 gives
		// 53.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
