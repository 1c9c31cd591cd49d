/*
 * Holds the info block of a group detail response, read by Gson, and it is Serializable. The
 * sample sends uid, joinnum, topicnum, activenum and totalnum as numbers, yet these fields are
 * Strings. Gson therefore stores their text form, and callers parse the values back before doing
 * arithmetic.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微群详情
 */
public class MicroGroupDetailData implements Serializable {

	/**
	 * serialVersionUID : 2555775138671359064
	 */
	private static final long serialVersionUID = 2555775138671359064L;

	/**
	 * <pre>
 	   "info": {
            "uid": 3,
            "qname": "微信子mall",
            "des": "微信公众平台(mp.weixin. qq.com)是公众号官方管理平台。公众号为企业、媒体和其他组织或个人的微信官方账号。",
            "pic": "p3.png",
            "joinnum": 0,
            "topicnum": 3,
            "activenum": 2,
            "totalnum": 2,
            "joinon": false,
            "ctime": 1455930362
        },
	 *</pre>
	 */

	@SerializedName("uid")
	public String uid;
	@SerializedName("qname")
	public String qname;
	@SerializedName("des")
	public String des;
	@SerializedName("pic")
	public String pic;
	@SerializedName("joinnum")
	public String joinnum;
	@SerializedName("ctime")
	public String ctime;
	@SerializedName("topicnum")
	public String topicnum;
	@SerializedName("activenum")
	public String activenum;
	@SerializedName("totalnum")
	public String totalnum;
	/**
	 * Primitive boolean, so a missing joinon key leaves it false.
	 */
	@SerializedName("joinon")
	public boolean joinon;

}
