/*
 * Takes the phone top-up screen from an incomplete number, through a failed and then a successful
 * payment, on to the result and order screens. The operator text and the face-value grid appear
 * only once a full number has been entered, so the test waits for both. The payment outcome is set
 * with PayTask.setPaid, which is reset after each test. The order that a payment press creates is
 * read back from CardOrders.of(mobile).get(0).
 */
package com.bravelio.szt.plugins.activity.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.activity.account.OrderDetailsRechargePhoneBillActivity;
import com.bravelio.szt.plugins.activity.card.RechargeResultPhoneBillSucceedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.CardOrders;

/** J16: a number's operator and face values; a short number is refused; unpaid, then paid; the order's details. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBillTest {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void topUpAPhone() throws Exception {
		String mobile = Members.signIn();
		RechargePhoneBill bill = Robolectric.buildActivity(RechargePhoneBill.class).setup().get();
		EditText number = (EditText) bill.findViewById(R.id.et_phone_num);
		GridView tags = (GridView) bill.findViewById(R.id.tagGrid);
		// Seven digits are not a full number: the grid stays disabled, so no amount can be picked
		// and the pay press asks for an amount.
		number.setText("1380013");
		bill.findViewById(R.id.pay_btn).performClick();
		assertEquals("请选择充值金额", Screens.toast());
		assertFalse(tags.isEnabled());

		number.setText("13800138001");
		// The full eleven-digit number loads its operator and enables the grid; both are awaited
		// together.
		Plugin.await(() -> Screens.text(bill, R.id.qcellcore).equals("广东广州移动") && tags.isEnabled());
		assertEquals(6, tags.getAdapter().getCount());
		// Position 1 of the six face values is the one shown as 50.00元.
		tags.performItemClick(null, 1, 1);
		assertEquals("50.00元", Screens.text(bill, R.id.recharge_tv));
		Screens.png(bill, "plugin_phone_bill");

		bill.findViewById(R.id.pay_btn).performClick();
		Plugin.await(() -> "支付失败".equals(Screens.toast()));
		// The failed payment still leaves an order, in UNPAID state, holding the number that was
		// typed.
		CardOrders.Order order = CardOrders.of(mobile).get(0);
		assertEquals(CardOrders.UNPAID, order.orderStatus);
		assertEquals("13800138001", order.rechargeMobile);

		PayTask.setPaid(true);
		// With payment switched on, the same pay button succeeds, finishes the screen and starts
		// the success screen.
		bill.findViewById(R.id.pay_btn).performClick();
		Plugin.await(bill::isFinishing);
		Intent result = shadowOf(bill).getNextStartedActivity();
		RechargeResultPhoneBillSucceedActivity succeed = Robolectric.buildActivity(
				RechargeResultPhoneBillSucceedActivity.class, result).setup().get();
		// The order is read again so its number can be matched on the success screen once that
		// screen has loaded.
		CardOrders.Order paid = CardOrders.of(mobile).get(0);
		Plugin.await(() -> Screens.text(succeed, R.id.order_number).equals(paid.orderNo));
		assertEquals("13800138001", Screens.text(succeed, R.id.order_card_number));
		assertEquals("50.00", Screens.text(succeed, R.id.recharge_tv));
		Screens.png(succeed, "plugin_phone_bill_succeed");

		OrderDetailsRechargePhoneBillActivity details = Robolectric.buildActivity(OrderDetailsRechargePhoneBillActivity.class,
				new Intent().putExtra(OrderDetailsRechargePhoneBillActivity.orderNoKey, paid.orderNo)).setup().get();
		// Opened by order number, the details screen must show the paid order's state.
		Plugin.await(() -> Screens.text(details, R.id.order_state).equals("交易成功"));
		Screens.png(details, "plugin_phone_bill_order");
	}
}
