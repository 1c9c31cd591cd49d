/*
 * The constructor styles the badge as a red rounded label with bold white centred text, hides it
 * and then rewraps the target. The setters only store position and margins. show builds fresh
 * FrameLayout params from them, so any change takes effect on the next show call.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：叠在目标控件一角的小数字。构造时把目标控件换成一个FrameLayout，里面放目标控件和角标；
 * 角标初始隐藏，show()/hide()显示和隐藏。
 */
public class BadgeView extends TextView {

	private int badgePosition = 2;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		badgeMarginH = dipToPixels(5);
		badgeMarginV = badgeMarginH;
		// Eight equal 8dp corner radii round all four corners.
		float r = dipToPixels(8);
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int padding = dipToPixels(5);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		// Without a ViewGroup parent nothing is wrapped, and the badge is never added to any
		// layout.
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		// Params and index are read before removal so the container takes the target's exact slot
		// and size.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = group.indexOfChild(target);
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		// The target fills the container, which keeps the target's original params.
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this);
		// Copies the target's visibility so a hidden target stays hidden.
		container.setVisibility(target.getVisibility());
		group.invalidate();
	}

	/** 1 左上，2 右上（默认），3 左下，4 右下，5 居中 */
	public void setBadgePosition(int layoutPosition) {
		badgePosition = layoutPosition;
	}

	/**
	 * Values are pixels and apply only on the next show.
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = horizontal;
		badgeMarginV = vertical;
	}

	public void show() {
		applyLayoutParams();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (badgePosition == 5) {
			lp.gravity = Gravity.CENTER;
		} else {
			// Example: position 3 gives LEFT|BOTTOM with margins (H, 0, 0, V). Position 2, or any
			// unlisted value, gives RIGHT|TOP with (0, V, H, 0).
			boolean left = badgePosition == 1 || badgePosition == 3;
			boolean bottom = badgePosition == 3 || badgePosition == 4;
			lp.gravity = (left ? Gravity.LEFT : Gravity.RIGHT) | (bottom ? Gravity.BOTTOM : Gravity.TOP);
			lp.setMargins(left ? badgeMarginH : 0, bottom ? 0 : badgeMarginV, left ? 0 : badgeMarginH,
					bottom ? badgeMarginV : 0);
		}
		setLayoutParams(lp);
	}

	/**
	 * Converts dp to pixels for this display, dropping the fraction.
	 */
	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
