/*
 * Holds one item with the same six keys as ConversionData, but in a separate class. All are
 * read-only strings, so price and points need parsing.
 */
package com.norrilix.tg.pojo.model;

/**
 * 赚积分：可兑换商品
 */
public class GetPointsGoodsData {

	private String pid;
	private String exchangeid;
	private String productname;
	private String img_url;
	private String price;
	private String points;

	public String getPid() {
		return pid;
	}

	public String getExchangeid() {
		return exchangeid;
	}

	public String getProductname() {
		return productname;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getPrice() {
		return price;
	}

	public String getPoints() {
		return points;
	}
}
