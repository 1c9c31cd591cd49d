/*
 * Response wrapper that holds one ProductExchangeData object in its private data field, on top of
 * BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class ProductExchangeDataResult extends BaseData {
    private ProductExchangeData data;

    public ProductExchangeData getData() {
        return data;
    }

    public void setData(ProductExchangeData data) {
        this.data = data;
    }
}
