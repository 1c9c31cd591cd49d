/*
 * Pairs an int imageId with a name; neither has a setter.
 */
package com.norrilix.tg.pojo.model;

/**
 * 商品详情菜单项
 */
public class GoodsDetailMenuData {

	private int imageId;
	private String name;

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}
}
