/*
 * Result of a praise action: point and attentionCount, both strings with getters only.
 */
package com.norrilix.tg.pojo.model;

/**
 * 关注（赞）商品的结果
 */
public class PraiseData {

	private String point;
	private String attentionCount;

	public String getPoint() {
		return point;
	}

	public String getAttentionCount() {
		return attentionCount;
	}
}
