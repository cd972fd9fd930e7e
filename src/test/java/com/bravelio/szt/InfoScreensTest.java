/*
 * Checks the server-fed information screens. The outlet list pages and groups outlets by area,
 * then opens one on the map. News and announcements open in the web view at portal addresses.
 * Feedback is refused when blank and otherwise stored on the server. Lists are counted with
 * Standalone.rows, and the screen a click opens is taken with Standalone.next.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.StandInServer;
import standin.server.TunnelInfo;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensTest {

	@Test
	public void outletsPageGroupedByAreaAndOpenOnTheMap() throws Exception {
		StandInServer.start();
		LocationOverlayListActivity outlets = Robolectric.setupActivity(LocationOverlayListActivity.class);
		ListView list = (ListView) outlets.findViewById(R.id.loc_lv);
		// The first page holds ten outlets, with the loading row at index 10.
		Standalone.await(() -> Standalone.rows(list) == 10);
		Screens.png(outlets, "outlets");
		// the loading row under the outlets opens nothing
		shadowOf(list).performItemClick(10);
		assertNull(shadowOf(outlets).peekNextStartedActivity());
		Standalone.scrollToEnd(list, 1, 10);
		// Scrolling to the end loads the second page, bringing the list to twelve outlets.
		Standalone.await(() -> Standalone.rows(list) == 12);
		// rows sorted by area, each area headed once
		String lastArea = "";
		int headers = 0;
		for (int i = 0; i < 12; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			String area = ((TextView) row.findViewById(R.id.class_part_name)).getText().toString();
			// Visibility 0 is View.VISIBLE, so a row that repeats the area above it must not show
			// a header.
			assertTrue(area.compareTo(lastArea) != 0 || row.findViewById(R.id.classGroupLayout).getVisibility() != 0);
			headers += row.findViewById(R.id.classGroupLayout).getVisibility() == 0 ? 1 : 0;
			lastArea = area;
		}
		// Twelve rows in four areas give exactly four visible headers, one per area.
		assertEquals(4, headers);

		shadowOf(list).performItemClick(0);
		LocationOverlayActivity map = Standalone.next(outlets);
		assertEquals("网点查询", ((TextView) map.findViewById(R.id.map_txvTitle)).getText().toString());
		Screens.png(map, "outlet_on_map");
	}

	@Test
	public void newsAndAnnouncementsOpenInTheWebView() throws Exception {
		StandInServer.start();
		TrendsNowActivity news = Robolectric.setupActivity(TrendsNowActivity.class);
		ListView list = (ListView) news.findViewById(R.id.listView_now);
		Standalone.await(() -> Standalone.rows(list) == 3);
		Screens.png(news, "trends_now");
		shadowOf(list).performItemClick(0);
		WebviewActivity page = Standalone.next(news);
		// Row 0 loads the portal's first news page in the web view.
		assertEquals(TunnelInfo.PORTAL + "/news/1.html", shadowOf((WebView) page.findViewById(R.id.url_webview)).getLastLoadedUrl());
		// This layout has no view with the id web.
		assertNull(page.findViewById(R.id.web));
		Screens.png(page, "trends_page");

		AnnouncementActivity notices = Robolectric.setupActivity(AnnouncementActivity.class);
		ListView items = (ListView) notices.findViewById(R.id.listView_now);
		Standalone.await(() -> Standalone.rows(items) == 2);
		// Row 1 of the announcements opens news page 5.
		shadowOf(items).performItemClick(1);
		WebviewActivity notice = Standalone.next(notices);
		assertEquals(TunnelInfo.PORTAL + "/news/5.html", shadowOf((WebView) notice.findViewById(R.id.url_webview)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsKeptByTheServerAndEmptyTextRefused() throws Exception {
		OldTunnel.signIn("13900000601");
		SuggestionActivity suggestion = Robolectric.setupActivity(SuggestionActivity.class);
		assertNull(suggestion.findViewById(R.id.editText));
		assertNull(suggestion.findViewById(R.id.selectImage));
		((EditText) suggestion.findViewById(R.id.suggestion_et)).setText("   ");
		suggestion.suggestionOnclick(null);
		assertEquals("请输入意见或建议信息", Screens.toast());
		// Counted before the real submit, so the new entry is expected at index before.
		int before = TunnelInfo.feedback().size();
		((EditText) suggestion.findViewById(R.id.suggestion_et)).setText("希望增加公交卡余额提醒");
		suggestion.suggestionOnclick(null);
		Standalone.await(() -> TunnelInfo.feedback().size() == before + 1);
		// Element 1 of the stored entry holds the submitted text.
		assertEquals("希望增加公交卡余额提醒", TunnelInfo.feedback().get(before)[1]);
		Screens.png(suggestion, "suggestion");
	}
}
