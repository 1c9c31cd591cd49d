/*
 * Assembles a screen's root as a vertical LinearLayout held in titleView: an optional fixed-height
 * title bar, then a FrameLayout that takes all the remaining height and stacks the inflated
 * content under a hidden, full-size placeholder TextView. Each setTitleView overload throws away
 * the previous root and builds a new one, so call one of them first and then install the view from
 * getTitleView(). The three empty-view methods act on the placeholder made by the latest call, and
 * they do nothing before any call.
 */
package com.norrilix.tg.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;

/**
 * Builds a screen's root view: a title bar made of a left, a centre and a right layout
 * (base_view_title*; 0 leaves a part out) above the content layout, with an empty/failure view
 * over the content that the screen shows when its data could not be loaded.
 */
public class BaseView {

	/**
	 * The whole root, not only the title bar; each setTitleView call replaces it.
	 */
	private LinearLayout titleView;
	private RelativeLayout relative_title;
	private TextView emptyView;

	public void setTitleView(Context context, int leftLayoutRes, int centerLayoutRes,
			int rightLayoutRes, int contentLayoutRes) {
		LayoutInflater inflater = newRoot(context);
		relative_title = new RelativeLayout(context);
		relative_title.setBackgroundResource(R.color.title_bg);
		// The bar is added before the content frame, so it sits on top in the vertical layout. Its
		// height is the dimension resource in pixels.
		titleView.addView(relative_title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.base_title_height)));
		// The centre part is added first. RelativeLayout draws later children over earlier ones,
		// so the left and right parts cover the centre where they overlap.
		if (centerLayoutRes != 0) {
			addTitlePart(inflater, centerLayoutRes, RelativeLayout.CENTER_IN_PARENT);
		}
		if (leftLayoutRes != 0) {
			addTitlePart(inflater, leftLayoutRes, RelativeLayout.ALIGN_PARENT_LEFT);
		}
		if (rightLayoutRes != 0) {
			addTitlePart(inflater, rightLayoutRes, RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		addContent(context, inflater, contentLayoutRes);
	}

	/** The content layout alone, without a title bar (every caller passes noTitle true). */
	public void setTitleView(Context context, int contentLayoutRes, boolean noTitle) {
		LayoutInflater inflater = newRoot(context);
		// Clears any bar left from an earlier call, so getRelative_title returns null for a screen
		// without one.
		relative_title = null;
		addContent(context, inflater, contentLayoutRes);
	}

	/** Makes titleView a new vertical root filling the screen. */
	private LayoutInflater newRoot(Context context) {
		titleView = new LinearLayout(context);
		titleView.setOrientation(LinearLayout.VERTICAL);
		titleView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return LayoutInflater.from(context);
	}

	private void addTitlePart(LayoutInflater inflater, int layoutRes, int rule) {
		// Inflating against relative_title without attaching lets the XML parse as RelativeLayout
		// params. addView below replaces them, so the part's own layout_width and layout_height
		// are ignored.
		View part = inflater.inflate(layoutRes, relative_title, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		relative_title.addView(part, lp);
	}

	private void addContent(Context context, LayoutInflater inflater, int contentLayoutRes) {
		FrameLayout frame = new FrameLayout(context);
		// Height 0 with weight 1 gives the frame whatever height the title bar leaves, or the full
		// height when there is no bar.
		titleView.addView(frame, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Content is added before the placeholder, so the placeholder draws over it.
		inflater.inflate(contentLayoutRes, frame, true);
		emptyView = new TextView(context);
		emptyView.setText(R.string.base_empty_tip);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setBackgroundResource(R.color.white);
		emptyView.setTextColor(context.getResources().getColor(R.color.gray_text));
		// Clickable so that taps on the shown placeholder stop there instead of reaching the
		// content underneath.
		emptyView.setClickable(true);
		emptyView.setVisibility(View.GONE);
		frame.addView(emptyView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getTitleView() {
		return titleView;
	}

	public View getRelative_title() {
		return relative_title;
	}

	public void showEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void HideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	public void setEmptyViewClickListener(View.OnClickListener l) {
		if (emptyView != null) {
			emptyView.setOnClickListener(l);
		}
	}
}
