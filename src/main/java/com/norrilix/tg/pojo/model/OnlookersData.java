/*
 * Serializable onlookers item whose six fields are read through getters. commentNum and follow
 * also have setters, so a held item can be updated in place, and flag has only a setter.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

/**
 * 围观；flag 由客户端设置
 */
public class OnlookersData implements Serializable {

	private static final long serialVersionUID = 553667424713781570L;

	private String onid;
	private String pic;
	private String content;
	private String commentNum;
	private String follow;
	private boolean flag;

	public String getOnid() {
		return onid;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}

	public String getCommentNum() {
		return commentNum;
	}

	/**
	 * Counts stay strings, so callers pass the new value as text.
	 */
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
