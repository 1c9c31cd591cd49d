/*
 * Topics response in which Gson fills topicsList from the topicsList key, with a hasnext flag and
 * a long currtime beside it, on top of BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class MicroGroupDataResult extends BaseData{

	/**
	 * serialVersionUID : 2151255760488391035
	 */
	private static final long serialVersionUID = 2151255760488391035L;
	
	@SerializedName("topicsList") 
	public List<MicroGroupData> topicsList;

	public boolean hasnext;

	public long currtime;
	
}
