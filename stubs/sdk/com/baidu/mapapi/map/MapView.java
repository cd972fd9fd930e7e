/*
 * Stand-in for the Baidu map SDK's MapView (v2 API; not the vendor's code): a plain view with no map
 * tiles. It keeps a centre and zoom level (MapController) and draws, on a plain background with a grid of
 * 0.01 degree, its overlays in order, then the shown pop-ups, then the zoom buttons when they are on.
 * Taps go to the zoom buttons, the pop-ups and the overlays (last drawn first); onTouchEvent answers
 * false for a tap that none of them took.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final int ZOOM_BUTTON = 64;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean zoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	/**
	 * Does nothing here, unlike the SDK's MapView, which pauses map rendering until onResume.
	 */
	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		popups.clear();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putIntArray("standin.mapview", new int[] { controller.center.getLatitudeE6(),
				controller.center.getLongitudeE6(), (int) controller.zoom });
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] saved = state.getIntArray("standin.mapview");
		if (saved != null) {
			controller.center = new GeoPoint(saved[0], saved[1]);
			controller.zoom = saved[2];
		}
	}

	void showPopup(PopupOverlay popup) {
		if (!popups.contains(popup)) {
			popups.add(popup);
		}
		invalidate();
	}

	void hidePopup(PopupOverlay popup) {
		popups.remove(popup);
		invalidate();
	}

	/** Pixels per degree at the zoom level: 256 pixels for the whole earth at level 0. */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, controller.zoom) / 360;
	}

	float pixelsPerMetre() {
		return (float) (pixelsPerDegree() / 111320);
	}

	int toX(GeoPoint p) {
		return getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - controller.center.getLongitudeE6()) / 1e6 * pixelsPerDegree());
	}

	int toY(GeoPoint p) {
		return getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - controller.center.getLatitudeE6()) / 1e6 * pixelsPerDegree());
	}

	GeoPoint toPoint(float x, float y) {
		double ppd = pixelsPerDegree();
		return new GeoPoint(controller.center.getLatitudeE6() + (int) ((getHeight() / 2 - y) / ppd * 1e6),
				controller.center.getLongitudeE6() + (int) ((x - getWidth() / 2) / ppd * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE9EFE3);
		paint.setColor(0xFFD2DBC8);
		double step = 0.01 * pixelsPerDegree();
		if (step >= 8) {
			double x0 = toX(new GeoPoint(0, controller.center.getLongitudeE6() / 10000 * 10000)) % step;
			for (double x = x0; x < getWidth(); x += step) {
				canvas.drawLine((float) x, 0, (float) x, getHeight(), paint);
			}
			double y0 = toY(new GeoPoint(controller.center.getLatitudeE6() / 10000 * 10000, 0)) % step;
			for (double y = y0; y < getHeight(); y += step) {
				canvas.drawLine(0, (float) y, getWidth(), (float) y, paint);
			}
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
		for (PopupOverlay popup : new ArrayList<PopupOverlay>(popups)) {
			popup.draw(canvas, this);
		}
		if (zoomControls) {
			int right = getWidth() - 16, bottom = getHeight() - 16;
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(right - ZOOM_BUTTON, bottom - 2 * ZOOM_BUTTON, right, bottom, paint);
			paint.setColor(0xFF555555);
			paint.setStrokeWidth(4);
			int cx = right - ZOOM_BUTTON / 2;
			canvas.drawLine(cx - 14, bottom - ZOOM_BUTTON * 3 / 2, cx + 14, bottom - ZOOM_BUTTON * 3 / 2, paint);
			canvas.drawLine(cx, bottom - ZOOM_BUTTON * 3 / 2 - 14, cx, bottom - ZOOM_BUTTON * 3 / 2 + 14, paint);
			canvas.drawLine(cx - 14, bottom - ZOOM_BUTTON / 2, cx + 14, bottom - ZOOM_BUTTON / 2, paint);
			canvas.drawLine(right - ZOOM_BUTTON, bottom - ZOOM_BUTTON, right, bottom - ZOOM_BUTTON, paint);
			paint.setStrokeWidth(0);
		}
	}

	/**
	 * Only taps are handled here: a drag or pinch neither pans nor zooms the map, unlike the SDK's
	 * MapView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || !controller.clickable) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		int right = getWidth() - 16, bottom = getHeight() - 16;
		if (zoomControls && x >= right - ZOOM_BUTTON && x <= right && y >= bottom - 2 * ZOOM_BUTTON && y <= bottom) {
			controller.setZoom(controller.zoom + (y < bottom - ZOOM_BUTTON ? 1 : -1));
			return true;
		}
		for (int i = popups.size() - 1; i >= 0; i--) {
			if (popups.get(i).tap(x, y, this)) {
				return true;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).tap(x, y, this)) {
				return true;
			}
		}
		return false;
	}
}
