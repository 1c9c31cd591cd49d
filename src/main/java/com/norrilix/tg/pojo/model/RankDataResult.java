/*
 * Response wrapper that adds a list of RankData entries, held in a private field named data, to
 * the fields inherited from BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class RankDataResult extends BaseData {
	
	private List<RankData> data;

	public List<RankData> getRankData() {
		return data;
	}

	public void setRankData(List<RankData> data) {
		this.data = data;
	}

}
