/*
 * Fills with a light grey background a view whose measured height is fixed at one pixel.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 分割线：一像素高的灰线，宽度随父布局。
 */
public class LineView extends View {

	public LineView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the height spec; the width is the spec's size whatever its mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 1);
	}
}
