/*
 * Serializable push message read only through getters. The fixed serialVersionUID keeps saved
 * instances loadable as long as the four fields keep their names and types.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

/**
 * 推送消息
 */
public class NotifiData implements Serializable {

	private static final long serialVersionUID = 326107718047775863L;

	private String title;
	private String msg;
	private int msgtype;
	private long ctime;

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public long getCtime() {
		return ctime;
	}
}
