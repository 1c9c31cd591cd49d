/*
 * setDrawable recomputes the icon state after each text change, on each focus change and once at
 * construction, so the icon follows both content and focus. onTouchEvent treats an ACTION_UP over
 * the icon's area as a request to clear the text.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：获得焦点且有内容时右侧显示删除图标，点它清空内容。
 */
public class EditTextWithDel extends EditText {

	private Drawable imgDel;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgDel = getResources().getDrawable(android.R.drawable.ic_delete);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
		setDrawable();
	}

	private void setDrawable() {
		// Keeps the left, top and bottom drawables and replaces only the right one.
		Drawable[] ds = getCompoundDrawables();
		if (length() > 0 && isFocused()) {
			setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], imgDel, ds[3]);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], null, ds[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDrawable();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The identity check means clearing works only while the icon is shown.
		if (imgDel != null && event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] == imgDel) {
			// Example: a width of 400, right padding of 10 and an icon 48 wide give 342, so any
			// release at x 342 or more clears the text.
			int left = getWidth() - getPaddingRight() - imgDel.getIntrinsicWidth();
			if (event.getX() >= left) {
				// Emptying the text fires afterTextChanged, which removes the icon again.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
