/*
 * Checks the member overview fragment and the More screen by clicking each entry and naming the
 * screen or action it starts. MeFragment is hosted in a bare FragmentActivity after the member is
 * signed in and the account topped up. The test waits for the balance to load before reading the
 * other views. The opened helper turns the next started intent into one comparable string, so each
 * entry needs a single assertEquals.
 */
package com.bravelio.szt.plugins.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.activity.account.AccountInfoActivity;
import com.bravelio.szt.plugins.activity.account.AccountRecordActivity;
import com.bravelio.szt.plugins.activity.account.AccountSecurityActivity;
import com.bravelio.szt.plugins.activity.account.CardBagActivity;
import com.bravelio.szt.plugins.activity.account.LoginActivity;
import com.bravelio.szt.plugins.activity.account.MessagesActivity;
import com.bravelio.szt.plugins.activity.account.OrdersActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.activity.more.AboutMeActivity;
import com.bravelio.szt.plugins.activity.more.ConstantlyQuestionsActivity;
import com.bravelio.szt.plugins.activity.more.SuggestionListActivity;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.PluginAccounts;

/** J17: the member overview (balance, name, badges) and its entries; the More screen's entries, feedback only when signed in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeAndMoreTest {

	/**
	 * Returns the started activity's class name, followed by its msg_type extra when there is one,
	 * so the message and notice entries read as MessagesActivity plus 1 or 2. An intent without a
	 * component, such as a dial intent, becomes its action, a space and its data URI.
	 */
	private static String opened(android.app.Activity from, int id) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString()
				: intent.getComponent().getClassName() + (intent.hasExtra("msg_type") ? intent.getStringExtra("msg_type") : "");
	}

	@Test
	public void memberOverviewOpensTheMemberScreens() throws Exception {
		String mobile = Members.signIn();
		// 1250 fen credited to the account is expected to show as 12.50.
		PluginAccounts.topUp(mobile, 1250, "账户充值");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The message badge count is seeded in preferences before the fragment is added, and the
		// fragment is expected to show 3. No notice count is seeded, so the notice badge stays
		// hidden.
		PreferenceUtils.setPrefInt(host, "sys_msg_num", 3);
		// commitNow attaches the fragment synchronously, so its views are in the host's window
		// right after this line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
		TextView balance = (TextView) host.findViewById(R.id.tvbalance);
		Plugin.await(() -> balance.getText().toString().equals("12.50"));
		assertEquals(mobile, ((TextView) host.findViewById(R.id.tvusernum)).getText().toString());
		assertEquals("3", ((TextView) host.findViewById(R.id.msgNum)).getText().toString());
		assertEquals(View.GONE, host.findViewById(R.id.noticeNum).getVisibility());
		Screens.png(host, "plugin_me");

		assertEquals(AccountInfoActivity.class.getName(), opened(host, R.id.setup_rl));
		assertEquals(AccountRecordActivity.class.getName(), opened(host, R.id.btn_get_auth));
		assertEquals(CardBagActivity.class.getName(), opened(host, R.id.card_bag_rl));
		assertEquals(OrdersActivity.class.getName(), opened(host, R.id.my_order_rl));
		assertEquals(MessagesActivity.class.getName() + "1", opened(host, R.id.my_msg_rl));
		assertEquals(MessagesActivity.class.getName() + "2", opened(host, R.id.my_notice_rl));
		assertEquals(AccountSecurityActivity.class.getName(), opened(host, R.id.my_account_rl));
	}

	@Test
	public void moreOpensGuideQuestionsAboutFeedbackAndHotline() throws Exception {
		Members.signIn();
		// MoreFragment is built through Robolectric's activity controller, the same way as the
		// other screens.
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		Screens.png(more, "plugin_more_menu");
		assertEquals(WebViewActivity.class.getName(), opened(more, R.id.my_guide_rl));
		assertEquals(ConstantlyQuestionsActivity.class.getName(), opened(more, R.id.my_question_rl));
		assertEquals(AboutMeActivity.class.getName(), opened(more, R.id.my_aboutme_rl));
		assertEquals(SuggestionListActivity.class.getName(), opened(more, R.id.my_opinion_rl));
		assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", opened(more, R.id.my_news_rl));

		// Clearing and re-reading the saved config drops the sign-in, after which the feedback
		// entry must open LoginActivity instead of the suggestion list.
		AppSaveConfig.clearLocation();
		AppSaveConfig.readAppConfig();
		assertEquals(LoginActivity.class.getName(), opened(more, R.id.my_opinion_rl));
	}
}
