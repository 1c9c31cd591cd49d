/*
 * Abstract with no abstract method, so each button is made as a subclass, such as an anonymous
 * one, that keeps or extends the default dismiss.
 */
package com.norrilix.tg.pojo.model;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框的一个按钮：文字，是否为推荐（确认）按钮，点击时做的事。
 * 默认点击只关闭对话框；子类覆盖 onclick 时先调用 super.onclick。
 */
public abstract class Dispose4Dialog {

	private String text;
	private boolean recommend;

	/**
	 * Makes a button that is not recommended.
	 */
	public Dispose4Dialog(String text) {
		this(text, false);
	}

	public Dispose4Dialog(String text, boolean recommend) {
		this.text = text;
		this.recommend = recommend;
	}

	public String getText() {
		return text;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void onclick(View view, Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
