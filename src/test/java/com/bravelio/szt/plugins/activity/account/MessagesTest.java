/*
 * Drives MessagesActivity for msg_type 1, the deletable system messages, and msg_type 2, the
 * notices, plus MessageDetailsActivity opened from a row. open() waits until the adapter holds the
 * message rows plus two extra items and the rows are laid out. details() clicks position row + 1,
 * because messages start after position 0. The second test opens two message screens, destroys the
 * first and sends the noLogin broadcast; only the screen still open may show the failure dialog.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;

/** J23: system messages (deletable) and notices; a message's details, with its activity's claim state. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

	private static MessagesActivity open(String type, int rows) {
		Intent intent = new Intent().putExtra("msg_type", type);
		MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lvmssage);
		// The adapter count is rows + 2 once loaded; more than rows laid-out children means the
		// rows can be clicked.
		Plugin.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2 && list.getChildCount() > rows);
		return screen;
	}

	private static MessageDetailsActivity details(MessagesActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.lvmssage);
		// Message n sits at position n + 1, so row 1 is the second child.
		list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
		// Builds the screen from the intent the click started.
		return Robolectric.buildActivity(MessageDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	@Test
	public void messagesOpenAndDelete() throws Exception {
		Members.signIn();
		MessagesActivity messages = open("1", 3);
		Screens.png(messages, "plugin_messages");

		// Message 1 is still unclaimed and message 2 was already claimed, which the two buttons
		// show.
		MessageDetailsActivity unclaimed = details(messages, 1);
		Button claim = (Button) unclaimed.findViewById(R.id.submit_btn);
		Plugin.await(() -> claim.getVisibility() == View.VISIBLE);
		assertTrue(claim.isEnabled());
		// The content shown holds no raw activeId field.
		assertFalse(((TextView) unclaimed.findViewById(R.id.msg_content)).getText().toString().contains("activeId"));
		Screens.png(unclaimed, "plugin_message_details");
		Button claimed = (Button) details(messages, 2).findViewById(R.id.submit_btn);
		Plugin.await(() -> claimed.getVisibility() == View.VISIBLE);
		assertFalse(claimed.isEnabled());
		assertEquals("您已领取！", claimed.getText().toString());

		ListView list = (ListView) messages.findViewById(R.id.lvmssage);
		// Deletes the first message; the count falls from 3 + 2 to 2 + 2.
		list.getChildAt(1).findViewById(R.id.remove).performClick();
		Plugin.await(() -> list.getAdapter().getCount() == 2 + 2);

		MessagesActivity notices = open("2", 2);
		assertEquals("公告", ((TextView) notices.findViewById(R.id.TitleText)).getText().toString());
		// The delete control behind a notice row has zero width, so notices cannot be deleted.
		assertEquals(0, ((ListView) notices.findViewById(R.id.lvmssage)).getChildAt(1).findViewById(R.id.back).getWidth());
	}

	/** The signed-out notice (sent when a request finds no member) shows the login failure on the open screen only. */
	@Test
	public void theSignedOutNoticeShowsTheLoginFailureOnTheOpenScreenOnly() {
		Members.signIn();
		Intent system = new Intent().putExtra("msg_type", "1");
		// This screen is destroyed before the broadcast, so it must not respond.
		Robolectric.buildActivity(MessagesActivity.class, system).setup().destroy();
		Robolectric.buildActivity(MessagesActivity.class, system).setup();
		// Forgets earlier dialogs so only those from the broadcast are counted.
		ShadowDialog.reset();
		BaseApplication.baseApp.sendBroadcast(new Intent("com.bravelio.szt.plugins.noLogin.action"));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one dialog shows the login-failure text: the one from the screen still open.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialogText) != null).count());
	}
}
