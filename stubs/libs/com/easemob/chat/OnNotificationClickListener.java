/*
 * Stand-in for the Easemob chat SDK's notification tap callback: the Intent to start for a message.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
