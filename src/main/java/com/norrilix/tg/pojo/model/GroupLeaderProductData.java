/*
 * Only a setter exists, so id cannot be read back here.
 */
package com.norrilix.tg.pojo.model;

/**
 * 群主的商品
 */
public class GroupLeaderProductData {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
