/*
 * Logs the sender from the intent's "from" extra for each broadcast it receives; with no such
 * extra it logs null.
 */
package com.norrilix.tg.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrilix.tg.utils.Log;

/**
 * 聊天 SDK 的来电广播。应用里没有通话页面，来电只记一条日志。
 */
public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("VoiceCallReceiver", "incoming voice call from " + intent.getStringExtra("from"));
	}
}
