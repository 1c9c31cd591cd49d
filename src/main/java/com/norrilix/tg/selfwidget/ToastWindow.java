/*
 * Thin PopupWindow whose show pins it to the window's decor view with the given gravity and zero
 * offset.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.view.Window;
import android.widget.PopupWindow;

/**
 * 盖在整个窗口上的弹出层（如大图浏览），内容、尺寸和背景由调用者设置。
 */
public class ToastWindow extends PopupWindow {

	public ToastWindow(Context context) {
		super(context);
	}

	/**
	 * 在窗口上按gravity显示。
	 */
	public void show(Window window, int gravity) {
		showAtLocation(window.getDecorView(), gravity, 0, 0);
	}
}
