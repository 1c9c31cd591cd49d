/*
 * Paged list of BeatifulData: record maps to the JSON key record, and hasnext has no annotation,
 * so its field name is used as the key.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class BeatifulListResult extends BaseData {

    private static final long serialVersionUID = 1155003542803708194L;

    @SerializedName("record")
    public List<BeatifulData> record;

    public boolean hasnext;

}
