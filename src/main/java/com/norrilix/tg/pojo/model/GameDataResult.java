/*
 * Adds a list of GameData under data to the success fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class GameDataResult extends BaseData {

	private List<GameData> data;

	public List<GameData> getData() {
		return data;
	}
}
