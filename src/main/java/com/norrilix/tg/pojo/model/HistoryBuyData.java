/*
 * Holds one past sale: ids, image, name, price, and the start date and end time as strings, all
 * read-only.
 */
package com.norrilix.tg.pojo.model;

/**
 * 往期抢购
 */
public class HistoryBuyData {

	private String pid;
	private String planid;
	private String img_url;
	private String productName;
	private String price;
	private String purchaseDate;
	private String endtime;

	public String getPid() {
		return pid;
	}

	public String getPlanid() {
		return planid;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getEndtime() {
		return endtime;
	}
}
