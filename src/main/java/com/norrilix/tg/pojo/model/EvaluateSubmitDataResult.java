/*
 * Response wrapping an EvaluateSubmitData in a private field data, with a plain getter and setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 提交评价返回
 */
public class EvaluateSubmitDataResult extends BaseData{

	private EvaluateSubmitData data;

	public EvaluateSubmitData getData() {
		return data;
	}

	public void setData(EvaluateSubmitData data) {
		this.data = data;
	}
}
