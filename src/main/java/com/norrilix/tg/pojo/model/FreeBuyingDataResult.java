/*
 * Response wrapping a FreeBuyingData in a private field data, with a plain getter and setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 0元抢购返回数据
 */
public class FreeBuyingDataResult extends BaseData{
	
	private FreeBuyingData data;

	public FreeBuyingData getData() {
		return data;
	}

	public void setData(FreeBuyingData data) {
		this.data = data;
	}
}
