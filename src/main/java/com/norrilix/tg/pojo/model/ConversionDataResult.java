/*
 * Response whose data field holds a list of ConversionData records, with a plain getter and
 * setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * 兑换记录数据
 */
public class ConversionDataResult extends BaseData {

	List<ConversionData> data;

	public List<ConversionData> getData() {
		return data;
	}

	public void setData(List<ConversionData> data) {
		this.data = data;
	}

	
}
