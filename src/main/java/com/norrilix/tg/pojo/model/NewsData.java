/*
 * Holds one news entry as seven string fields with getters only. Nothing here assigns them, and
 * pvCount, reviewCount and time stay text that callers must parse themselves.
 */
package com.norrilix.tg.pojo.model;

/**
 * 资讯
 */
public class NewsData {

	private String newsId;
	private String title;
	private String ftitle;
	private String pic;
	private String time;
	private String pvCount;
	private String reviewCount;

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getFtitle() {
		return ftitle;
	}

	public String getPic() {
		return pic;
	}

	public String getTime() {
		return time;
	}

	public String getPvCount() {
		return pvCount;
	}

	public String getReviewCount() {
		return reviewCount;
	}
}
