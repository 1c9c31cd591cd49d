/*
 * Plain string-to-string map of request parameters, with no added behavior.
 */
package com.norrilix.tg.utils.http;

import java.util.HashMap;

public class MyAjaxParams extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

}
