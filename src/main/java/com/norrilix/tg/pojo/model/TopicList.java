/*
 * Groups TopicData into two lists, recommendList and themeList. Each setter stores the list
 * reference it is given, and each getter returns that same reference without copying.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

public class TopicList {
	
	private List<TopicData> recommendList;// 专题推荐
	private List<TopicData> themeList;// 主题专区

	public List<TopicData> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<TopicData> recommendList) {
		this.recommendList = recommendList;
	}

	public List<TopicData> getThemeList() {
		return themeList;
	}

	public void setThemeList(List<TopicData> themeList) {
		this.themeList = themeList;
	}

}
