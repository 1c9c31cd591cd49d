/*
 * Topic entry that extends BaseData with nine string fields. Each field is exposed through a plain
 * getter and setter that store and return the value unchanged.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class TopicData extends BaseData {

	/**
	 * The fields starttime and endtime differ in case from the StartTime and EndTime accessors.
	 * Anything that maps by field name, such as reflection-based JSON binding, sees the lowercase
	 * spelling, so renaming either field changes that key.
	 */
	private String starttime;
	private String endtime;
	private String id;
	private String appSmall;
	private String appPic;
	private String tid;
	private String baseAtt;
	private String rule;
	private String name;

	public String getStartTime() {
		return starttime;
	}

	public void setStartTime(String startTime) {
		this.starttime = startTime;
	}

	public String getEndTime() {
		return endtime;
	}

	public void setEndTime(String endTime) {
		this.endtime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppSmall() {
		return appSmall;
	}

	public void setAppSmall(String appSmall) {
		this.appSmall = appSmall;
	}

	public String getAppPic() {
		return appPic;
	}

	public void setAppPic(String appPic) {
		this.appPic = appPic;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getBaseAtt() {
		return baseAtt;
	}

	public void setBaseAtt(String baseAtt) {
		this.baseAtt = baseAtt;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
