/*
 * Pairs an id with a name; both are read-only here.
 */
package com.norrilix.tg.pojo.model;

/**
 * 省、市、区
 */
public class AreaData {

	private String proid;
	private String name;

	public String getProid() {
		return proid;
	}

	public String getName() {
		return name;
	}
}
