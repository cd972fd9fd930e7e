/*
 * Drives the phone-bill order details screen against orders written directly into CardOrders: one
 * unpaid order is paid from the screen and a second is cancelled. unpaid(String) builds the order
 * record, and open() starts the details screen on that order's number and waits until the number
 * is shown. The test then acts only through the screen's buttons and checks both the screen and
 * the order record. PayTask.setPaid decides whether a payment press succeeds, so it is shared
 * static state that the @After method resets.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.CardOrders;

/** J16 from the order list: an unpaid phone-bill order is paid again or cancelled; a paid one is topped up at once. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBillOrderTest {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	/**
	 * Creates the order for the signed-in member, then fills in the phone-bill fields on the
	 * returned record; the recharge number set here is what the details screen is later expected
	 * to show as order_card_number.
	 */
	private static CardOrders.Order unpaid(String mobile) {
		CardOrders.Order o = CardOrders.create(mobile, 16, 5000);
		o.rechargeMobile = "13800138001";
		o.cardType = 11;
		o.isThirdparty = "1";
		o.thirdparty = 1;
		o.thirdpartyMoney = 5000;
		return o;
	}

	private static OrderDetailsRechargePhoneBillActivity open(CardOrders.Order o) {
		Intent intent = new Intent().putExtra(OrderDetailsRechargePhoneBillActivity.orderNoKey, o.orderNo);
		OrderDetailsRechargePhoneBillActivity details = Robolectric.buildActivity(OrderDetailsRechargePhoneBillActivity.class,
				intent).setup().get();
		// Setup returns before the order has been shown, so this waits until order_id holds this
		// order's number; without the wait the state and number reads below could see an empty
		// screen.
		Plugin.await(() -> Screens.text(details, R.id.order_id).equals(o.orderNo));
		return details;
	}

	@Test
	public void payAgainOrCancel() throws Exception {
		String mobile = Members.signIn();
		CardOrders.Order toPay = unpaid(mobile);
		OrderDetailsRechargePhoneBillActivity details = open(toPay);
		assertEquals("等待付款", Screens.text(details, R.id.order_state));
		assertEquals("13800138001", Screens.text(details, R.id.order_card_number));
		// An unpaid order must offer the cancel button alongside the pay button.
		assertEquals(View.VISIBLE, details.findViewById(R.id.cancle_btn).getVisibility());
		Screens.png(details, "plugin_phone_bill_order_unpaid");

		PayTask.setPaid(true);
		details.findViewById(R.id.order_btn).performClick();
		Plugin.await(() -> Screens.text(details, R.id.order_state).equals("交易成功"));
		// The order record itself is checked, not only the screen text, so the payment must have
		// reached the order's status in CardOrders.
		assertEquals(CardOrders.DONE, toPay.orderStatus);
		assertEquals(View.GONE, details.findViewById(R.id.order_btn).getVisibility());
		Screens.png(details, "plugin_phone_bill_order_done");

		CardOrders.Order toCancel = unpaid(mobile);
		OrderDetailsRechargePhoneBillActivity cancel = open(toCancel);
		cancel.findViewById(R.id.cancle_btn).performClick();
		// Cancelling finishes the details screen; waiting for isFinishing gives the cancel request
		// time to change the order status checked on the next line.
		Plugin.await(cancel::isFinishing);
		assertEquals(CardOrders.CANCELLED, toCancel.orderStatus);
	}
}
