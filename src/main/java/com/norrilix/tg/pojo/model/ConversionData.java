/*
 * Holds one item offered for points: ids, point cost, name, price and image. All are strings, so
 * the numbers need parsing.
 */
package com.norrilix.tg.pojo.model;

/**
 * 积分兑换商品
 */
public class ConversionData {

	private String pid;
	private String exchangeid;
	private String points;
	private String productname;
	private String price;
	private String img_url;

	public String getPid() {
		return pid;
	}

	public String getExchangeid() {
		return exchangeid;
	}

	public String getPoints() {
		return points;
	}

	public String getProductname() {
		return productname;
	}

	public String getPrice() {
		return price;
	}

	public String getImg_url() {
		return img_url;
	}
}
