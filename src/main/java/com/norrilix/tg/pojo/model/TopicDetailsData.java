/*
 * Item inside a topic: seven private strings read through getters, plus starttimetrue, endtimetrue
 * and systemtime. Those three are public and have no getters, so callers read the fields directly.
 */
package com.norrilix.tg.pojo.model;

/**
 * 专题里的商品
 */
public class TopicDetailsData {

	private String pid;
	private String planid;
	private String name;
	private String apppicpath;
	private String status;
	private String nownum;
	private String starttime;
	public String starttimetrue;
	public String endtimetrue;
	public String systemtime;

	public String getPid() {
		return pid;
	}

	public String getPlanid() {
		return planid;
	}

	public String getName() {
		return name;
	}

	public String getApppicpath() {
		return apppicpath;
	}

	public String getStatus() {
		return status;
	}

	public String getNownum() {
		return nownum;
	}

	public String getStarttime() {
		return starttime;
	}
}
