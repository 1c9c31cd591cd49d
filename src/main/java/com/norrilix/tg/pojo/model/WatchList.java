/*
 * Extends BaseData with a list of WatchListData, a myjoin string and a list of MyEntryGroupData.
 * Each of these three fields is public and carries a SerializedName annotation.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class WatchList extends BaseData {
	
    @SerializedName("")
    public List<WatchListData> data;
    
    @SerializedName("")
    public String myjoin;
    
    @SerializedName("")
    public List<MyEntryGroupData> joinrecord;
}
