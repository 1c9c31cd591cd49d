package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 编辑地址成功
 */
public class AddressEditResult extends BaseData{

}
