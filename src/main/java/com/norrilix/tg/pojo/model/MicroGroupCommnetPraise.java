/*
 * Adds no fields of its own, so a parsed response carries only the fields defined in BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class MicroGroupCommnetPraise extends BaseData {

	/**
	 * serialVersionUID : -3760494970827759207
	 */
	private static final long serialVersionUID = -3760494970827759207L;

}
