/*
 * Response type that pairs the fields inherited from BaseData with one SignIfData payload held in
 * data.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class SignIfDataResult extends BaseData {

	private SignIfData data;

	public SignIfData getData() {
		return data;
	}

	public void setData(SignIfData data) {
		this.data = data;
	}

}
