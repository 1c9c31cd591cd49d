/*
 * Response carrying a list of GroupLeaderProductData in a private field data, with a plain getter
 * and setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class GroupLeaderList extends BaseData {

	private List<GroupLeaderProductData> data;

	public List<GroupLeaderProductData> getData() {
		return data;
	}

	public void setData(List<GroupLeaderProductData> data) {
		this.data = data;
	}
}
