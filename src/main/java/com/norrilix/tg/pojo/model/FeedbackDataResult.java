package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 意见反馈返回数据 
 */
public class FeedbackDataResult extends BaseData{

}
