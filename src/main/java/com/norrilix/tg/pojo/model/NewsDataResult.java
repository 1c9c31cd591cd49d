/*
 * Adds a NewsData list to BaseData; getData returns the held list itself.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class NewsDataResult extends BaseData {

	private List<NewsData> data;

	public List<NewsData> getData() {
		return data;
	}
}
