/*
 * Holds one state string per account type; each is null when not filled.
 */
package com.norrilix.tg.pojo.model;

/**
 * 第三方账号绑定状态
 */
public class BindingStateData {

	private String qq;
	private String sina;
	private String tengxun;

	public String getQq() {
		return qq;
	}

	public String getSina() {
		return sina;
	}

	public String getTengxun() {
		return tengxun;
	}
}
