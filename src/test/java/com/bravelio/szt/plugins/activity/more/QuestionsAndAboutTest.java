/*
 * Checks paging in the common-questions list and the links on the about screen. Paging is driven
 * by scrolling the ExpandableListView by a large amount. The first load shows 20 groups, one
 * scroll brings the total to 25, and a second scroll shows the no-more text in loadmore_text. The
 * about test clicks each link, reads web_url from the started intent and opens that asset to prove
 * the page is present.
 */
package com.bravelio.szt.plugins.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import standin.Screens;
import standin.StandInRunner;

/** J25: the common questions, twenty a page, the next page when scrolled to the end; J26: about us and its pages. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionsAndAboutTest {

	@Test
	public void questionsPageWhenScrolledToTheEnd() throws Exception {
		Members.signIn();
		ConstantlyQuestionsActivity screen = Robolectric.buildActivity(ConstantlyQuestionsActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.list_guide);
		// The adapter is set only once the first page has loaded, so it is awaited for null before
		// its group count.
		Plugin.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 20);
		list.expandGroup(0);
		Screens.png(screen, "plugin_questions");

		// Scrolling by 5000 is meant to reach the end of the list, which is where the next page is
		// requested.
		list.scrollListBy(5000);
		Plugin.await(() -> list.getExpandableListAdapter().getGroupCount() == 25);
		list.scrollListBy(5000);
		Plugin.await(() -> "没有更多了".equals(((TextView) screen.findViewById(R.id.loadmore_text)).getText().toString()));
	}

	@Test
	public void aboutUsOpensThePlainPages() throws Exception {
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		// The about list has three entries, and the version text below must match exactly.
		assertEquals(3, ((ListView) about.findViewById(R.id.aboutme)).getAdapter().getCount());
		assertEquals("版本：V2.1.4", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
		Screens.png(about, "plugin_about");
		// Each link must start WebViewActivity with a web_url inside the app's assets.
		for (int id : new int[] { R.id.privacy, R.id.tos }) {
			about.findViewById(id).performClick();
			Intent intent = shadowOf(about).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			String url = intent.getStringExtra("web_url");
			try (InputStream page = RuntimeEnvironment.getApplication().getAssets()
					.open(url.substring("file:///android_asset/".length()))) {
				assertEquals('<', page.read());
			}
		}
	}
}
