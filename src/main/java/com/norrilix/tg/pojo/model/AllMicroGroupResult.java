/*
 * One page of micro-groups on top of BaseData: a boolean hasnext and the record list, mapped from
 * JSON keys of the same names. Both fields are private, so they are reached only through the
 * getters and setters.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class AllMicroGroupResult extends BaseData{

    /**
     * 是否有下一页
     */
    @SerializedName("hasnext")
    private boolean hasnext;

    /**
     * 具体结果（列表）
     */
    @SerializedName("record")
    private List<AllMicroGroupData> record;

    public boolean isHasnext() {
        return hasnext;
    }

    public void setHasnext(boolean hasnext) {
        this.hasnext = hasnext;
    }

    public List<AllMicroGroupData> getRecord() {
        return record;
    }

    public void setRecord(List<AllMicroGroupData> record) {
        this.record = record;
    }
}
