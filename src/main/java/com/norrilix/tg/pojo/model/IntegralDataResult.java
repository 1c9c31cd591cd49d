/*
 * Response wrapper whose data field holds a list of IntegralData entries. The accessors pass the
 * list reference through unchanged.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class IntegralDataResult extends BaseData {

    private List<IntegralData> data;

    public List<IntegralData> getData() {
        return data;
    }

    public void setData(List<IntegralData> data) {
        this.data = data;
    }
}
