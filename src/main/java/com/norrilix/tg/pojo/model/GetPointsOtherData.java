/*
 * Holds the user's logo, nickname, point total and isSign, all as strings.
 */
package com.norrilix.tg.pojo.model;

/**
 * 赚积分：用户信息
 */
public class GetPointsOtherData {

	private String logo;
	private String nickname;
	private String point;
	private String isSign;

	public String getLogo() {
		return logo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPoint() {
		return point;
	}

	public String getIsSign() {
		return isSign;
	}
}
