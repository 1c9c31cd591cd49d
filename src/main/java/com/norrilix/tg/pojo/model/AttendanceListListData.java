/*
 * Wrapper holding a single AttendanceListData in a package-private field, exposed through a plain
 * getter and setter.
 */
package com.norrilix.tg.pojo.model;

/**
 * 签到列表数据
 */
public class AttendanceListListData {
	
	
	AttendanceListData attendanceList;


	public AttendanceListData getAttendanceList() {
		return attendanceList;
	}


	public void setAttendanceList(AttendanceListData attendanceList) {
		this.attendanceList = attendanceList;
	}
	

}
