/*
 * Details of one points product as eleven read-only fields. Every value other than imgUrls is a
 * string, including exchangeScore, price and the systime, purchaseDate and endTime values, and
 * callers must parse them.
 */
package com.norrilix.tg.pojo.model;

/**
 * 积分商品详情
 */
public class PointProductParameterData {

	private String productName;
	private String[] imgUrls;
	private String totalCount;
	private String exchangeScore;
	private String price;
	private String promotionTips;
	private String cid;
	private String purchaseDate;
	private String systime;
	private String endTime;
	private String productMessageUrl;

	public String getProductName() {
		return productName;
	}

	/**
	 * Returns the array itself, so writes into it change this object's contents.
	 */
	public String[] getImgUrls() {
		return imgUrls;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getExchangeScore() {
		return exchangeScore;
	}

	public String getPrice() {
		return price;
	}

	public String getPromotionTips() {
		return promotionTips;
	}

	public String getCid() {
		return cid;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getSystime() {
		return systime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getProductMessageUrl() {
		return productMessageUrl;
	}
}
