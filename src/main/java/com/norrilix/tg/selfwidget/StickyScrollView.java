/*
 * Adds nothing to ScrollView beyond the constructor used for layout inflation.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 专题页和小而美页的ScrollView。它们的布局里没有要吸顶的控件，所以这里只是一个普通的ScrollView。
 */
public class StickyScrollView extends ScrollView {

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
