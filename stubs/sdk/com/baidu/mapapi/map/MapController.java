/*
 * Stand-in for the Baidu map SDK's MapController (not the vendor's code): the centre and zoom level of a
 * MapView (levels 3 to 19, as the SDK's).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickable = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public float setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		mapView.invalidate();
		return zoom;
	}

	public void enableClick(boolean click) {
		clickable = click;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	/**
	 * Jumps at once here, unlike the SDK, which animates the move.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
