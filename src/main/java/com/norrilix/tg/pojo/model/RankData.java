/*
 * One points-ranking row with imgurl, nickname and points, all read-only strings.
 */
package com.norrilix.tg.pojo.model;

/**
 * 积分排行
 */
public class RankData {

	private String imgurl;
	private String nickname;
	private String points;

	public String getImgurl() {
		return imgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPoints() {
		return points;
	}
}
