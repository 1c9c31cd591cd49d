/*
 * Wraps one private SharedPreferences file behind a single, lazily made instance. Each getter
 * reads one boolean key and falls back to true. Nothing here writes the keys, so a setting turns
 * off only when other code stores false under the same key in the same file.
 */
package com.norrilix.tg.chatuidemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天的新消息提醒设置：通知、声音、振动、扬声器，没有设置过时都为开。
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "chat_setting";
	private static final String KEY_NOTIFICATION = "msg_notification";
	private static final String KEY_SOUND = "msg_sound";
	private static final String KEY_VIBRATE = "msg_vibrate";
	private static final String KEY_SPEAKER = "msg_speaker";

	private static PreferenceUtils instance;
	private SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		// The application context is kept, so the single instance holds no activity.
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context);
		}
		return instance;
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(KEY_NOTIFICATION, true);
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(KEY_SOUND, true);
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(KEY_VIBRATE, true);
	}

	public boolean getSettingMsgSpeaker() {
		return preferences.getBoolean(KEY_SPEAKER, true);
	}
}
