package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 *删除成功 
 */
public class AddressDelectSuccessResult extends BaseData{
	
}
