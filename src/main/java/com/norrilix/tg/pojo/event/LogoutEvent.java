package com.norrilix.tg.pojo.event;

/**
 * 注销事件
 */
public class LogoutEvent {

	private String uid;
	private String type;

	public LogoutEvent(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Receivers leave their screen only for type "0"; the one constructor leaves it unset.
	 */
	public String getType() {
		return type;
	}
}
