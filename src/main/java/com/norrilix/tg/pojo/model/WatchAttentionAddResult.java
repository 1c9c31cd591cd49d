/*
 * Wraps one WatchAttentionAdd payload in the package-visible data field, beside the fields
 * inherited from BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class WatchAttentionAddResult extends BaseData {
    WatchAttentionAdd data;
    
    public WatchAttentionAdd getData() {
		return data;
	}

	public void setData(WatchAttentionAdd data) {
		this.data = data;
	}
}
