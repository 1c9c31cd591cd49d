/*
 * Stand-in for the Baidu map controller: it takes the map type, markers and map centre it is given; nothing is
 * rendered and nothing reads them back.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public void setMapType(int type) {
	}

	public void clear() {
	}

	public void addOverlay(MarkerOptions options) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}
}
