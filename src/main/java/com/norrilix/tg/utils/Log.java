package com.norrilix.tg.utils;

/**
 * Wrapper over android.util.Log. Null or empty messages are dropped, a null or empty tag becomes
 * "errorLog", and every message is prefixed with "-".
 */
public final class Log {

	/**
	 * 输出日志（VERBOSE）
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void v(String msg) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.v(TAG, "-" + msg);
	}

	/**
	 * 输出日志（VERBOSE）
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void v(String tag, String msg) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.v(tag == null || "".equals(tag) ? "errorLog" : tag, "-" + msg);
	}



	/**
	 * 输出日志（INFO）
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.i(tag == null || "".equals(tag) ? "errorLog" : tag, "-" + msg);
	}

	/**
	 * 输出日志（ERROR）
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.e(tag == null || "".equals(tag) ? "errorLog" : tag, "-" + msg);
	}

	/**
	 * 输出日志（ERROR）
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.e(tag == null || "".equals(tag) ? "errorLog" : tag, "-" + msg, tr);
	}


	/**
	 * 输出日志（WARN）
	 * 
	 * @param tag
	 *            日志Tag
	 * @param msg
	 *            日志信息
	 */
	public static void w(String tag, String msg) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.w(tag == null || "".equals(tag) ? "errorLog" : tag, "-" + msg);
	}

	/**
	 * 输出日志（DEBUG）
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (msg == null || "".equals(msg))
			return;
		if (IS_SHOW_LOG)
			android.util.Log.d(tag == null || "".equals(tag) ? "errorLog" : tag, "-" + msg);
	}

	/**
	 * This is a compile-time constant true, so every call that passes the message check is logged.
	 */
	public static final boolean IS_SHOW_LOG = true;
	public static final String TAG = "SERVER";
}
