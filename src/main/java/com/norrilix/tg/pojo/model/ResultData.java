package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

/**
 * Reply whose data is of the type given through a Gson TypeToken, e.g. ResultData&lt;FreeProductList&gt;.
 */
public class ResultData<T> extends BaseData {

	private static final long serialVersionUID = -2265117964851760862L;

	private T data;

	public T getData() {
		return data;
	}
}
