/*
 * Holds one recommended item. Seven private fields have getters, while startTimeTrue, systemtime
 * and nownum are public, have no getters and are read directly.
 */
package com.norrilix.tg.pojo.model;

/**
 * 精品推荐
 */
public class EssenceData {

	private String pid;
	private String planid;
	private String pic;
	private String pname;
	private String starttime;
	private String endtime;
	private String status;
	public String startTimeTrue;
	public String systemtime;
	public String nownum;

	public String getPid() {
		return pid;
	}

	public String getPlanid() {
		return planid;
	}

	public String getPic() {
		return pic;
	}

	public String getPname() {
		return pname;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getStatus() {
		return status;
	}
}
