/*
 * Holds one string, the points earned, with no setter.
 */
package com.norrilix.tg.pojo.model;

/**
 * 提交评价后得到的积分
 */
public class EvaluateSubmitData {

	private String points;

	public String getPoints() {
		return points;
	}
}
