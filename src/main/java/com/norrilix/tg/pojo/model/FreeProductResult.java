/*
 * Serializable response wrapping the FreeProductList in its data field, so the product list sits
 * two levels under the response.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.io.Serializable;

/**
 * 0元购商品列表结果
 */
public class FreeProductResult extends BaseData implements Serializable {

	private FreeProductList data;

	public FreeProductList getData() {
		return data;
	}

	public void setData(FreeProductList data) {
		this.data = data;
	}
}
