/*
 * Response wrapper that holds one PraiseData object in data, on top of the BaseData fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class PraiseDataResult extends BaseData{

    private PraiseData data;

    public PraiseData getData() {
        return data;
    }

    public void setData(PraiseData data) {
        this.data = data;
    }
}
