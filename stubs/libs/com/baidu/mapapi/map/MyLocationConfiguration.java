/*
 * Stand-in for the Baidu map SDK's location layer settings; the app only declares a field of its mode type.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
