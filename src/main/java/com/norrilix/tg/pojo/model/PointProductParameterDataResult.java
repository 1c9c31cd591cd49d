/*
 * Response wrapper whose data field holds one PointProductParameterData object behind a getter and
 * setter, added to the BaseData fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class PointProductParameterDataResult extends BaseData{

    private PointProductParameterData data;

    public PointProductParameterData getData() {
        return data;
    }

    public void setData(PointProductParameterData data) {
        this.data = data;
    }
}
