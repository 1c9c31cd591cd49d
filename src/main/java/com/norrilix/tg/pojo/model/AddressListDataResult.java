/*
 * Response wrapping a list of AddressListData in a private field named data, reachable only
 * through getAddressListData and setAddressListData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * 地址列表数据
 */
public class AddressListDataResult extends BaseData{
	
	private List<AddressListData> data;

	public List<AddressListData> getAddressListData() {
		return data;
	}

	public void setAddressListData(List<AddressListData> data) {
		this.data = data;
	}
}
