/*
 * Stand-in for the Baidu map SDK's PopupOverlay (not the vendor's code): shows one bitmap above a point of
 * the map until hidePop(); a tap on it calls the listener with index 0.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.showPopup(this);
	}

	public void hidePop() {
		bitmap = null;
		mapView.hidePopup(this);
	}

	private Rect bounds() {
		int x = mapView.toX(point);
		int y = mapView.toY(point) - yOffset;
		return new Rect(x - bitmap.getWidth() / 2, y - bitmap.getHeight(), x - bitmap.getWidth() / 2 + bitmap.getWidth(), y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds(), null);
		}
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		if (bitmap == null || !bounds().contains((int) x, (int) y)) {
			return false;
		}
		listener.onClickedPopup(0);
		return true;
	}
}
