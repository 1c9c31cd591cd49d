/*
 * Holds one address entry as strings, with region ids beside the readable area text. isDefault is
 * the only field with a setter.
 */
package com.norrilix.tg.pojo.model;

/**
 * 收货地址
 */
public class AddressListData {

	private String addressId;
	private String name;
	private String mobile;
	private String area;
	private String address;
	private String provinceId;
	private String cityId;
	private String areaId;
	private String isDefault;

	public String getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getIsDefault() {
		return isDefault;
	}

	/**
	 * Lets the default flag change locally while the other fields keep the values they were read
	 * with.
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
