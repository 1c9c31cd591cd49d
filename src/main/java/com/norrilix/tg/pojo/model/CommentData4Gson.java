/*
 * Wraps a CommentData list under data, without the success fields.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

public class CommentData4Gson {

	private List<CommentData> data;

	public List<CommentData> getData() {
		return data;
	}
}
