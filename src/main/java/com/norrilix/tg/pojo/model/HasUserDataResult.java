/*
 * Wraps a HasUserData payload in the public data field. Its setter is named setDate and writes
 * that same field.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class HasUserDataResult  extends BaseData {
    public HasUserData data;
    public HasUserData getData() {
        return data;
    }

    public void setDate(HasUserData data) {
        this.data = data;
    }
}
