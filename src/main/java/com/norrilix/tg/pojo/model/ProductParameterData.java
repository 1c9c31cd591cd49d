/*
 * Product detail record of eighteen read-only fields: seventeen strings plus the imgUrls array.
 * Nothing here converts them, so counts, prices, minPoint and the systime, purchaseDate and
 * endTime values reach callers as text.
 */
package com.norrilix.tg.pojo.model;

/**
 * 商品详情
 */
public class ProductParameterData {

	private String pid;
	private String cid;
	private String code;
	private String productName;
	private String[] imgUrls;
	private String systime;
	private String purchaseDate;
	private String endTime;
	private String suCount;
	/**
	 * status is a string code, and this class defines none of its values.
	 */
	private String status;
	private String totalCount;
	private String attentionCount;
	private String minPoint;
	private String price;
	private String promotionTips;
	private String limitArea;
	private String productMessageUrl;
	private String deliverType;

	public String getPid() {
		return pid;
	}

	public String getCid() {
		return cid;
	}

	public String getCode() {
		return code;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * Returns the held array, not a copy, so changing its elements changes this record.
	 */
	public String[] getImgUrls() {
		return imgUrls;
	}

	public String getSystime() {
		return systime;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getSuCount() {
		return suCount;
	}

	public String getStatus() {
		return status;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public String getMinPoint() {
		return minPoint;
	}

	public String getPrice() {
		return price;
	}

	public String getPromotionTips() {
		return promotionTips;
	}

	public String getLimitArea() {
		return limitArea;
	}

	public String getProductMessageUrl() {
		return productMessageUrl;
	}

	public String getDeliverType() {
		return deliverType;
	}
}
