/*
 * Stand-in for the Baidu map SDK's marker image (nothing renders it).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
