/*
 * Stand-in for the Baidu push SDK: no push server is reached; startWork records the API key and login type, and
 * no message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static String apiKey;
	private static int loginType;

	public static void startWork(Context context, int type, String key) {
		loginType = type;
		apiKey = key;
		Log.i("PushManager", "push work started (no push server): type " + loginType + ", key " + apiKey);
	}
}
