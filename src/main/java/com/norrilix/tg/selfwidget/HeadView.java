/*
 * Inflates view_head once, adds it as the only child, and caches its back button and title for the
 * getters and setTitle.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrilix.tg.R;

/**
 * 登录/注册页的标题栏：背景条上有返回按钮和居中标题。
 */
public class HeadView extends FrameLayout {

	private View titlebg;
	private View leftButton;
	private TextView title;

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without attaching, so titlebg refers to the layout's root rather than this
		// frame.
		titlebg = LayoutInflater.from(context).inflate(R.layout.view_head, this, false);
		addView(titlebg);
		leftButton = titlebg.findViewById(R.id.titlebar_left_btn);
		title = (TextView) titlebg.findViewById(R.id.titlebar_txt);
	}

	public View getLeftButton() {
		return leftButton;
	}

	/**
	 * Returned as a plain View, so callers must cast it to TextView to change the text directly.
	 */
	public View getTitle() {
		return title;
	}

	public View getTitlebg() {
		return titlebg;
	}

	public void setTitle(String t) {
		title.setText(t);
	}
}
