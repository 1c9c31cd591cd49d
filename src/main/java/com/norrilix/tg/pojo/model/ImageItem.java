/*
 * Describes one image by id, thumbnail path and full path, with an isSelected flag that starts
 * false. It is Serializable so it can be written out as an object.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

/**
 * 功能：图片实体类
 * 
 */
public class ImageItem implements Serializable {
	/**
	 * serialVersionUID : -7998813959534532038
	 */
	private static final long serialVersionUID = -7998813959534532038L;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

	public String name;
	public String file;
	
	

}
