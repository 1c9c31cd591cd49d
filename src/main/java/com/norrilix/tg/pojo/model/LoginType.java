package com.norrilix.tg.pojo.model;

/**
 * 登录方式（User.loginType）。
 */
public enum LoginType {
}
