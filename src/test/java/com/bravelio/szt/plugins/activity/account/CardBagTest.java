/*
 * Checks the card bag's count of usable vouchers and the voucher and coupon screens it opens.
 * Three vouchers are added for the signed-in member. One of them is expected to show a validity
 * date and the other two status words, and the bag must count only the first. Each child screen is
 * built by hand from the intent the bag started, because Robolectric does not launch it.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.server.PluginAccounts;
import standin.server.PluginRecharge;
import standin.StandInRunner;

/** J21: the card bag counts the usable vouchers; the voucher list tells valid, expired and used ones apart. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardBagTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cardBagOpensVouchersAndCoupons() throws Exception {
		String mobile = Members.signIn();
		PluginRecharge.addVoucher(mobile, "充值代金券", 500);
		PluginAccounts.voucher(mobile, "新用户代金券", 1000, true, false);
		PluginAccounts.voucher(mobile, "充值代金券", 200, false, true);
		CardBagActivity bag = Robolectric.buildActivity(CardBagActivity.class).setup().get();
		Plugin.await(() -> bag.findViewById(R.id.num_vouchers).getVisibility() == View.VISIBLE);
		// Only one voucher is usable, so the label must read 1张.
		assertEquals("1张", text(bag.getWindow().getDecorView(), R.id.num_vouchers));
		Screens.png(bag, "plugin_card_bag");

		bag.findViewById(R.id.my_vouchers_rl).performClick();
		Intent intent = shadowOf(bag).getNextStartedActivity();
		VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class, intent).setup().get();
		ListView list = (ListView) vouchers.findViewById(R.id.lvvouchers);
		Plugin.await(() -> list.getChildCount() == 3);
		assertEquals("5.00元", text(list.getChildAt(0), R.id.money));
		// Only the prefix is compared because the rest of the text is a date. The 500 voucher
		// shows as 5.00元.
		assertEquals("有效期至 ", text(list.getChildAt(0), R.id.surplus_data).substring(0, 5));
		// Rows follow the order in which the vouchers were added; the second and third show a
		// status instead of a date.
		assertEquals("已过期", text(list.getChildAt(1), R.id.surplus_data));
		assertEquals("已失效", text(list.getChildAt(2), R.id.surplus_data));
		Screens.png(vouchers, "plugin_vouchers");

		bag.findViewById(R.id.my_coupon_rl).performClick();
		CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, shadowOf(bag).getNextStartedActivity())
				.setup().get();
		assertEquals("生活优惠券", text(coupon.getWindow().getDecorView(), R.id.TitleText));
		// No coupons were added, so the coupon screen shows its empty view.
		assertEquals(View.VISIBLE, coupon.findViewById(R.id.noData).getVisibility());
	}
}
