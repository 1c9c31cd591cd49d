/*
 * Response that holds weiqun_num as an int and a record list of GroupListData entries, next to the
 * BaseData fields.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class IndexGroupResult extends BaseData{

	@SerializedName("weiqun_num")
	public int weiqun_num;
	
	@SerializedName("record")
	public List<GroupListData> record;
}
