/*
 * Home theme holding one appPic string and a pics list, returned as held.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

/**
 * 首页的主题
 */
public class ThemeData {

	private String appPic; // 标题图片
	private List<String> pics; // 推荐中每个item的图片

	public String getAppPic() {
		return appPic;
	}

	public List<String> getPics() {
		return pics;
	}
}
