package com.norrilix.tg.pojo.model;

/**
 * 首页的主题
 */
public class ThemeData {
}
