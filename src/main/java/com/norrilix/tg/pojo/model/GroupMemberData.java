package com.norrilix.tg.pojo.model;

/**
 * 小组成员：与美丽约的成员同一结构（BeatifulData），加上读取用的 getter。
 * The manager entry carries user_uid -1 when the group has none.
 */
public class GroupMemberData extends BeatifulData {

	public int getUser_uid() {
		return Integer.parseInt(user_uid);
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public int getDistance() {
		return distance;
	}

	public long getLogin_time() {
		return login_time;
	}

	public String getDes() {
		return des;
	}
}
