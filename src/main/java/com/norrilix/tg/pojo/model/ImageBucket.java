/*
 * Groups image items under one bucket name, with a count that starts at zero.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

/**
 * 功能：图片桶实体类
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
