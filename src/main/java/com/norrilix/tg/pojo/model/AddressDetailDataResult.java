/*
 * Response wrapping an AddressDetailData in the public field data, read by getData and written by
 * setDate.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 地址详情返回数据
 */
public class AddressDetailDataResult extends BaseData{

    public AddressDetailData data;

	public AddressDetailData getData() {
		return data;
	}

	public void setDate(AddressDetailData data) {
		this.data = data;
	}
	
	
}
