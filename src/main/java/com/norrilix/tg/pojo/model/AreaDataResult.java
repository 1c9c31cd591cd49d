/*
 * Adds a list of AreaData under data to the success fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class AreaDataResult extends BaseData {

	private List<AreaData> data;

	public List<AreaData> getData() {
		return data;
	}
}
