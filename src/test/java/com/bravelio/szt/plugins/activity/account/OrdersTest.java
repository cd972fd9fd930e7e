/*
 * Tests the orders screen: its tabbed lists, the details screen for each order type, and
 * cancelling, refunding and deleting. order adds an order to CardOrders with fixed card and
 * third-party payment fields. list waits on the ListView of the fragment added last, which is the
 * tab on show, and status reads a row's state label. The first test acts through the screens and
 * then checks the order objects, which change in place. The second test pages to reach all twelve
 * orders and checks which activity each order type starts.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.activity.card.RechargeHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Screens;
import standin.StandInRunner;
import standin.server.CardOrders;

/** J15: the order lists, a recharge order's details, cancel, refund, delete, paging; which details screen and which orders may be deleted. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {

	private static CardOrders.Order order(String mobile, int type, int status, long money) {
		CardOrders.Order o = CardOrders.create(mobile, type, money);
		// Status and payment fields are set on the created order directly; the screens read them
		// on their next request.
		o.orderStatus = status;
		o.sztCardNo = "328941856";
		o.isThirdparty = "1";
		o.thirdparty = 1;
		o.thirdpartyMoney = money;
		return o;
	}

	/** The order list of the fragment on top, once it shows that many rows. */
	private static ListView list(OrdersActivity orders, int rows) {
		Plugin.await(() -> {
			ListView l = top(orders);
			// The rows plus 2 cover header and footer. At most four data rows need to be laid out,
			// because a long list lays out only what fits on screen.
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == rows + 2 && l.getChildCount() > Math.min(rows, 4);
		});
		return top(orders);
	}

	private static ListView top(OrdersActivity orders) {
		List<Fragment> fragments = orders.getSupportFragmentManager().getFragments();
		// An empty manager, or a top fragment with no view yet, gives null, and list keeps polling
		// past it.
		View view = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1).getView();
		return view == null ? null : (ListView) view.findViewById(R.id.lvorders);
	}

	private static String status(ListView list, int row) {
		// row + 1 skips the header.
		return ((TextView) list.getChildAt(row + 1).findViewById(R.id.order_type)).getText().toString();
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void listsCancelRefundAndDelete() throws Exception {
		String mobile = Members.signIn();
		CardOrders.Order done = order(mobile, CardOrders.TYPE_RECHARGE, CardOrders.DONE, 5000);
		CardOrders.Order unpaid = order(mobile, CardOrders.TYPE_RECHARGE, CardOrders.UNPAID, 3000);
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		ListView all = list(orders, 2);
		// The newest order is listed first, so the unpaid one, created second, is row 0.
		assertEquals("等待付款", status(all, 0));
		assertEquals("交易成功", status(all, 1));
		// Child 1 is the first data row, and a zero-width delete area marks an order that cannot
		// be deleted.
		assertEquals("only finished orders can be deleted", 0, all.getChildAt(1).findViewById(R.id.back).getLayoutParams().width);
		assertTrue(all.getChildAt(2).findViewById(R.id.back).getLayoutParams().width > 0);
		Screens.png(orders, "plugin_orders");

		// radio1 shows the unfinished tab, which must list only the unpaid order.
		orders.findViewById(R.id.radio1).performClick();
		ListView unfinished = list(orders, 1);
		assertEquals("等待付款", status(unfinished, 0));

		// Position 1 is the first data row under the header.
		unfinished.performItemClick(null, 1, 0);
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
				shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
		Plugin.await(() -> details.findViewById(R.id.cancle_btn).getVisibility() == View.VISIBLE);
		Screens.png(details, "plugin_order_details_unpaid");
		details.findViewById(R.id.cancle_btn).performClick();
		Plugin.await(details::isFinishing);
		// Cancelling from the details screen must change the status of the order kept in
		// CardOrders.
		assertEquals(CardOrders.CANCELLED, unpaid.orderStatus);
		// the unfinished tab is removed and added again: its receiver goes and comes with it
		orders.findViewById(R.id.radio0).performClick();
		orders.findViewById(R.id.radio1).performClick();
		orders.findViewById(R.id.radio0).performClick();
		// Idling the main looper runs the pending fragment changes, so the tab's removal and
		// re-adding, with its receiver, complete here.
		shadowOf(Looper.getMainLooper()).idle();

		CardOrders.Order paid = order(mobile, CardOrders.TYPE_RECHARGE, CardOrders.PAID, 2000);
		// Built directly with the order number extra, so no list click is needed.
		OrderDetailsActivity refund = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra(OrderDetailsActivity.orderNoKey, paid.orderNo)).setup().get();
		Plugin.await(() -> paid.orderNo.equals(((TextView) refund.findViewById(R.id.order_id)).getText().toString()));
		assertEquals("等待充值", ((TextView) refund.findViewById(R.id.order_state)).getText().toString());
		assertEquals("328941856", ((TextView) refund.findViewById(R.id.order_card_number)).getText().toString());
		// On this paid order, the retry button asks for confirmation and then must move the order
		// into refunding.
		refund.findViewById(R.id.retry_btn).performClick();
		confirm();
		Plugin.await(refund::isFinishing);
		assertEquals(CardOrders.REFUNDING, paid.orderStatus);

		OrdersActivity again = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		all = list(again, 3);
		// trim allows for whitespace around this label.
		assertEquals("订单退款中", status(all, 0).trim());
		assertEquals("订单取消", status(all, 1));
		// Child 3 is the third data row: the finished order created first, now the oldest.
		all.getChildAt(3).findViewById(R.id.remove).performClick();
		confirm();
		list(again, 2);
		// Deleting must leave two rows and set the finished order's status to 14.
		assertEquals(14, done.orderStatus);
	}

	@Test
	public void detailsScreenByOrderTypeAndPaging() throws Exception {
		String mobile = Members.signIn();
		// Each type goes with the screen at the same index in screens. Type 18 starts no screen
		// and shows a toast instead.
		int[] types = { 3, 4, 1, 16, 18, 2, 9 };
		Class<?>[] screens = { OrderDetailsMoveMoneyActivity.class, OrderDetailsReturnCardActivity.class,
				OrderDetailsActivity.class, OrderDetailsRechargePhoneBillActivity.class, WebViewActivity.class,
				OrderDetailsActivity.class, OrderDetailsActivity.class };
		// Created in reverse so that, newest first, the list shows them in array order.
		for (int i = types.length - 1; i >= 0; i--) {
			order(mobile, types[i], CardOrders.DONE, 1000);
		}
		// These five are newer, so they fill rows 0-4. With ten rows a page, the last two typed
		// orders fall on the second page.
		for (int i = 0; i < 5; i++) {
			order(mobile, CardOrders.TYPE_RECHARGE, CardOrders.DONE, 1000);
		}
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		ListView all = list(orders, 10);
		all.scrollListBy(5000);
		Plugin.await(() -> orders.findViewById(R.id.listview_footer_content) != null
				&& orders.findViewById(R.id.listview_footer_content).isShown());
		((View) orders.findViewById(R.id.listview_footer_content).getParent()).performClick();
		Plugin.await(() -> all.getAdapter().getCount() == 12 + 2);

		for (int i = 0; i < types.length; i++) {
			// Position 5 + i + 1 skips the header and the five recharge orders.
			all.performItemClick(null, 5 + i + 1, 0);
			// Taken for every type so the started-activity queue stays in step; for type 18
			// nothing was started and the value is not used.
			Intent started = shadowOf(orders).getNextStartedActivity();
			if (types[i] == 18) {
				assertEquals("订单异常", Screens.toast());
				continue;
			}
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		CardOrders.Order move = order(mobile, CardOrders.TYPE_MOVE_MONEY, CardOrders.DONE, 1850);
		OrderDetailsMoveMoneyActivity moved = Robolectric.buildActivity(OrderDetailsMoveMoneyActivity.class,
				new Intent().putExtra(OrderDetailsMoveMoneyActivity.orderNoKey, move.orderNo)).setup().get();
		// The wait ends once this move-money order's details have loaded with its done state.
		Plugin.await(() -> "余额转移成功".equals(((TextView) moved.findViewById(R.id.order_state)).getText().toString()));
		Screens.png(moved, "plugin_order_details_move");

		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra(OrderDetailsActivity.orderNoKey, "none")).setup().get();
		details.findViewById(R.id.TitleTextRight).performClick();
		RechargeHelpActivity help = Robolectric.buildActivity(RechargeHelpActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.kefu_btn).performClick();
		// The customer service button must start an intent with a tel: URI.
		assertTrue(shadowOf(help).getNextStartedActivity().getDataString().startsWith("tel:"));
		Screens.png(help, "plugin_recharge_help");
	}
}
