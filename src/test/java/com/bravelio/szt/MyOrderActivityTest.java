/*
 * Drives the member's order list and the order-details screen it opens. Each test signs in with
 * its own number, places orders through tunnel calls 0x3034 and 0x3013, then opens MyOrderActivity
 * and works its ListView. The first test follows paging: ten rows arrive, a scroll loads two more,
 * then the loading row goes away, and a tap opens the details of the newest order. The other two
 * continue an unpaid order from its details through the shared unfinishedOrder helper, once with
 * payType 1 and a card tap, once with payType 3 and a result returned from PluginActivity.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bestpay.plugin.PluginActivity;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.device.SimulatedCard;
import standin.server.TunnelOrders;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderActivityTest {

	@Test
	public void rechargeOrdersPageAndOpenTheirDetails() throws Exception {
		// A fresh number means the list holds only the twelve orders placed below.
		OldTunnel.signIn("13900000201");
		OldTunnel.call(0x3034, "{\"sztCard\":\"362000201\",\"type\":0}");
		// totalAmount is i * 1000.0, so 1000.0 up to 12000.0; the list shows it divided by 100, so
		// the last one (12000.0) reads ￥120.0.
		for (int i = 1; i <= 12; i++) {
			OldTunnel.call(0x3013, "{\"sztType\":0,\"sztCard\":\"362000201\",\"totalAmount\":" + i * 1000.0 + ",\"payType\":1}");
		}
		MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		// rows() leaves out the loading footer, so this waits for exactly one page of ten orders.
		Standalone.await(() -> Standalone.rows(list) == 10);
		// newest first: the last order asked 120 yuan
		assertEquals("￥120.0", ((TextView) list.getChildAt(0).findViewById(R.id.payment_money_textView)).getText().toString());
		// a tap on the loading row at the end opens nothing
		shadowOf(list).performItemClick(10);
		// Positions 0 to 9 are orders, so position 10 is the footer and the click starts no
		// screen.
		assertNull(shadowOf(orders).peekNextStartedActivity());
		Screens.png(orders, "my_orders");

		// The listener sees first 1, visible 10 and total 11, so the footer is in view; the idle
		// state that follows makes it load the next page.
		Standalone.scrollToEnd(list, 1, 10);
		Standalone.await(() -> Standalone.rows(list) == 12);
		// Total 13 is the 12 orders plus the footer; with no further page the footer is removed.
		Standalone.scrollToEnd(list, 3, 10);
		Standalone.await(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getCount());

		// Row 0 is the newest order, the 12000.0 one, which is why its intent carries that
		// totalAmount.
		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(orders).peekNextStartedActivity();
		assertEquals(PhoneInformationActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(12000.0, details.getDoubleExtra("totalAmount", 0), 0);
		PhoneInformationActivity info = Standalone.next(orders);
		// The details fill in after a tunnel reply, so this waits until the number shown matches
		// the orderNo extra.
		Standalone.await(() -> details.getStringExtra("orderNo").equals(((TextView) info.findViewById(R.id.order_num)).getText().toString()));
	}

	/** Binds the card, places an unpaid recharge order of it and opens the order from the member's orders. */
	private static PhoneInformationActivity unfinishedOrder(String card, double fen, int payType) throws Exception {
		OldTunnel.call(0x3034, "{\"sztCard\":\"" + card + "\",\"type\":0}");
		OldTunnel.call(0x3013, "{\"sztType\":0,\"sztCard\":\"" + card + "\",\"totalAmount\":" + fen + ",\"payType\":" + payType + "}");
		MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		// The member is new, so its one order is the only row and sits at position 0.
		Standalone.await(() -> Standalone.rows(list) == 1);
		shadowOf(list).performItemClick(0);
		PhoneInformationActivity info = Standalone.next(orders);
		// The card number appears only once the details reply arrives; callers get a screen that
		// is already filled.
		Standalone.await(() -> card.equals(Screens.text(info, R.id.pay_card_number)));
		return info;
	}

	@Test
	public void unfinishedCardRechargeIsPaidThenWrittenOnceTapped() throws Exception {
		OldTunnel.signIn("13900000202");
		// Without NFC on, the card tap below reaches no screen.
		CardTaps.enableNfc();
		// The final balance of 3250 is this 1200 plus the order's 2050.0.
		SimulatedCard card = new SimulatedCard(362000202, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		// a fresh start holds no card tap; the order has jiao (20.50 yuan)
		SZTCardOperator.intentReadCard = null;
		PhoneInformationActivity info = unfinishedOrder("362000202", 2050.0, 1);
		// An unpaid order shows the continue-pay bar.
		assertEquals(View.VISIBLE, info.findViewById(R.id.goonpay_ll).getVisibility());
		Screens.png(info, "continue_pay");
		// The flag is reset in finally so a failed step leaves no paid payments for later tests.
		PayTask.setPaid(true);
		try {
			info.findViewById(R.id.goonpay_btn).performClick();
			CardRechargeTest.started(UserLoginActivity.class);
		} finally {
			PayTask.setPaid(false);
		}
		CardTaps.tap(card);
		CardRechargeTest.started(PukaDepositSuccessActivity.class);
		// 1200 + 2050 = 3250: the order's amount is written once.
		assertEquals(3250, card.balance());
	}

	/** A BestPay order continued from the orders: until the provider's notice arrives it is asked for every 2 s on the clock. */
	@Test
	public void continuedBestPayOrderIsPolledUntilPaidWithoutHoldingTheScreen() throws Exception {
		OldTunnel.signIn("13900000203");
		// payType 3 sends the continued payment to PluginActivity rather than PayTask.
		PhoneInformationActivity info = unfinishedOrder("362000203", 2000.0, 3);
		info.findViewById(R.id.goonpay_btn).performClick();
		Intent pay = CardRechargeTest.startedIntent(PluginActivity.class);
		// The intent the screen started carries the ORDERSEQ used to look the order up afterwards.
		shadowOf(info).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("result", "支付成功"));
		// Within 1.5 s no single pass of the main looper may take 1 s or more, so any waiting for
		// the notice happens off the main thread.
		assertTrue(Standalone.slowestIdle(1500) < 1000);
		assertTrue(TunnelOrders.paid(pay.getStringExtra("ORDERSEQ"), -1));
		CardRechargeTest.started(UserLoginActivity.class);
	}
}
