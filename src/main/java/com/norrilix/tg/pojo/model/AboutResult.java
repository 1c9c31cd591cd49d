/*
 * Response type that adds an AboutData payload to BaseData, held in the package-private field data
 * with a plain getter and setter.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class AboutResult extends BaseData{
    AboutData data;

    public AboutData getData() {
        return data;
    }

    public void setData(AboutData data) {
        this.data = data;
    }
}
