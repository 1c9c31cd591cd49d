/*
 * Stand-in for the Easemob chat SDK's settings: they are kept; with no server no notification is ever raised.
 */
package com.easemob.chat;

public class EMChatOptions {

	boolean acceptInvitationAlways;
	boolean notifyBySoundAndVibrate;
	boolean noticeBySound;
	boolean noticedByVibrate;
	boolean useSpeaker;
	OnNotificationClickListener notificationClickListener;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}
}
