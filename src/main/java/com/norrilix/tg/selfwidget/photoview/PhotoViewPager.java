/*
 * Both the intercept and the touch handler fall back to false on IllegalArgumentException, so the
 * event is neither intercepted nor consumed and the pager keeps running.
 */
package com.norrilix.tg.selfwidget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：双指缩放时ViewPager拦截触摸可能抛出IllegalArgumentException，这里吞掉它。
 * 放大后的图片能横向拖动时，由PhotoView.canScrollHorizontally让ViewPager不翻页。
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
