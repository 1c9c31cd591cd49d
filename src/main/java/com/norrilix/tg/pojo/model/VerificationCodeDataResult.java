/*
 * Response type that holds one VerificationCodeData in a private data field, next to the fields
 * inherited from BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class VerificationCodeDataResult extends BaseData {
	private VerificationCodeData data;

	public VerificationCodeData getData() {
		return data;
	}

	public void setData(VerificationCodeData data) {
		this.data = data;
	}
}
