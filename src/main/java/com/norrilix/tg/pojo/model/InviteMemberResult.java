/*
 * Invitation response that carries two lists of InviteMemberData, which Gson reads from the
 * invited and invites keys, with a getter and setter for each. A list stays null when its key is
 * absent, so callers should check it before iterating.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * 已邀请人的列表
 */
public class InviteMemberResult extends BaseData {

	/**
	 * serialVersionUID : -3208834841682437370
	 */
	private static final long serialVersionUID = -3208834841682437370L;
	@SerializedName("invited")
	private List<InviteMemberData> invited;
	@SerializedName("invites")
	private List<InviteMemberData> invites;

	public List<InviteMemberData> getInvites() {
		return invites;
	}

	public void setInvites(List<InviteMemberData> invites) {
		this.invites = invites;
	}

	public List<InviteMemberData> getInvited() {
		return invited;
	}

	public void setInvited(List<InviteMemberData> invited) {
		this.invited = invited;
	}
}
