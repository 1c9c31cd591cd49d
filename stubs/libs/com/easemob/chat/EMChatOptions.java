/*
 * Stand-in for the Easemob chat SDK's settings: with no server no notification is ever raised, so only the
 * notification tap listener is kept.
 */
package com.easemob.chat;

public class EMChatOptions {

	OnNotificationClickListener notificationClickListener;

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}
}
