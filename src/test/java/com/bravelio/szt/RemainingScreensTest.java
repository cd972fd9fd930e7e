/*
 * Opens screens that need no data and checks the title each one shows, saving a screenshot of
 * each. It also checks the game screen's install button when the game's app is missing. A last
 * test adds a friend's card number, which is checked for length, and sees the card listed after
 * the bind screen's result comes back.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.activity.PhotoDesignActivity;
import com.bravelio.szt.activity.PhotoHomePageActivity;
import com.bravelio.szt.activity.TabhostActivity;
import com.bravelio.szt.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.StandInServer;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemainingScreensTest {

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.map_txvTitle)).getText().toString();
	}

	@Test
	public void theStaticScreensOpen() throws Exception {
		StandInServer.start();
		// Each row pairs an activity class with the title it must show in map_txvTitle.
		Object[][] screens = { { HandBookActivity.class, "充值手册" }, { AdvertisementActivity.class, "小鱼支付" },
				{ AdvertisementFActivity.class, "小鱼支付" }, { OperatingGuideActivity.class, "使用指南" },
				{ ConstantlyQuestionsActivity.class, "常见问题" }, { MyOrderSecondActivity.class, "订单信息" },
				{ TransactionDetailsActivity.class, "交易明细" }, { RechargeBillActivity.class, "充值账单" },
				{ LeDouGameActivity.class, "乐逗游戏" }, { EditorConsigneeActivity.class, "收货人信息" },
				{ PhotoHomePageActivity.class, "定制" }, { PhotoDesignActivity.class, "定制" },
				{ WebviewGuangActivity.class, "交通卡" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
			// The class's simple name is the assertion message, so a failure names the screen
			// whose title differs.
			assertEquals(((Class<?>) screen[0]).getSimpleName(), screen[1], title(activity));
			Screens.png(activity, ((Class<?>) screen[0]).getSimpleName());
		}
		// the game coins need the QQ app: not installed, so its page in the market opens
		LeDouGameActivity game = Robolectric.setupActivity(LeDouGameActivity.class);
		game.installBtnOnclick(null);
		// No such app is installed in the test environment, so the button opens the app's market
		// page instead.
		assertEquals("market://details?id=com.tencent.mobileqq", shadowOf(game).getNextStartedActivity().getDataString());
		TabhostActivity home = Robolectric.setupActivity(TabhostActivity.class);
		Screens.png(home, "TabhostActivity");
	}

	@Test
	public void aFriendsCardIsCheckedAndListed() throws Exception {
		StandInServer.start();
		FriendsNumListActivity friends = Robolectric.setupActivity(FriendsNumListActivity.class);
		friends.addFriendOnclick(null);
		FriendsNumBindActivity bind = Standalone.next(friends);
		((ClearEditText) bind.findViewById(R.id.editText_name)).setText("小明");
		((ClearEditText) bind.findViewById(R.id.editText_cardNo)).setText("3620001234");
		bind.bindCard(null);
		// A ten-digit number is refused with a toast. The nine-digit number below is accepted, and
		// the bind screen finishes with a result.
		assertEquals("请输入正确的交通卡号", Screens.toast());
		((ClearEditText) bind.findViewById(R.id.editText_cardNo)).setText("362000123");
		bind.bindCard(null);
		assertEquals(true, bind.isFinishing());
		// The bind screen's result is passed back to the list by hand. The list gains its single
		// row only from this result.
		shadowOf(friends).receiveResult(shadowOf(friends).getNextStartedActivityForResult().intent,
				shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		ListView list = (ListView) friends.findViewById(R.id.friends_lv);
		assertEquals(1, list.getAdapter().getCount());
		Screens.png(friends, "friends_num_list");
	}
}
