/*
 * Response wrapping a BindingStateData in the public field data, with a plain getter and setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 判断是否绑定返回数据
 */
public class BindingStateDataResult extends BaseData{

	public BindingStateData data;

	public BindingStateData getData() {
		return data;
	}

	public void setData(BindingStateData data) {
		this.data = data;
	}
}
