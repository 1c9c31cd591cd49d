/*
 * Adds one ConfirmOrderData under data to the success fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class ConfirmOrderDataResult extends BaseData {

	private ConfirmOrderData data;

	public ConfirmOrderData getData() {
		return data;
	}
}
