/*
 * Stand-in for the Baidu map SDK's Overlay (not the vendor's code): a layer that MapView draws and asks
 * about taps, in the order of MapView.getOverlays().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/** A tap at (x, y) in view pixels: true when this layer took it. */
	boolean tap(float x, float y, MapView mapView) {
		return false;
	}
}
