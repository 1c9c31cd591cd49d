/*
 * Holds one product. The fields from the server are strings with getters only; alarm and diff have
 * setters. Because it is Serializable, an instance can travel in an Intent extra or a Bundle.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

/**
 * 0元购商品；alarm（是否已设提醒）和 diff 由客户端设置
 */
public class FreeProduct implements Serializable {

	/**
	 * Fixed so that serialized copies still read back after fields are added or removed.
	 */
	private static final long serialVersionUID = 908396826092298360L;

	private String pid;
	private String planid;
	private String productName;
	private String purchaseDate;
	private String endtime;
	private String systime;
	private String img_url;
	private String img_url_sq;
	private String list_img_url;
	private String status;
	private String price;
	private String totalCount;
	private String nownum;
	/**
	 * alarm starts false and diff starts at 0 until set. diff is a long and is not derived here
	 * from the string times.
	 */
	private boolean alarm;
	private long diff;

	public String getPid() {
		return pid;
	}

	public String getPlanid() {
		return planid;
	}

	public String getProductName() {
		return productName;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getSystime() {
		return systime;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getImg_url_sq() {
		return img_url_sq;
	}

	public String getList_img_url() {
		return list_img_url;
	}

	public String getStatus() {
		return status;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getNownum() {
		return nownum;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public long getDiff() {
		return diff;
	}

	public void setDiff(long diff) {
		this.diff = diff;
	}
}
