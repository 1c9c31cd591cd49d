/*
 * Serializable home-page plan entry with six string fields and getters only. starttime and endtime
 * are strings, so comparing or formatting them is left to callers.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

/**
 * 首页的抢购计划
 */
public class PlanData implements Serializable {

	private static final long serialVersionUID = 225525426752705648L;

	private String pid;
	private String planid;
	private String pic;
	private String starttime;
	private String endtime;
	private String location;

	public String getPid() {
		return pid;
	}

	public String getPlanid() {
		return planid;
	}

	public String getPic() {
		return pic;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getLocation() {
		return location;
	}
}
