/*
 * Map view subclass that adds popup dismissal to the map's own touch handling, through a static
 * popup reference shared by all instances.
 */
package com.bravelio.szt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 网点地图：点击地图空白处时隐藏弹出的泡泡
 */
public class MyLocationMapView extends MapView {

	/**
	 * While this is null, taps end without hiding anything.
	 */
	static PopupOverlay pop = null;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 没有图层响应这次点击时，消隐泡泡
		if (!super.onTouchEvent(event) && pop != null
				&& event.getAction() == MotionEvent.ACTION_UP) {
			pop.hidePop();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
