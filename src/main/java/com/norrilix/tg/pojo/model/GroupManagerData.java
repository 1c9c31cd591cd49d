/*
 * Plain public-field holder for one manager entry, with int ids, age and status.
 */
package com.norrilix.tg.pojo.model;

public class GroupManagerData {
	public int uid;
	public int user_uid;
	public int qun_uid;
	
	public String avatar;
	public int age;
	public String des;
	
	public int status;
}
