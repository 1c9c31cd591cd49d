package com.norrilix.tg.pojo.event;

/**
 * 更换通报数量事件
 */
public class AlarmNumChangeEvent {
}
