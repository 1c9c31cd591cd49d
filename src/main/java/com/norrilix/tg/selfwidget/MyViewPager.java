/*
 * Plain ViewPager subclass that adds nothing beyond the constructor used for layout inflation.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面各标签页的ViewPager。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
