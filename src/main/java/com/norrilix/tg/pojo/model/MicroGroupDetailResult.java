/*
 * Detail response that holds the group info, one manager entry and the members list, all typed as
 * MicroGroupDetail classes, on top of BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class MicroGroupDetailResult extends BaseData{

	/**
	 * 微群详情
	 */
	public MicroGroupDetailData info;
	
	/**
	 * 微群详情管理员
	 */
	public MicroGroupDetailMemberData manager;

	/**
	 * 微群详情成员
	 */
	public List<MicroGroupDetailMemberData> members;
}
