/*
 * Response whose data field holds an OnlookersData4Gson, which in turn holds the OnlookersData
 * list.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class OnlookersDataResult extends BaseData {
	
	private OnlookersData4Gson data;

	public OnlookersData4Gson getData() {
		return data;
	}

	public void setData(OnlookersData4Gson data) {
		this.data = data;
	}
}
