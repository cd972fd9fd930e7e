/*
 * Stand-in for the Baidu map SDK's LocationData (not the vendor's code): the fix that MyLocationOverlay shows.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
