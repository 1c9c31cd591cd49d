/*
 * Holds five strings with getters and no setters, so each is filled by reflection, as a JSON
 * mapper does, or stays null.
 */
package com.norrilix.tg.pojo.model;

/**
 * 关于我们 / 我的二维码
 */
public class AboutData {

	private String info;
	private String telphone;
	private String ad;
	private String address;
	private String QRCodeUrl;

	public String getInfo() {
		return info;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getAd() {
		return ad;
	}

	public String getAddress() {
		return address;
	}

	public String getQRCodeUrl() {
		return QRCodeUrl;
	}
}
