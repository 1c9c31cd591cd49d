/*
 * Stand-in for the Baidu map SDK's map state change (a new map centre; nothing renders it).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
