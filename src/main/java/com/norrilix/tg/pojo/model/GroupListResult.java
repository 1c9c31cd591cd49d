/*
 * Wraps a GroupList payload under the data field, on top of the BaseData response fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class GroupListResult extends BaseData {
	GroupList data;

	public GroupList getData() {
		return data;
	}

	public void setData(GroupList data) {
		this.data = data;
	}
}
