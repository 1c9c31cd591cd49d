/*
 * Adds one HomeData under data to the success fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class HomeDataResult extends BaseData {

	private HomeData data;

	public HomeData getData() {
		return data;
	}
}
