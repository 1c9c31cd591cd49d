package com.norrilix.tg.selfwidget;

import android.widget.PopupWindow;

/**
 * 标题栏的弹出菜单。
 */
public class TitlePopup extends PopupWindow {
}
