package com.norrilix.tg.pojo.model;

/**
 * 微群公告
 */
public class MicroGroupNoticeData {
}
