/*
 * Pairs an int id, 0 by default, with a name.
 */
package com.norrilix.tg.pojo.model;

/**
 * 第三方账号绑定项
 */
public class BindingData {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
