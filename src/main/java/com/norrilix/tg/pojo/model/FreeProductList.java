/*
 * Serializable BaseData holding the list of FreeProduct, plus defaultimg and systime. All fields
 * are private and reached only through their getters and setters.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.io.Serializable;
import java.util.List;

public class FreeProductList extends BaseData implements Serializable {

	private List<FreeProduct> products;
	//默认图片
	private String defaultimg;
	//系统时间 
	private String systime;

	public List<FreeProduct> getProducts() {
		return products;
	}

	public void setProducts(List<FreeProduct> products) {
		this.products = products;
	}

	public String getDefaultimg() {
		return defaultimg;
	}

	public void setDefaultimg(String defaultimg) {
		this.defaultimg = defaultimg;
	}

	/**
	 * Returns systime as the raw string it was stored as; no parsing or validation is done here.
	 */
	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

}
