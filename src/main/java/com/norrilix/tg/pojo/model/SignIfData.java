/*
 * Two read-only strings: isFlag, kept as text rather than a boolean, and point.
 */
package com.norrilix.tg.pojo.model;

/**
 * 今天是否已签到
 */
public class SignIfData {

	private String isFlag;
	private String point;

	public String getIsFlag() {
		return isFlag;
	}

	public String getPoint() {
		return point;
	}
}
