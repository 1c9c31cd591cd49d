/*
 * Holds points as a string, readable and writable through its accessors.
 */
package com.norrilix.tg.pojo.model;

/**
 * 签到得到的积分
 */
public class SignData {

	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
