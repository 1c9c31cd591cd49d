/*
 * Wraps a list of Order objects, returned as held by getOrderList.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

public class OrderList {

	private List<Order> orderList;

	public List<Order> getOrderList() {
		return orderList;
	}
}
