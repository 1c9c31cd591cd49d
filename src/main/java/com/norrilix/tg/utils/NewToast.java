/*
 * Shows a Toast right away. The String and resource-id overloads both pass LENGTH_SHORT to the
 * three-argument form.
 */
package com.norrilix.tg.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示一条提示（默认短时）。
 */
public class NewToast {

	public static void makeText(Context context, String msg) {
		makeText(context, msg, Toast.LENGTH_SHORT);
	}

	public static void makeText(Context context, int resId) {
		makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void makeText(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
