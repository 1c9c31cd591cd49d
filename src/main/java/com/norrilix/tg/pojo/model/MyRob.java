/*
 * Serializable holder of a title, a pic, a name and an int myid, all kept as public fields.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

public class MyRob implements Serializable {
	/**
	 * 广播主题
	 */
	public String title;
	/**
	 * 图片
	 */
	public String pic;
	/**
	 * 微群名字
	 */
	public String name;
	/**
	 * 微群ID
	 */
	public int myid;
}
