/*
 * canChildScrollUp asks the callback when one is set and otherwise falls back to the parent logic,
 * so setting null restores the default behaviour.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，内容能否继续上滚由回调决定（内容不是单个可滚动子控件时用）。
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface CanChildScrollUpCallback {
		boolean canSwipeRefreshChildScrollUp();
	}

	private CanChildScrollUpCallback mCanChildScrollUpCallback;

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
		mCanChildScrollUpCallback = canChildScrollUpCallback;
	}

	@Override
	public boolean canChildScrollUp() {
		if (mCanChildScrollUpCallback != null) {
			// Returning false tells the layout the content is at its top, which lets a pull start
			// a refresh.
			return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
		}
		return super.canChildScrollUp();
	}
}
