/*
 * Describes one activity record, with each public field bound to the JSON key of the same spelling
 * through Gson's SerializedName. It implements Serializable, so a whole instance can be passed or
 * stored in serialized form.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentActivityEntity implements Serializable {
	/**
	 * Fixed version id; keeping it unchanged lets previously serialized instances still
	 * deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = -2519268401294462521L;
	
	@SerializedName("category")
	public String category;
	
	/**
	 * etime, stime and ctime are declared long, so numeric values beyond the int range fit without
	 * overflow.
	 */
	@SerializedName("etime")
	public long etime;
	
	@SerializedName("stime")
	public long stime;
	
	@SerializedName("pic")
	public String pic;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("organizer")
	public String organizer;
	
	@SerializedName("star")
	public int star;
	
	@SerializedName("isstar")
	public boolean isstar;
	
	@SerializedName("city")
	public String city;
	
	@SerializedName("address")
	public String address;
	
	@SerializedName("pos")
	public String pos;
	
	@SerializedName("des")
	public String des;
	
	@SerializedName("uid")
	public int uid;

	@SerializedName("organizer_uid")
	public int organizer_uid;

	@SerializedName("qun_uid")
	public int qun_uid;
	
	@SerializedName("contact_info")
	public String contact_info;
	
	@SerializedName("ctime")
	public long ctime;
	
	@SerializedName("pos_city")
	public String pos_city;
	
	@SerializedName("province")
	public String province;
}
