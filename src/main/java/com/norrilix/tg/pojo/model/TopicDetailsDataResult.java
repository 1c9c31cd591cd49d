/*
 * Response whose data field is a list of TopicDetailsData; that field stays null until setData
 * assigns a list.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class TopicDetailsDataResult extends BaseData {

	List<TopicDetailsData> data;

	public List<TopicDetailsData> getData() {
		return data;
	}

	public void setData(List<TopicDetailsData> data) {
		this.data = data;
	}

}
