/*
 * Gson-mapped item whose seven fields are all strings, including starttime and likenum_expect, so
 * callers must parse any numeric or time value themselves.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

public class SmallBeautifullEntity {
	
	@SerializedName("pic")
	public String pic;
	
	@SerializedName("att")
	public String att;
	
	@SerializedName("starttime")
	public String starttime;
	
	@SerializedName("pname")
	public String pname;
	
	@SerializedName("bid")
	public String bid;
	
	@SerializedName("pid")
	public String pid;
	
	@SerializedName("likenum_expect")
	public String likenum_expect;
}
