/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay (not the vendor's code): draws the last fix given to
 * setData (its marker, or a dot in a circle of its accuracy); a tap on it calls dispatchTap().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private Drawable marker;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
		compass = true;
	}

	public boolean isCompassEnable() {
		return compass;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	protected boolean dispatchTap() {
		return false;
	}

	private GeoPoint point() {
		if (data == null || (data.latitude == 0 && data.longitude == 0)) {
			return null;
		}
		return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		GeoPoint p = point();
		if (p == null) {
			return;
		}
		int x = mapView.toX(p);
		int y = mapView.toY(p);
		if (marker != null) {
			int w = marker.getIntrinsicWidth() / 2, h = marker.getIntrinsicHeight() / 2;
			marker.setBounds(x - w, y - h, x + w, y + h);
			marker.draw(canvas);
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x332979FF);
		canvas.drawCircle(x, y, Math.max(12, data.accuracy * mapView.pixelsPerMetre()), paint);
		paint.setColor(0xFF2979FF);
		canvas.drawCircle(x, y, 8, paint);
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		GeoPoint p = point();
		return p != null && Math.abs(mapView.toX(p) - x) <= 16 && Math.abs(mapView.toY(p) - y) <= 16 && dispatchTap();
	}
}
