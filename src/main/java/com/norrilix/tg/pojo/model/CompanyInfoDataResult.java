/*
 * Response wrapping a CompanyInfoData in a private field data, reached through a plain getter and
 * setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 企业信息数据返回
 */
public class CompanyInfoDataResult extends BaseData {

	private CompanyInfoData data;

	public CompanyInfoData getData() {
		return data;
	}

	public void setData(CompanyInfoData data) {
		this.data = data;
	}
}
