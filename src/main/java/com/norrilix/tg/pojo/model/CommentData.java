/*
 * Holds one comment's author, time, text and picture, all as strings with no setters.
 */
package com.norrilix.tg.pojo.model;

/**
 * 围观的评论
 */
public class CommentData {

	private String user;
	private String time;
	private String content;
	private String pic;

	public String getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}
}
