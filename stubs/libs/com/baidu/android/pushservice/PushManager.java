/*
 * Stand-in for the Baidu push SDK: no push server is reached; startWork logs the API key and login type, and
 * no message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int type, String key) {
		Log.i("PushManager", "push work started (no push server): type " + type + ", key " + key);
	}
}
