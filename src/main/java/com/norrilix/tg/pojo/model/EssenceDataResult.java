/*
 * Response whose data field holds a list of EssenceData entries, with a plain getter and setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * 微信精华仪表盘展示品牌数据返回
 */
public class EssenceDataResult extends BaseData{
	
	List<EssenceData> data;

	public List<EssenceData> getData() {
		return data;
	}

	public void setData(List<EssenceData> data) {
		this.data = data;
	}

}
