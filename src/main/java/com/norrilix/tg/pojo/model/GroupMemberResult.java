/*
 * Member response that carries the manager entry apart from the members list, plus a long
 * currtime, on top of BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class GroupMemberResult extends BaseData {
	private static final long serialVersionUID = -1346547943161266509L;
	/**
	 * 小组成员管理员
	 */
	public GroupMemberData manager;

	/**
	 * 小组成员
	 */
	public List<GroupMemberData> members;

	public long currtime;
}
