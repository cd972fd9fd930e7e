/*
 * Stand-in for the Baidu map SDK's OverlayItem (not the vendor's code): a marked point.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	private final GeoPoint point;
	private Drawable marker;

	/**
	 * Drops title and snippet, which the SDK's OverlayItem keeps.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	Drawable getMarker() {
		return marker;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
