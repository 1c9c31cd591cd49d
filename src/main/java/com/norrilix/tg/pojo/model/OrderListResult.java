/*
 * Wraps an OrderList in a protected data field, which is set through setDate and read through
 * getData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class OrderListResult extends BaseData{

	protected OrderList data;

	public OrderList getData() {
		return data;
	}


	public void setDate(OrderList orderList) {
		this.data = orderList;
	}
}
