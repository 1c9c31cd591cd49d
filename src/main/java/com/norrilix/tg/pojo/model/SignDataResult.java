/*
 * Response type that pairs the fields inherited from BaseData with one SignData payload held in
 * data.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class SignDataResult extends BaseData {

	private SignData data;

	public SignData getData() {
		return data;
	}

	public void setData(SignData data) {
		this.data = data;
	}

}
