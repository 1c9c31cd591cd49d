/*
 * Reply wrapper that adds a User payload to BaseData, read through getData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class RegisterDataResult extends BaseData {

	private User data;

	public User getData() {
		return data;
	}
}
