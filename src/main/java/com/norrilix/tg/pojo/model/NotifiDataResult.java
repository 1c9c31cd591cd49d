/*
 * Adds to BaseData an int requestid status and a list of NotifiData records, both read only
 * through getters.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * 推送消息列表（requestid 200 为成功）
 */
public class NotifiDataResult extends BaseData {

	private int requestid;
	private List<NotifiData> records;

	public int getRequestid() {
		return requestid;
	}

	public List<NotifiData> getRecords() {
		return records;
	}
}
