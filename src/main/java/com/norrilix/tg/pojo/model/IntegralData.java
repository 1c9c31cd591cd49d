/*
 * Holds one points record. uid and updateTime have only setters and id has neither, so those
 * fields leave the class only by reflection, such as the database mapping.
 */
package com.norrilix.tg.pojo.model;

/**
 * 积分记录；PointsLogService 也把它存在本地数据库里（id 为主键）
 */
public class IntegralData {

	private int id;
	private String uid;
	private long updateTime;
	private String desc;
	private String points;
	private String time;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getDesc() {
		return desc;
	}

	public String getPoints() {
		return points;
	}

	public String getTime() {
		return time;
	}
}
