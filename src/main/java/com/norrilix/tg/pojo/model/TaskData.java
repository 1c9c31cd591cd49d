/*
 * One task entry of five read-only strings. candoit is text, not a boolean, so callers compare its
 * value as a string.
 */
package com.norrilix.tg.pojo.model;

/**
 * 任务
 */
public class TaskData {

	private String name;
	private String desc;
	private String pic;
	private String points;
	private String candoit;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic() {
		return pic;
	}

	public String getPoints() {
		return points;
	}

	public String getCandoit() {
		return candoit;
	}
}
