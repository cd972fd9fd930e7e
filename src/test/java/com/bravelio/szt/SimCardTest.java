/*
 * Drives an unopened SIM transit card through opening and a recharge. The test signs in, saves a
 * login JSON under the customerszt key, gives the telephony shadow a subscriber id, and inserts a
 * simulated SIM with one purchase already on it. It then follows the screens MainActivity starts.
 * The secure-element session must exist before the card button is pressed, and the paid flag must
 * be set before the deposit is confirmed.
 */
package com.bravelio.szt;

import static com.bravelio.szt.CardRechargeTest.confirm;
import static com.bravelio.szt.CardRechargeTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.utils.PreferHelper;
import com.zalrofen.app.UserLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.simalliance.openmobileapi.SEService;

import standin.Screens;
import standin.StandInRunner;
import standin.device.SimulatedCard;
import standin.device.SimulatedSimCard;

/** Standalone app: the transit card on the SIM card, opened and recharged (J11). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimCardTest {

	/**
	 * Runs after every test, pass or fail, so a paid flag or an inserted card never carries into
	 * the next test.
	 */
	@After
	public void takeOut() {
		PayTask.setPaid(false);
		SEService.removeAll();
	}

	@Test
	public void unopenedSimCardIsOpenedThenRecharged() throws Exception {
		new CardRechargeTest().signIn();
		PreferHelper.writeJson("customerszt", "customerszt", new JSONObject("{\"action\":\"login\",\"data\":{\"loginId\":\"13900001234\",\"password\":\"abc123\"}}"));
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460030912345678");
		SimulatedSimCard sim = new SimulatedSimCard(770000001, 1200, false);
		sim.trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		sim.insert();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		started(SeInterface.class);
		// SeInterface sets its session asynchronously; waiting for it here keeps the card button's
		// click from running before there is a session to talk to the card.
		Standalone.await(() -> SeInterface.session != null);
		main.findViewById(R.id.sztphone_btn).performClick();
		confirm("暂未开通");
		PukaDepositActivity deposit = started(PukaDepositActivity.class);
		assertEquals(SimulatedSimCard.OPENED, sim.status);
		assertEquals("卡号:770000001", ((TextView) deposit.findViewById(R.id.cardNo_tv)).getText().toString());
		// Set only after the card is opened and its number checked, so only the confirmed deposit
		// finds the payment done.
		PayTask.setPaid(true);
		Screens.png(deposit, "puka_deposit_sim");
		deposit.pukaDepositNowOnclick(null);
		confirm("绑卡");
		started(UserLoginActivity.class);
		PukaDepositSuccessActivity result = started(PukaDepositSuccessActivity.class);
		assertEquals("充值成功", ((TextView) result.findViewById(R.id.flag_tv)).getText().toString());
		// The deposit must have reached the card itself, not just the success screen, so the
		// simulated card's balance is checked last.
		assertEquals(3200, sim.balance());
	}
}
