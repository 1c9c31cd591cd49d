/*
 * Wraps the day list, which stays null if nothing fills it.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

/**
 * 签到列表
 */
public class AttendanceListData {

	private List<AttendanceData> attendance;

	public List<AttendanceData> getAttendance() {
		return attendance;
	}
}
