/*
 * Tracks paged results; reset restores page 1 and size 20 but leaves list untouched.
 */
package com.norrilix.tg.base;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {
	public List<T> list = new ArrayList<T>();
	public int page = BaseConstant.PAGE;
	public int num = BaseConstant.PAGE_NUM;

	public void reset() {
		page = BaseConstant.PAGE;
		num = BaseConstant.PAGE_NUM;
	}
}
