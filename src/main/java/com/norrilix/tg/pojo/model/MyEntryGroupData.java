/*
 * Holds one joined-group entry of pic, qname and uid, read by Gson, and it is Serializable. The
 * sample sends uid as a number, but the field is a String, so Gson keeps its text form.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的加入by小组列表
 */
public class MyEntryGroupData implements Serializable {

	/**
	 * serialVersionUID : 3898653264694255584
	 */
	private static final long serialVersionUID = 3898653264694255584L;

	/**
	 * <pre>
		"pic": "p1.png",
		"qname": "我的电台",
		"uid": 2
	 *</pre>
	 */
	@SerializedName("pic")
	public String pic;
	
	@SerializedName("qname")
	public String qname;
	
	@SerializedName("uid")
	public String uid;
}
