/*
 * Stand-in for the Umeng update SDK: there is no update server, so every check reports, on the main thread, that
 * there is no update (status 1); nothing is ever downloaded or offered.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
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
					current.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
