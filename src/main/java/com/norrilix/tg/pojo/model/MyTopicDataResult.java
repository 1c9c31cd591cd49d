/*
 * Response with a public topicsList of MicroGroupData. It has no @SerializedName, so Gson matches
 * the field by its own name.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class MyTopicDataResult extends BaseData {

	/**
	 * serialVersionUID : -4392474287948957324
	 */
	private static final long serialVersionUID = -4392474287948957324L;

	public List<MicroGroupData> topicsList;
}
