package com.norrilix.tg.pojo.model;

/**
 * 地址详情
 */
public class AddressDetailData {
}
