/*
 * Splits SmallBeautifullEntity items into two lists, read from the JSON keys arrFinished and
 * arrUnfinished.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmallBeautifullDTO {
	
	@SerializedName("arrFinished")
	public List<SmallBeautifullEntity> arrFinished;
	
	@SerializedName("arrUnfinished")
	public List<SmallBeautifullEntity> arrUnfinished;
}
