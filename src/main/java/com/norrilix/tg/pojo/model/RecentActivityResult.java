/*
 * Response holding a currtime value and a list of RecentActivityEntity records, on top of the
 * fields inherited from BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class RecentActivityResult extends BaseData {
	private static final long serialVersionUID = -1662761712119421385L;

	public long currtime;
	
	public List<RecentActivityEntity> record;

}
