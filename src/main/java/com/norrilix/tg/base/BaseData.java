package com.norrilix.tg.base;

import java.io.Serializable;

/**
 * Base of every server reply: success "1" means the call worked, otherwise error_msg tells why.
 * Paging and time fields (currtime, hasnext) are declared by the replies that carry them, not
 * here: Gson rejects a subclass that declares a JSON name its superclass declares as well.
 */
public class BaseData implements Serializable {

	private static final long serialVersionUID = 4079462412364217591L;

	private String success;
	private String error_msg;

	public String getSuccess() {
		return success;
	}

	public String getError_msg() {
		return error_msg;
	}
}
