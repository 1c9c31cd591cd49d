package com.norrilix.tg.chatuidemo.db;

/**
 * 表示视频的类
 * 
 */
public class VideoEntity {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 大小
	 */
	public int size;

	/**
	 * 时长
	 */
	public int duration;

	/**
	 * ID
	 */
	public int ID;

	/**
	 * 视频的文件地址
	 */
	public String filePath;
}
