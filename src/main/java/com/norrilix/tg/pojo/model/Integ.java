/*
 * Holds a single public int pos, which is zero until set.
 */
package com.norrilix.tg.pojo.model;

public class Integ {
	
	public int pos;
}
