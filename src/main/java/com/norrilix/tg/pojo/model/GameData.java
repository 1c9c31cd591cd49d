/*
 * Holds one game entry: name, introduction, picture, link, screen value and ad image, all
 * read-only strings.
 */
package com.norrilix.tg.pojo.model;

/**
 * 游戏
 */
public class GameData {

	private String name;
	private String introduce;
	private String pic;
	private String url;
	private String screen;
	private String adImage;

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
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

	public String getAdImage() {
		return adImage;
	}
}
