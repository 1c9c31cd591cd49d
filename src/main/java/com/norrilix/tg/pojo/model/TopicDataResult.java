/*
 * Carries one TopicList, which holds the recommend and theme lists, in data beside the fields
 * inherited from BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class TopicDataResult extends BaseData {

	private TopicList data;

	public TopicList getData() {
		return data;
	}

	public void setData(TopicList data) {
		this.data = data;
	}

}
