/*
 * Holds one game's name, picture, link and screen value as read-only strings.
 */
package com.norrilix.tg.pojo.model;

/**
 * 赚积分：游戏
 */
public class GetPointsGamesData {

	private String name;
	private String pic;
	private String url;
	private String screen;

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getScreen() {
		return screen;
	}
}
