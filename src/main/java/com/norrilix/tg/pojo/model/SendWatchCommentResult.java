/*
 * Wraps one SendWatchComment payload in the package-visible data field, beside the fields
 * inherited from BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class SendWatchCommentResult extends BaseData {
	SendWatchComment data;

	public SendWatchComment getData() {
		return data;
	}

	public void setData(SendWatchComment data) {
		this.data = data;
	}


	
}
