/*
 * Holds one entry of a topics list, read by Gson, with ids, content, title, author details and
 * counters, and it is Serializable. Several fields use names that differ from their wire keys:
 * annexs fills imgPathList, commentCount fills commentNum, and starCount fills starNum.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MicroGroupData implements Serializable {

	/**
	 * serialVersionUID : -4730128150951289023
	 */
	private static final long serialVersionUID = -4730128150951289023L;

	@SerializedName("qun_uid") 
	public int qun_uid;

	@SerializedName("uid") 
	public int uid;

	@SerializedName("user_uid") 
	public int user_uid;

	@SerializedName("content") 
	public String content;

	@SerializedName("rtime") 
	public long rtime;

	@SerializedName("title") 
	public String title;

	/**
	 * annexs
	 */
	@SerializedName("annexs") 
	public List<String> imgPathList;


	@SerializedName("commentCount")
	public int commentNum;

	@SerializedName("starCount")
	public int starNum;

	/**
	 * sex is a String here, while MicroGroupPostCommentEntity holds sex as an int.
	 */
	@SerializedName("sex")
	public String sex;

	@SerializedName("avatar") 
	public String avatar;

	@SerializedName("nickname") 
	public String nickname;

	@SerializedName("pos_city_name") 
	public String pos_city_name;

	@SerializedName("pos_city") 
	public String pos_city;

	@SerializedName("pos")
	public String pos;
	
	@SerializedName("essence") 
	public int essence;

	@SerializedName("top")
	public int top;

	@SerializedName("star")
	public int star;
}
