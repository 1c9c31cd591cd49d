/*
 * Stand-in for the Baidu geocoder's address-to-coordinates result; the stand-in geocoder makes none.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	public LatLng getLocation() {
		return null;
	}
}
