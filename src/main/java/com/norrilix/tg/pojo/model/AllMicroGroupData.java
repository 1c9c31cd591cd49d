/*
 * Holds one category: its name, a group count as an int that is 0 when not filled, a description
 * and a picture.
 */
package com.norrilix.tg.pojo.model;

/**
 * 微群分类
 */
public class AllMicroGroupData {

	private String category_name;
	private int quncount;
	private String desc;
	private String pic;

	public String getCategory_name() {
		return category_name;
	}

	public int getQuncount() {
		return quncount;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic() {
		return pic;
	}
}
