/*
 * Converts dp to pixels and gives the screen size, using display metrics read fresh on each call
 * so they follow the current configuration. getBarHeight is static and looks up the platform's
 * status bar dimension.
 */
package com.norrilix.tg.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）与 dp 换算。
 */
public class ScreenSizeUtil {

	private Context context;

	public ScreenSizeUtil(Context context) {
		this.context = context;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public int dip2px(float dp) {
		// Adds 0.5 before truncating, so the result is rounded: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * metrics().density + 0.5f);
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	/** 状态栏高度 */
	public static int getBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the dimension is not defined, and the result is then 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
