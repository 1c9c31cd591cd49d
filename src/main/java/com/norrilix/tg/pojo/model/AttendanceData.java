/*
 * Holds one day of the list; points, type and title all stay strings.
 */
package com.norrilix.tg.pojo.model;

/**
 * 签到列表的一天
 */
public class AttendanceData {

	private String points;
	private String type;
	private String title;

	public String getPoints() {
		return points;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
