/*
 * Response joining an activity's details under the JSON key info and its paged member list under
 * the key members.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

public class ActivityDetailResult extends BaseData {

    @SerializedName("info")
    public AcitivityDetailData info;

    @SerializedName("members")
    public ActivityDetailMemberSData members;
}
