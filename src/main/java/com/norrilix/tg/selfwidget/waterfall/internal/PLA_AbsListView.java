/*
 * Passes its context and attributes straight to ListView and adds no behaviour of its own.
 */
package com.norrilix.tg.selfwidget.waterfall.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 瀑布流列表的基类。这里是一个ListView，行由子类（MultiColumnListView）拼成多列。
 */
public class PLA_AbsListView extends ListView {

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
