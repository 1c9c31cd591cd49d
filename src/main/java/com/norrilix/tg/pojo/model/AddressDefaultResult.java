package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 设置默认地址返回数据
 */
public class AddressDefaultResult extends BaseData{


}
