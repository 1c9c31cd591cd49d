package com.norrilix.tg.utils;

import android.app.Activity;

import com.norrilix.tg.pojo.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图在几个页面之间共用的数据。
 */
public class AlubmBitMapUtil {

	/** 选图时打开的相册页面，提交后一起关闭 */
	public static List<Activity> alubmActivity = new ArrayList<Activity>();

	/** 已选图片的路径 */
	public static List<String> imgPathData = new ArrayList<String>();

	/** 已选的图片 */
	public static List<ImageItem> selectedImgList = new ArrayList<ImageItem>();
}
