/*
 * Serializable type that holds only a serialVersionUID and no data fields of its own.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

public class MicroGroupDetailManagerData implements Serializable {

	/**
	 * serialVersionUID : 7864707226090379319
	 */
	private static final long serialVersionUID = 7864707226090379319L;

}
