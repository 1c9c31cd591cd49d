/*
 * Response wrapper that holds one ProductParameterData object in its private data field, on top of
 * BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class ProductParameterDataResult extends BaseData {

    private ProductParameterData data;
    public ProductParameterData getData() {
        return data;
    }

    public void setData(ProductParameterData data) {
        this.data = data;
    }
}
