/*
 * Stand-in for the Umeng update SDK: there is no update server, so every check reports, on the main thread, that
 * there is no update (status 1); nothing is ever downloaded or offered.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	public static final int STATUS_NO_UPDATE = 1;

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		final UmengUpdateListener current = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse response) {
		Log.i("UmengUpdateAgent", "no update server: nothing to download");
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i("UmengUpdateAgent", "no update server: no update to offer");
	}
}
