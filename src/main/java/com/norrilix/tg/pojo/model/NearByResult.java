/*
 * Response whose record key Gson reads into a list of GroupMemberData, alongside a long currtime,
 * on top of BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class NearByResult extends BaseData {

    /**
     * serialVersionUID : -1346547943161266509
     */
    private static final long serialVersionUID = -1346547943161266509L;

    @SerializedName("record")
    public List<GroupMemberData> record;

    public long currtime;

}
