/*
 * The panel is inflated once and never added as a child; dispatchDraw lays it out and draws it by
 * hand after the list. onListScroll reports each change of position and re-measures the panel,
 * while onListScrollStateChanged decides whether the panel is shown. Both depend on a listener
 * being set.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.norrilix.tg.R;
import com.norrilix.tg.selfwidget.waterfall.lib.MultiColumnPullToRefreshListView;

/**
 * 带滚动条浮标的瀑布流列表：滚动时在滚动条旁显示一个浮标（布局scrollbar_panel），跟着滚动条上下
 * 移动；第一个可见条目变化时通过OnPositionChangedListener让调用者更新浮标内容。停止滚动后浮标隐藏。
 */
public class ExtendedListView extends MultiColumnPullToRefreshListView {

	public interface OnPositionChangedListener {
		void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);
	}

	private final View mScrollBarPanel;
	/**
	 * -1 matches no position, so the first scroll always reports.
	 */
	private int mLastPosition = -1;
	private boolean mPanelShown;
	private OnPositionChangedListener mPositionChangedListener;

	public ExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attach set to false gives the inflated root layout params without
		// adding it to the list.
		mScrollBarPanel = LayoutInflater.from(context).inflate(R.layout.scrollbar_panel, this, false);
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		mPositionChangedListener = listener;
	}

	@Override
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		// With no listener the panel is never updated, and mPanelShown stays false.
		if (mPositionChangedListener == null) {
			return;
		}
		int position = getItemPositionOfRow(firstVisibleItem);
		if (position != mLastPosition) {
			mLastPosition = position;
			mPositionChangedListener.onPositionChanged(this, position, mScrollBarPanel);
			// The text may have changed size.
			mScrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		}
		// Redraws so the panel follows the thumb even when the position is unchanged.
		if (mPanelShown) {
			invalidate();
		}
	}

	@Override
	protected void onListScrollStateChanged(int scrollState) {
		super.onListScrollStateChanged(scrollState);
		mPanelShown = mPositionChangedListener != null
				&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mPanelShown) {
			return;
		}
		// Measures the panel on first draw if no position change has measured it yet.
		if (mScrollBarPanel.getMeasuredWidth() == 0) {
			mScrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		}
		int w = mScrollBarPanel.getMeasuredWidth();
		int h = mScrollBarPanel.getMeasuredHeight();
		int range = computeVerticalScrollRange();
		int extent = computeVerticalScrollExtent();
		int offset = computeVerticalScrollOffset();
		// A zero range would divide by zero below.
		if (range <= 0) {
			return;
		}
		// Centre the panel on the scroll bar thumb.
		int thumbCentre = (int) ((long) getHeight() * (offset + extent / 2) / range);
		// Example: height 1000, offset 300, extent 200 and range 2000 give a centre of 200. A 60
		// px panel then gets a top of 170, clamped to 0..940.
		int top = Math.max(0, Math.min(getHeight() - h, thumbCentre - h / 2));
		// Right-aligned beside the vertical scroll bar.
		int left = getWidth() - w - getVerticalScrollbarWidth();
		mScrollBarPanel.layout(left, top, left + w, top + h);
		canvas.save();
		// The panel draws in its own coordinates, so the canvas is moved to the panel's place
		// first.
		canvas.translate(left, top);
		mScrollBarPanel.draw(canvas);
		canvas.restore();
	}
}
