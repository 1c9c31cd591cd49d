/*
 * Adds a pull-to-refresh header above the rows and drives it with a three-state machine kept in
 * state. The header is hidden by a top padding of minus its own height; drags while the first row
 * is visible move that padding, and padding reaching zero arms the release label. Lifting the
 * finger then either starts a refresh or hides the header again. setRefreshing and
 * onRefreshComplete reach the same states from code.
 */
package com.norrilix.tg.selfwidget.waterfall.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrilix.tg.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可下拉刷新的多列列表：列表在顶部时往下拉出刷新头，拉到头部全部露出后松手即刷新并通知
 * OnRefreshListener；数据回来后调用onRefreshComplete收起刷新头。
 */
public class MultiColumnPullToRefreshListView extends MultiColumnListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * A finger drag of 17px moves the header 10px.
	 */
	private static final float PULL_RESISTANCE = 1.7f;
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	/**
	 * Starts at -1 so the constructor's first setState is not skipped as a repeat.
	 */
	private int state = -1;
	private View header;
	private ImageView image;
	private ProgressBar spinner;
	private TextView text;
	private TextView lastUpdatedText;
	private OnRefreshListener onRefreshListener;
	private SimpleDateFormat lastUpdatedDateFormat;
	private boolean showLastUpdatedText;
	private boolean lockScrollWhileRefreshing;
	private long lastUpdated = -1;
	/**
	 * -1 means no pull is tracked, because the touch began with the list away from the top or has
	 * ended.
	 */
	private float previousY = -1;
	private int headerPadding;
	private int headerHeight;

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without attaching, then added as a header that cannot be selected.
		header = LayoutInflater.from(getContext()).inflate(R.layout.ptr_header, this, false);
		image = (ImageView) header.findViewById(R.id.ptr_id_image);
		spinner = (ProgressBar) header.findViewById(R.id.ptr_id_spinner);
		text = (TextView) header.findViewById(R.id.ptr_id_text);
		lastUpdatedText = (TextView) header.findViewById(R.id.ptr_id_last_updated);
		addHeaderView(header, null, false);
		// Measured unconstrained to learn its natural height before any layout, since the hiding
		// padding depends on it.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setState(PULL_TO_REFRESH);
		setHeaderPadding(-headerHeight);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setLastUpdatedDateFormat(SimpleDateFormat format) {
		lastUpdatedDateFormat = format;
	}

	/** Set together with setLastUpdatedDateFormat, which gives the format of the time shown. */
	public void setShowLastUpdatedText(boolean show) {
		showLastUpdatedText = show;
	}

	/** While refreshing, the list takes no touches. */
	public void setLockScrollWhileRefreshing(boolean lock) {
		lockScrollWhileRefreshing = lock;
	}

	/** Shows the list as refreshing (header out, at the top) without calling the listener. */
	public void setRefreshing() {
		setState(REFRESHING);
		setHeaderPadding(0);
		setSelection(0);
	}

	public void onRefreshComplete() {
		lastUpdated = System.currentTimeMillis();
		setState(PULL_TO_REFRESH);
		setHeaderPadding(-headerHeight);
	}

	private void setHeaderPadding(int padding) {
		headerPadding = padding;
		header.setPadding(header.getPaddingLeft(), padding, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	private void setState(int newState) {
		// Repeats return early, so the last-updated text is only refreshed when entering
		// PULL_TO_REFRESH from another state.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			spinner.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setRotation(0);
			text.setText(R.string.ptr_pull_to_refresh);
			// Shown only after a first completed refresh, and then needs a format set through
			// setLastUpdatedDateFormat.
			if (showLastUpdatedText && lastUpdated != -1) {
				lastUpdatedText.setVisibility(View.VISIBLE);
				lastUpdatedText.setText(getContext().getString(R.string.ptr_last_updated,
						lastUpdatedDateFormat.format(new Date(lastUpdated))));
			}
			break;
		case RELEASE_TO_REFRESH:
			image.setRotation(180);
			text.setText(R.string.ptr_release_to_refresh);
			break;
		case REFRESHING:
			image.setVisibility(View.GONE);
			spinner.setVisibility(View.VISIBLE);
			text.setText(R.string.ptr_refreshing);
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With locking on, every touch is intercepted and consumed while refreshing, so neither
		// children nor scrolling get any.
		if (lockScrollWhileRefreshing && state == REFRESHING) {
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Also recorded here because a child may take the down event, and onTouchEvent would
			// then not see it.
			previousY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lockScrollWhileRefreshing && state == REFRESHING) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			previousY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (previousY != -1 && state != REFRESHING && getFirstVisiblePosition() == 0) {
				float y = ev.getY();
				// e.g. a 34px move down gives diff 20, raising the padding by 20.
				float diff = (y - previousY) / PULL_RESISTANCE;
				previousY = y;
				int newPadding = Math.max(-headerHeight, (int) (headerPadding + diff));
				boolean atTop = header.getTop() >= 0;
				// Pulling down works only while the header's top is on screen, pushing up only
				// while part of it still shows; returning true keeps the list from scrolling
				// during the pull.
				if (newPadding != headerPadding && (diff > 0 ? atTop : headerPadding > -headerHeight)) {
					setHeaderPadding(newPadding);
					// Release is armed once the padding reaches 0, the header then being wholly
					// shown.
					setState(newPadding >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a pull that exposed some of the header is settled here.
			if (previousY != -1 && state != REFRESHING && headerPadding > -headerHeight) {
				// A cancel never refreshes; with no listener the refresh completes at once, which
				// stamps lastUpdated.
				if (state == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					setState(REFRESHING);
					setHeaderPadding(0);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
				} else {
					setState(PULL_TO_REFRESH);
					setHeaderPadding(-headerHeight);
				}
			}
			previousY = -1;
			break;
		}
		// Other events, and moves not used by the pull, go to normal list scrolling.
		return super.onTouchEvent(ev);
	}
}
