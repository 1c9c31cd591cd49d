/*
 * Holds the inner list of OnlookersData that OnlookersDataResult nests under its data field.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

public class OnlookersData4Gson {
	
	private List<OnlookersData> data;

	public List<OnlookersData> getData() {
		return data;
	}

	public void setData(List<OnlookersData> data) {
		this.data = data;
	}
}
