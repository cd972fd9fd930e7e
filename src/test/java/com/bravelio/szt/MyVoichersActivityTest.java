/*
 * Checks the voucher screen's three tabs and the paging of its list. The unused tab shows current
 * vouchers in the order given, the used tab shows redeemed ones, and the expired tab shows those
 * past their end date. The list loads ten rows per page and drops its loading footer once all
 * vouchers are shown.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.TunnelVouchers;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyVoichersActivityTest {

	private static ListView list(MyVoichersActivity activity) {
		// Each tab puts its own fragment into realtabcontent. Searching from there finds the list
		// of the tab now showing.
		return (ListView) activity.findViewById(R.id.realtabcontent).findViewById(R.id.vouchers_listView);
	}

	@Test
	public void tabsShowUnusedUsedAndExpiredVouchersOfTheMember() throws Exception {
		String member = "13900000101";
		OldTunnel.signIn(member);
		TunnelVouchers.give(member, "充值立减5元", 500, "2015-01-01", "2099-12-31");
		TunnelVouchers.give(member, "充值立减10元", 1000, "2015-01-01", "2099-12-31");
		// give returns the new voucher's handle, which use marks as redeemed at once. This voucher
		// shows only on the used tab.
		TunnelVouchers.use(member, TunnelVouchers.give(member, "新用户礼券", 200, "2015-01-01", "2099-12-31"));
		// An end date of 2015-02-28 has already passed, so this voucher goes to the expired tab.
		TunnelVouchers.give(member, "春节礼券", 300, "2015-01-01", "2015-02-28");

		MyVoichersActivity activity = Robolectric.setupActivity(MyVoichersActivity.class);
		// Of four vouchers, only the two unused and unexpired ones are listed on the first tab.
		Standalone.await(() -> Standalone.rows(list(activity)) == 2);
		TextView name = (TextView) list(activity).getChildAt(0).findViewById(R.id.vouchers_name);
		assertEquals("充值立减5元", name.getText().toString());
		Screens.png(activity, "my_vouchers");

		FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		Standalone.await(() -> Standalone.rows(list(activity)) == 1);
		assertEquals("新用户礼券", ((TextView) list(activity).getChildAt(0).findViewById(R.id.vouchers_name)).getText().toString());
		tabs.setCurrentTab(2);
		Standalone.await(() -> Standalone.rows(list(activity)) == 1);
		assertEquals("春节礼券", ((TextView) list(activity).getChildAt(0).findViewById(R.id.vouchers_name)).getText().toString());
	}

	@Test
	public void theListLoadsTheNextPageAtItsEndAndStopsAtTheTotal() throws Exception {
		String member = "13900000102";
		OldTunnel.signIn(member);
		for (int i = 1; i <= 12; i++) {
			TunnelVouchers.give(member, "礼券" + i, 100 * i, "2015-01-01", "2099-12-31");
		}
		MyVoichersActivity activity = Robolectric.setupActivity(MyVoichersActivity.class);
		ListView list = list(activity);
		Standalone.await(() -> Standalone.rows(list) == 10);

		// the user scrolls to the loading row at the end: the next page is asked for
		list.setSelection(list.getCount() - 1);
		Standalone.scrollToEnd(list, 1, 10);
		Standalone.await(() -> Standalone.rows(list) == 12);
		// at the end of all 12 the loading row goes
		Standalone.scrollToEnd(list, 3, 10);
		Standalone.await(() -> list.getFooterViewsCount() == 0);
		// Twelve vouchers at ten per page take two loads. Once the footer is removed, the adapter
		// count equals the total.
		assertEquals(12, list.getAdapter().getCount());
	}
}
