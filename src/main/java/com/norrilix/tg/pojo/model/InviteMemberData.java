/*
 * Exposes inherited invitation fields through getters. agree alone has a setter, so it can be
 * changed on the object while the rest keep the values they were read with.
 */
package com.norrilix.tg.pojo.model;

/**
 * 美丽约的邀请：与 BeautyICallData 同一结构，加上读取用的 getter。
 */
public class InviteMemberData extends BeautyICallData {

	private static final long serialVersionUID = 2841806573120966421L;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSay() {
		return say;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getFrom_user() {
		return from_user;
	}

	public int getTo_user() {
		return to_user;
	}

	public int getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}
}
