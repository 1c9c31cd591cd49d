/*
 * A SuperAdapter over GroupMemberData that only passes its context, data and row layout to the
 * base class; its setData leaves each row as inflated.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;

import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupMemberData;

import java.util.List;

public class GroupMembersAdapter extends SuperAdapter<GroupMemberData>{

	public GroupMembersAdapter(Context p_context, List<GroupMemberData> p_datas,
			int itemLayoutRes) {
		super(p_context, p_datas, itemLayoutRes);
	}

	@Override
	protected void setData(final int pos, View convertView, final GroupMemberData itemData) {
		

	}

}
