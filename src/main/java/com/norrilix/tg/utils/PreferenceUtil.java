/*
 * Reads or writes one key in the private SharedPreferences file prefName, opening it on each call.
 * A missing key reads as "" or false. Writes use commit, so they are saved before the method
 * returns.
 */
package com.norrilix.tg.utils;

import android.content.Context;

/**
 * 按文件名读写 SharedPreferences 中的一项。
 */
public class PreferenceUtil {

	public static String getString(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean getBoolean(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putString(Context context, String prefName, String key, String value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String prefName, String key, boolean value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * After removal, reads return the defaults again.
	 */
	public static void remove(Context context, String prefName, String key) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
