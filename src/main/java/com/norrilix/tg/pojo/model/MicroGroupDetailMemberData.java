/*
 * Holds one member entry of a group detail response, read by Gson, and it is Serializable.
 * user_uid is an int, while uid, qun_uid and status are Strings. This matches the mixed types in
 * the sample, where status arrives as a quoted string.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MicroGroupDetailMemberData implements Serializable {

	/**
	 * serialVersionUID : 7904189619194626980
	 */
	private static final long serialVersionUID = 7904189619194626980L;

	/**
	 * <pre>
 	    "uid": "12",
        "user_uid": 12,
        "qun_uid": "3",
        "status": "6",
        "des": "一天吃一根，单身几辈子"
	 *</pre>
	 */
	@SerializedName("uid") 
	public String uid;
	
	@SerializedName("user_uid") 
	public int user_uid;
	
	@SerializedName("qun_uid") 
	public String qun_uid;
	
	@SerializedName("avatar")
	public String avatar;
	
	@SerializedName("nickname")
	public String nickname;
	
	@SerializedName("des")
	public String des;

	@SerializedName("status")
	public String status;
}
