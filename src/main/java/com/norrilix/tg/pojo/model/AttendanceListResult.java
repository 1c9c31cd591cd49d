/*
 * Response whose data field holds an AttendanceListListData, so the attendance list sits two
 * levels under the response.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 营销签到列表返回
 */
public class AttendanceListResult extends BaseData{
	
	AttendanceListListData data;

	public AttendanceListListData getData() {
		return data;
	}

	public void setData(AttendanceListListData data) {
		this.data = data;
	}


	

}
