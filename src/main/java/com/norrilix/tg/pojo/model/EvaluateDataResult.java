/*
 * Adds a list of EvaluateData under data to the success fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class EvaluateDataResult extends BaseData {

	private List<EvaluateData> data;

	public List<EvaluateData> getData() {
		return data;
	}
}
