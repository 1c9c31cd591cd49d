/*
 * Response that holds active_num as an int and a record list of IndexAcitivityDetailData entries,
 * next to the BaseData fields.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class IndexActiveResult extends BaseData{

	@SerializedName("active_num")
	public int active_num;
	
	@SerializedName("record")
	public List<IndexAcitivityDetailData> record;
}
