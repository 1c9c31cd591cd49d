/*
 * Serializable order record of fourteen string fields. status is the only field with a setter, so
 * it is the only one callers can change through this class.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {

	/**
	 * A fixed version id keeps serialized orders readable while the field layout stays the same.
	 */
	private static final long serialVersionUID = 730726230032492085L;

	private String orderId;
	private String productName;
	private String imgUrl;
	private String type;
	private String status;
	private String buyerAddr;
	private String buyerName;
	private String buyerMobile;
	private String code;
	/**
	 * isComment is text like every other field here, not a boolean, so callers compare strings.
	 */
	private String isComment;
	private String comment;
	private String deadTime;
	private String time;
	private String flag;

	public String getOrderId() {
		return orderId;
	}

	public String getProductName() {
		return productName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBuyerAddr() {
		return buyerAddr;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public String getBuyerMobile() {
		return buyerMobile;
	}

	public String getCode() {
		return code;
	}

	public String getIsComment() {
		return isComment;
	}

	public String getComment() {
		return comment;
	}

	public String getDeadTime() {
		return deadTime;
	}

	public String getTime() {
		return time;
	}

	public String getFlag() {
		return flag;
	}
}
