/*
 * Holds the merchant profile as strings only: the names of the region levels, the street address,
 * homepage, phone, two introductions and the coordinates.
 */
package com.norrilix.tg.pojo.model;

/**
 * 商家信息
 */
public class CompanyInfoData {

	private String companyname;
	private String provincename;
	private String cityname;
	private String areaname;
	private String address;
	private String homepage;
	private String tel;
	private String introduce;
	private String introduceApp;
	/**
	 * The coordinates are strings, so callers must parse them before any numeric use and handle
	 * null or malformed values.
	 */
	private String longitude;
	private String latitude;

	public String getCompanyname() {
		return companyname;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public String getAreaname() {
		return areaname;
	}

	public String getAddress() {
		return address;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getTel() {
		return tel;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getIntroduceApp() {
		return introduceApp;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}
}
