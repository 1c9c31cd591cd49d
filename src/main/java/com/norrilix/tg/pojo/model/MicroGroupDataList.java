/*
 * Pairs a list of MicroGroupData with one MicroGroupNoticeData notice. Both stay null until they
 * are set.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

public class MicroGroupDataList{

	private List<MicroGroupData> list;

	public List<MicroGroupData> getList() {
		return list;
	}

	public void setList(List<MicroGroupData> list) {
		this.list = list;
	}

	private MicroGroupNoticeData notice;

	public MicroGroupNoticeData getNotice() {
		return notice;
	}

	public void setNotice(MicroGroupNoticeData notice) {
		this.notice = notice;
	}
}
