package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 标题栏的弹出菜单。
 */
public class TitlePopup extends PopupWindow {

	public TitlePopup(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
