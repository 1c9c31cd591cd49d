/*
 * Stand-in for the Baidu map controller: keeps the map type, the markers added and the map centre it is given;
 * nothing is rendered.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.invalidate();
	}
}
