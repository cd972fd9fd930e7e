/*
 * Runs the feedback flow from the list screen: the existing entry with its reply, a refused empty
 * send, a send with a gallery picture, and deleting the new entry. The list starts
 * SuggestionActivity for a result. The test builds that screen from the captured intent, then
 * passes its result code back with receiveResult, after which the list is expected to show two
 * rows. Rows are checked through the list's drawn children, so the waits cover both the adapter
 * count and the laid-out rows.
 */
package com.bravelio.szt.plugins.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.Screens;
import standin.StandInRunner;
import standin.device.Gallery;

/** J24: the feedback list with the service's reply; an empty feedback is refused; one with a picture is sent and listed; delete. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

	@Test
	public void sendWithPictureAndDelete() throws Exception {
		Members.signIn();
		SuggestionListActivity list = Robolectric.buildActivity(SuggestionListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The signed-in member starts with one feedback entry, and it carries a reply, so its
		// reply area is visible.
		Plugin.await(() -> rows.getChildCount() == 1);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.replyLayout).getVisibility());

		list.findViewById(R.id.addBtn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		SuggestionActivity send = Robolectric.buildActivity(SuggestionActivity.class, add.intent).setup().get();
		// The send screen must not use suggestion_et or map_txvTitle; its text goes into editText
		// instead.
		assertNull(send.findViewById(R.id.suggestion_et));
		assertNull(send.findViewById(R.id.map_txvTitle));
		send.findViewById(R.id.sendBtn).performClick();
		// Sending with no text is refused at once with a toast.
		assertEquals("请输入反馈内容", Screens.toast());

		send.findViewById(R.id.selectImage).performClick();
		Gallery.pick(send, Color.RED);
		((EditText) send.findViewById(R.id.editText)).setText("站点的读卡器有时读不到卡");
		Screens.png(send, "plugin_suggestion");
		send.findViewById(R.id.sendBtn).performClick();
		Plugin.await(send::isFinishing);
		assertEquals(SuggestionListActivity.SUGGESTION_RESULTCODE, shadowOf(send).getResultCode());

		shadowOf(list).receiveResult(add.intent, shadowOf(send).getResultCode(), null);
		// Both counts are awaited, since the adapter can hold two entries before the ListView has
		// laid out two rows.
		Plugin.await(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
		// The new entry is drawn first, at row 0.
		View sent = rows.getChildAt(0);
		ImageView img = (ImageView) sent.findViewById(R.id.img);
		// the sent picture comes back from the server (a JPEG now)
		Plugin.await(() -> img.getDrawable() instanceof BitmapDrawable
				&& Color.red(((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(10, 10)) > 200
				&& Color.green(((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(10, 10)) < 50);
		// The new entry has no reply yet, so its reply area is gone.
		assertEquals(View.GONE, sent.findViewById(R.id.replyLayout).getVisibility());
		Screens.png(list, "plugin_suggestion_list");

		sent.findViewById(R.id.remove).performClick();
		Plugin.await(() -> rows.getAdapter().getCount() == 1);
		// The remaining row must not be the deleted entry, whose text mentioned the card reader.
		assertFalse(((TextView) rows.getChildAt(0).findViewById(R.id.content)).getText().toString().contains("读卡器"));
	}
}
