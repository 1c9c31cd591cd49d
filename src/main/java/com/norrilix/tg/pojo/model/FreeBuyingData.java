/*
 * Holds the purchase outcome: a state string, an order id, points and an alert message, all
 * read-only.
 */
package com.norrilix.tg.pojo.model;

/**
 * 抢购结果
 */
public class FreeBuyingData {

	private String state;
	private String orderId;
	private String points;
	private String alertMsg;

	public String getState() {
		return state;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPoints() {
		return points;
	}

	public String getAlertMsg() {
		return alertMsg;
	}
}
