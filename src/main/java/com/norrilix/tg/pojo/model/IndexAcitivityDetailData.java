/*
 * Holds one activity detail record read by Gson, with each field mapped to a wire key of the same
 * name, and it is Serializable so it can be handed on whole. Nearly every value is kept as a
 * String, including times, counts and ids, so callers must parse them before doing arithmetic.
 * Only joinon and isstar are booleans.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//活动详情
public class IndexAcitivityDetailData implements Serializable {
	/**
	 * serialVersionUID : -8763636992493261969
	 */
	private static final long serialVersionUID = -8763636992493261969L;

	@SerializedName("title")
	public String title;

	@SerializedName("uid")
	public String uid;

	@SerializedName("pic")
	public String pic;

	@SerializedName("qun_uid")
	public String qun_uid;

	@SerializedName("stime")
	public String stime;

	@SerializedName("etime")
	public String etime;

	@SerializedName("address")
	public String address;

	@SerializedName("organizer")
	public String organizer;

	@SerializedName("des")
	public String des;

	@SerializedName("ctime")
	public String ctime;

	@SerializedName("pos")
	public String pos;

	@SerializedName("pos_city")
	public String pos_city;

	@SerializedName("city")
	public String city;

	@SerializedName("province")
	public String province;

	@SerializedName("organizer_uid")
	public String organizer_uid;

	@SerializedName("contact_info")
	public String contact_info;

	/**
	 * Primitive boolean, so a missing joinon key leaves it false.
	 */
	@SerializedName("joinon")
	public boolean joinon;

	@SerializedName("user_num")
	public String user_num;

	@SerializedName("star")
	public String star;

	@SerializedName("isstar")
	public boolean isstar;

	@SerializedName("category")
	public String category;

}
