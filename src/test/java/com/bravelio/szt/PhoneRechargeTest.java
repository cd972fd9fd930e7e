/*
 * Drives the phone-number recharge started from the home tab. @Before signs in and sets up
 * MainActivity; recharge() types a number into the static TabhostOneFragment.autoTv and presses
 * the deposit button. paidRecharge registers a new phone card with TunnelOrders and makes PayTask
 * report paid, which @After resets. The tests follow the order's status in TunnelOrders: PAID
 * while the order screen is open, WRITING once the second screen shows, DONE after a status query.
 */
package com.bravelio.szt;

import static com.bravelio.szt.CardRechargeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.TunnelOrders;

/** Standalone app: recharge a phone-number transit card (J10). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRechargeTest {

	/**
	 * Set up again for each test, so a test never sees another's started screens.
	 */
	private MainActivity main;

	@Before
	public void signIn() {
		new CardRechargeTest().signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	private void recharge(String mobile) {
		// autoTv is static, so it belongs to the fragment shown by the main screen just built.
		TabhostOneFragment.autoTv.setText(mobile);
		main.findViewById(R.id.deposit_now_btn).performClick();
	}

	/** Pays for a recharge of a new phone-number card; answers its number. */
	private String paidRecharge() {
		// The last four digits of nanoTime, zero-padded: a reading ending in 42 gives 13612340042.
		String mobile = "1361234" + String.format("%04d", (int) (System.nanoTime() % 10000));
		TunnelOrders.addPhoneCard(mobile);
		PayTask.setPaid(true);
		recharge(mobile);
		return mobile;
	}

	/** Back on the order screen ends its work: the paid order is not recharged from a closed screen. */
	@Test
	public void leavingTheOrderScreenStopsItsWork() throws Exception {
		paidRecharge();
		// Rebuilds the order screen from the intent main started and presses its back handler
		// before it runs on.
		Robolectric.buildActivity(SubmitOrderActivity.class, CardRechargeTest.startedIntent(SubmitOrderActivity.class)).create().get().backBtnOnclick(null);
		Standalone.slowestIdle(1000);
		// Drains every started intent; none may be the second screen.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertFalse(next.getComponent().getClassName().equals(PhoneDepositSecondActivity.class.getName()));
		}
		// The order is left PAID and never moves to WRITING.
		assertEquals(TunnelOrders.PAID, TunnelOrders.status(TabhostOneFragment.orderNo));
	}

	@Test
	public void unknownNumberIsRefused() {
		recharge("13712345678");
		Standalone.await(() -> "该号码未开通手机交通卡".equals(Screens.toast()));
	}

	@Test
	public void paidRechargeReachesThePhoneCard() throws Exception {
		String mobile = paidRecharge();
		Screens.png(started(SubmitOrderActivity.class), "submit_order");
		PhoneDepositSecondActivity done = started(PhoneDepositSecondActivity.class);
		String orderNo = TabhostOneFragment.orderNo;
		// Reaching the second screen means the order has moved on to WRITING.
		assertEquals(TunnelOrders.WRITING, TunnelOrders.status(orderNo));
		Screens.png(done, "phone_deposit_second");
		done.findViewById(R.id.my_recharge_rl).performClick();
		PhoneInformationActivity details = started(PhoneInformationActivity.class);
		Standalone.await(() -> "充值中".equals(((TextView) details.findViewById(R.id.static_textView)).getText().toString()));
		assertEquals(mobile, ((TextView) details.findViewById(R.id.pay_card_number)).getText().toString());
		Screens.png(details, "phone_information");
		details.findViewById(R.id.help_btn).performClick();
		Screens.png(started(Help.class), "help");
		// The query answers the done status, after which the order reads DONE.
		details.findViewById(R.id.qurey_status_btn).performClick();
		Standalone.await(() -> "充值成功".equals(Screens.toast()));
		assertEquals(TunnelOrders.DONE, TunnelOrders.status(orderNo));
	}
}
