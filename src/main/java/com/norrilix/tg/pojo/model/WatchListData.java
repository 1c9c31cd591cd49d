/*
 * Serializable type with no instance fields; it declares only its fixed serialVersionUID.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

public class WatchListData implements Serializable {
	private static final long serialVersionUID = -4349366074440997528L;

}
