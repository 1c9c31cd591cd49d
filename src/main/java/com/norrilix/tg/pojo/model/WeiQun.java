/*
 * Plain holder for a group name, a thumbnail picture string and a numeric uid.
 */
package com.norrilix.tg.pojo.model;

public class WeiQun {
	
	/**
	 * 群名
	 */
	public String qname;
	
	/**
	 * 缩略图
	 */
	public String pic;
	
	public int uid;
}
