package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 确认收货
 */
public class ConfirmFreeOrderDataResult extends BaseData {
}
