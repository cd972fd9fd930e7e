/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (not the vendor's code): draws each item's marker (or
 * the overlay's default marker) with its bottom centre on the item's point; a tap on a marker calls
 * onTap(index), a tap elsewhere onTap(point, mapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeItem(Item item) {
		return items.remove(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public ArrayList<Item> getAllItem() {
		return new ArrayList<Item>(items);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	private Rect bounds(Item item, MapView mapView) {
		Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
		int w = marker == null || marker.getIntrinsicWidth() <= 0 ? 24 : marker.getIntrinsicWidth();
		int h = marker == null || marker.getIntrinsicHeight() <= 0 ? 32 : marker.getIntrinsicHeight();
		int x = mapView.toX(item.getPoint());
		int y = mapView.toY(item.getPoint());
		return new Rect(x - w / 2, y - h, x + w / 2, y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			if (marker != null) {
				marker.setBounds(bounds(item, mapView));
				marker.draw(canvas);
			}
		}
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (bounds(items.get(i), mapView).contains((int) x, (int) y)) {
				return onTap(i);
			}
		}
		return onTap(mapView.toPoint(x, y), mapView);
	}
}
