/*
 * Exchange result holding an orderid and points, both read-only strings.
 */
package com.norrilix.tg.pojo.model;

/**
 * 积分兑换结果
 */
public class ProductExchangeData {

	private String orderid;
	private String points;

	public String getOrderid() {
		return orderid;
	}

	public String getPoints() {
		return points;
	}
}
