package com.norrilix.tg.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Base of the app's fragments: keeps the hosting {@link SuperActivity} and hands dialog, back and
 * refresh calls to it.
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

	protected SuperActivity mSuperActivity;
	protected String TAG = getClass().getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSuperActivity = (SuperActivity) activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void back() {
		if (mSuperActivity != null) {
			mSuperActivity.back();
		}
	}

	public void showDialog() {
		if (mSuperActivity != null) {
			mSuperActivity.showDialog();
		}
	}

	public void dismissDialog() {
		if (mSuperActivity != null) {
			mSuperActivity.dismissDialog();
		}
	}

	/** Ends the pull-to-refresh state of a list or grid. */
	public void onRefreshComplete(PullToRefreshBase<?> lv) {
		if (lv != null) {
			lv.onRefreshComplete();
		}
	}
}
