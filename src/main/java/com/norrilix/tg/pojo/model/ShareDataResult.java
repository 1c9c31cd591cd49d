/*
 * Reuses SignData as its payload type, read through getData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * 分享成功；data 里只有 points
 */
public class ShareDataResult extends BaseData {

	private SignData data;

	public SignData getData() {
		return data;
	}
}
