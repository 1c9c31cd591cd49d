/*
 * Gives every screen shared navigation and loading behaviour. onCreate fills context and a fresh
 * baseView, so subclasses must call super.onCreate before touching either. Closing by back(), by
 * the back key or by a qualifying fling slides one way, while the startActivity overloads slide
 * the other. One ProgressDialog is created on first use, reused and reconfigured on each show, and
 * dismissed in onDestroy. The fling detector only sees touch events that are passed to it through
 * getDetector().
 */
package com.norrilix.tg.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;

/**
 * Base of every screen: keeps the activity as {@link #context}, builds its title bar through
 * {@link #baseView}, shows a progress dialog while a request runs, and closes with a slide.
 */
public class SuperActivity extends FragmentActivity implements View.OnClickListener {

	protected Activity context;
	protected BaseView baseView;
	private ProgressDialog dialog;
	private GestureDetector detector;
	/**
	 * Off by default, so flings do nothing until setGesture(true) is called.
	 */
	private boolean gesture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		baseView = new BaseView();
		// A fling to the right closes the screen once setGesture(true) is on.
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when the detector never saw the matching down event.
				if (!gesture || e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = Math.abs(e2.getY() - e1.getY());
				// Uses distance only, in pixels; velocity is ignored. Example: dx 300 with dy 100
				// closes the screen (100 < 150), and dx 300 with dy 160 does not. Any leftward
				// fling has dx below zero and never closes it.
				if (dx > 200 && dy < dx / 2) {
					back();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Empty so that subclasses can pass this as a click listener and override only what they need.
	 */
	@Override
	public void onClick(View v) {
	}

	public GestureDetector getDetector() {
		return detector;
	}

	public void setGesture(boolean enable) {
		this.gesture = enable;
	}

	protected void back() {
		back(true);
	}

	protected void back(boolean anim) {
		// overridePendingTransition only takes effect right after finish or startActivity, so it
		// must follow them directly.
		finish();
		if (anim) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 keeps a held key from calling back() again. Returning true
		// stops the default handler from also finishing without the slide.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void startActivity(Intent intent, boolean anim) {
		startActivity(intent);
		if (anim) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	public void startActivity(Class<?> cls, boolean anim) {
		startActivity(new Intent(this, cls), anim);
	}

	public void startActivityForResult(Intent intent, int requestCode, boolean anim) {
		startActivityForResult(intent, requestCode);
		if (anim) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/** Shows the progress dialog; it cannot be cancelled. */
	public void showDialog() {
		showProgress(false, null);
	}

	/** Shows the progress dialog; cancelling it sets cancel[0], which drops the request's answer. */
	public void showDialog(boolean[] cancel) {
		showProgress(true, cancel);
	}

	/**
	 * The cancelable state and the cancel listener are set on every call, so a later showDialog()
	 * clears a listener that an earlier showDialog(cancel) left on the shared dialog.
	 */
	private void showProgress(boolean cancelable, final boolean[] cancel) {
		// No dialog is shown over an activity that is already closing.
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.loading));
		}
		dialog.setCancelable(cancelable);
		// Outside touches never cancel; when the dialog is cancelable, only the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancel == null ? null : new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// The flag is shared with the caller by reference and never reset here, so each
				// request needs its own array.
				cancel[0] = true;
			}
		});
		// Avoids calling show on a dialog that is already visible; a repeat call only updates its
		// settings.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		// When the activity is finishing, the dismiss is left to onDestroy.
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
	}

	/** Ends the pull-to-refresh state of a list. */
	public void onRefreshComplete(PullToRefreshListView lv) {
		if (lv != null) {
			lv.onRefreshComplete();
		}
	}

	/** Pops every fragment from the back stack. */
	public void popBackAllStack() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Popping inclusively to the first entry's id empties the stack. The count check is
			// needed because an empty stack has no entry 0.
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
