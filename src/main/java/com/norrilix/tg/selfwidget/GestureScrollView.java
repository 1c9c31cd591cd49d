/*
 * A ScrollView that passes each incoming touch event to an optional GestureDetector before its
 * normal dispatch.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GestureScrollView extends ScrollView{
	private GestureDetector mGestureDetector;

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

	public GestureScrollView(Context context) {
		super(context);
	}

	public GestureScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GestureScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * Feeding the detector at dispatch lets it see events even when a child later consumes them.
	 * Its return value is dropped, so scrolling is unaffected.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
	
	
}
