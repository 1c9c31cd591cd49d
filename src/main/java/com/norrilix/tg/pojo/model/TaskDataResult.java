/*
 * Adds a TaskData list to BaseData; getData returns the held list itself.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class TaskDataResult extends BaseData {

	private List<TaskData> data;

	public List<TaskData> getData() {
		return data;
	}
}
