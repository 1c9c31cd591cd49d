/*
 * Holds one purchase reminder. Most fields can be set, but only some can be read back here. uid,
 * endTime, time, lastAlarmTime, img_url, status, price, price2 and totalCount have setters but no
 * getters, so they leave this class only by reflection, such as a database mapper reading fields.
 */
package com.norrilix.tg.pojo.model;

/**
 * 抢购提醒（闹钟），存在本地数据库里；id 为主键
 */
public class AlarmData {

	/**
	 * Has no getter or setter, so the primary key is read and written only by reflection.
	 */
	private int id;
	private String uid;
	private String planid;
	private String pid;
	private String productName;
	private String purchaseDate;
	private String endTime;
	/**
	 * time and alarmTime are longs, while purchaseDate, endTime and lastAlarmTime are strings;
	 * nothing here converts between them.
	 */
	private long time;
	private long alarmTime;
	private String lastAlarmTime;
	private String list_img_url;
	private String img_url;
	private String status;
	private String price;
	private String price2;
	private String totalCount;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setLastAlarmTime(String lastAlarmTime) {
		this.lastAlarmTime = lastAlarmTime;
	}

	public String getList_img_url() {
		return list_img_url;
	}

	public void setList_img_url(String list_img_url) {
		this.list_img_url = list_img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
