/*
 * One page of groups: the JSON key record is read into the field data, and joinrecord holds the
 * caller's joined groups. hasnext, currpage, nextpage and myjoin are all strings here, so callers
 * must parse them.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class GroupList extends BaseData {

    @SerializedName("hasnext")
    public String hasnext;

    @SerializedName("currpage")
    public String currpage;

    @SerializedName("nextpage")
    public String nextpage;

    @SerializedName("myjoin")
    public String myjoin;

    @SerializedName("record")
    public List<GroupListData> data;

    @SerializedName("joinrecord")
    public List<MyEntryGroupData> joinrecord;
}
