/*
 * Response wrapping a CommentData4Gson in a private field data, reached through getData and
 * setData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class CommentDataResult extends BaseData{


    private CommentData4Gson data;

    public CommentData4Gson getData() {
        return data;
    }

    public void setData(CommentData4Gson data) {
        this.data = data;
    }
}
