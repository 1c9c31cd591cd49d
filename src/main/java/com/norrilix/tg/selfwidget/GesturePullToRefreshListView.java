/*
 * A PullToRefreshListView that lets an optional GestureDetector watch every touch event it
 * receives, alongside the usual pull-to-refresh handling.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GesturePullToRefreshListView extends PullToRefreshListView{
	private GestureDetector mGestureDetector = null;
	
	public GesturePullToRefreshListView(Context context) {
		super(context);
	}

	public GesturePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GesturePullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public GesturePullToRefreshListView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * @return the mGestureDetector
	 */
	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	/**
	 * @param mGestureDetector the mGestureDetector to set
	 */
	public void setGestureDetector(GestureDetector mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}
	
	/**
	 * The detector sees each event before normal dispatch, but its result is ignored, so it can
	 * react to gestures without consuming them. The event always continues to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

}
