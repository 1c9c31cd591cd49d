package com.norrilix.tg.pojo.model;

/**
 * 确认收货信息
 */
public class ConfirmOrderData {
}
