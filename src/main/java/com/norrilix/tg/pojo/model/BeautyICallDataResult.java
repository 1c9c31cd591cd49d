/*
 * Response carrying a list of BeautyICallData in the public field record.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class BeautyICallDataResult extends BaseData {

    private static final long serialVersionUID = -1306406847174708530L;
    public List<BeautyICallData> record;
}
