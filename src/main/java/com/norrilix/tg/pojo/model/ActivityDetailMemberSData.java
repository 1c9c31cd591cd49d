/*
 * One page of activity members: the members list, a boolean hasnext, and currpage and nextpage
 * kept as strings, so callers parse them before doing page math.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class ActivityDetailMemberSData extends BaseData {

	@SerializedName("members")
	public List<ActivityDetailMemberData> members;
	
	@SerializedName("hasnext")
	public boolean hasnext;
	
	@SerializedName("currpage")
	public String currpage;
	
	@SerializedName("nextpage")
	public String nextpage;
}
