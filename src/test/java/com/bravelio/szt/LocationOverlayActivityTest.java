/*
 * Checks that the outlet map screen shows an outlet marker at the point given in its start intent,
 * by reading pixel colours from rendered screenshots. It then follows the marker as the locate
 * button recentres the map, and as a search pick replaces it. Screen positions come from degree
 * offsets from the map centre, scaled by a fixed pixels-per-degree factor. A marker is found when
 * the colour sampled at its computed position equals one of the two marker colours.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.Screens;
import standin.StandInRunner;
import standin.server.StandInServer;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationOverlayActivityTest {

	/**
	 * Opaque ARGB colours the test expects for the intent's outlet marker and the searched outlet
	 * marker. The assertions compare them with exact pixel values, so any anti-aliasing or tint
	 * change in the marker images breaks them.
	 */
	private static final int OUTLET = 0xFFE53935, SEARCHED = 0xFF1E88E5;

	/** Colour of the map just above a point given in pixels from the map's centre. */
	private static int above(Activity activity, Bitmap screen, int dx, int dy) {
		// The map view's window position is added because the screenshot covers the whole window,
		// not just the map. Positive dx moves east (right) and positive dy moves south (down),
		// since screen y grows downward. The final -6 samples six pixels above the point, as the
		// doc comment says.
		View map = activity.findViewById(R.id.bmapView);
		int[] at = new int[2];
		map.getLocationInWindow(at);
		return screen.getPixel(at[0] + map.getWidth() / 2 + dx, at[1] + map.getHeight() / 2 + dy - 6);
	}

	@Test
	public void anOutletOpensOnTheMapAndASearchedOutletReplacesIt() throws Exception {
		StandInServer.start();
		Intent outlet = new Intent().putExtra("Phone", "0755-80001000").putExtra("address", "滨海市福田区会展中心地铁站B出口")
				.putExtra("id", "1").putExtra("latitude", "22.5365").putExtra("longitude", "114.0598").putExtra("name", "会展中心客服网点");
		// setClass is called on the intent itself, so the activity starts with the outlet's
		// extras: phone, address, id, latitude, longitude and name, all given as strings.
		LocationOverlayActivity activity = Robolectric.buildActivity(LocationOverlayActivity.class,
				outlet.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LocationOverlayActivity.class)).setup().get();
		// the map centres on the outlet's marker, with its details in a pop-up
		assertEquals(OUTLET, above(activity, Screens.png(activity, "location_overlay"), 0, 0));

		// "locate": the location client's fix (the setting's point) goes to the centre, the outlet moves
		double ppd = 256 * Math.pow(2, 14) / 360;
		// After the click, idling the main looper runs the posted location callback before the
		// next screenshot. Without it the map would still be centred on the outlet.
		activity.findViewById(R.id.button1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Both axes use ppd = 256·2^14/360 ≈ 11650.8 pixels per degree. For the east offset,
		// (114.0598 − 114.057868) · ppd ≈ 22.5, which rounds to 23. For the south offset,
		// (22.543099 − 22.5365) · ppd ≈ 76.9, which rounds to 77. So the outlet is expected about
		// 23 px right of and 77 px below the new centre.
		int east = (int) Math.round((114.0598 - 114.057868) * ppd), south = (int) Math.round((22.543099 - 22.5365) * ppd);
		assertEquals(OUTLET, above(activity, Screens.png(activity, "location_overlay_located"), east, south));

		// search for an outlet and take it: its point replaces the first marker
		activity.registerFinishBtn(null);
		// This takes the request the finish button started, so the same intent can be replayed
		// into SearchActivity and later matched in receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("会展");
		Screens.png(search, "search_typed");
		// The search button is taken as the second child of the search field's parent. The width
		// check makes sure it was laid out, so the click is on a real, visible view.
		View press = ((android.view.ViewGroup) search.findViewById(R.id.search_et).getParent()).getChildAt(1);
		assertTrue(press.getWidth() > 0);
		press.performClick();
		ListView results = (ListView) search.findViewById(R.id.search_lv);
		// The search reply comes back asynchronously; the wait ends only once the adapter holds
		// exactly one result.
		Standalone.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		Screens.png(search, "search_outlet");
		shadowOf(results).performItemClick(0);
		assertEquals(true, search.isFinishing());
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("滨海市福田区会展中心地铁站B出口", picked.getStringExtra("address"));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, picked);
		// The picked extras carry the position as integer microdegrees under "Lat" and "Lon", so
		// dividing by 1e6 gives degrees. Any missing extra becomes 0, which puts the expected
		// point far off screen.
		int lat = picked.getIntExtra("Lat", 0), lon = picked.getIntExtra("Lon", 0);
		Bitmap screen = Screens.png(activity, "location_overlay_searched");
		int dx = (int) Math.round((lon / 1e6 - 114.057868) * ppd), dy = (int) Math.round((22.543099 - lat / 1e6) * ppd);
		assertEquals(SEARCHED, above(activity, screen, dx, dy));
	}
}
