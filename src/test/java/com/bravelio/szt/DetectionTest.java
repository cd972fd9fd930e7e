/*
 * Robolectric tests that open the balance-detection screens directly, read one fixed SimulatedCard
 * through CardTaps and check what each screen prints. Sign-in is borrowed from CardRechargeTest's
 * @Before, and that class's started finds the screens these pages open.
 */
package com.bravelio.szt;

import static com.bravelio.szt.CardRechargeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.device.SimulatedCard;

/** Standalone app: the balance-detection screens (J13's detection chain). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetectionTest {

	/**
	 * A balance of 1234 shows as ￥12.34 on the balance screen and as ￥  12.34, with two spaces, on
	 * the choice result.
	 */
	private final SimulatedCard card = new SimulatedCard(550000001, 1234).trade(SimulatedCard.TRADE_LOAD, 1000, "20240104120000");

	@Before
	public void signIn() {
		// Runs the other test's @Before on a throwaway instance, so these tests sign in and enable
		// NFC the same way.
		new CardRechargeTest().signIn();
	}

	@Test
	public void detectionThenBalanceOfTheTappedCard() throws Exception {
		PukaDetectionActivity detection = Robolectric.buildActivity(PukaDetectionActivity.class).setup().get();
		// Idling the main looper lets the screen set its animated image before the drawable is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) detection.findViewById(R.id.puka_detection_gif)).getDrawable());
		Screens.png(detection, "puka_detection");
		detection.registerFinishBtn(null);
		PukaBalanceActivity balance = started(PukaBalanceActivity.class);
		// The balance screen is already running when the card is tapped, so it reads the card
		// itself.
		CardTaps.tap(card);
		assertEquals("550000001", Screens.text(balance, R.id.cardNo_tv));
		assertEquals("20401231", Screens.text(balance, R.id.endTime_tv));
		assertEquals("￥12.34", Screens.text(balance, R.id.overMoney_tv));
		Screens.png(balance, "puka_balance");
	}

	@Test
	public void choiceDetectionReadsTheTappedCard() throws Exception {
		PukaChoiceActivity choice = Robolectric.buildActivity(PukaChoiceActivity.class).setup().get();
		Screens.png(choice, "puka_choice");
		CardTaps.tap(card);
		PukaNoChoiceResultActivity result = started(PukaNoChoiceResultActivity.class);
		assertEquals("550000001", Screens.text(result, R.id.cardNo_tv));
		assertEquals("￥  12.34", Screens.text(result, R.id.overMoney_tv));
		Screens.png(result, "pukano_choice_success");
		// The chosen-result screen is given, as extras, the values the choice path produced for
		// the same card.
		Intent same = new Intent().putExtra("CardID", "550000001").putExtra("EndDate", "20401231").putExtra("OverMoney", "12.34");
		PukaChoiceResultActivity chosen = Robolectric.buildActivity(PukaChoiceResultActivity.class, same).setup().get();
		assertEquals("20401231", Screens.text(chosen, R.id.endTime_tv));
	}

	@Test
	public void judgeAndNoChoicePagesLeadOn() throws Exception {
		PukaDepositJudgeActivity judge = Robolectric.buildActivity(PukaDepositJudgeActivity.class).setup().get();
		Screens.png(judge, "puka_deposit_true");
		judge.depositPhoneOnclick(null);
		PhoneDepositActivity phone = started(PhoneDepositActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, phone.findViewById(R.id.FrameLayout_phoneszt_tabone).getVisibility());
		Screens.png(phone, "phone_deposit");
		PukaNoChoiceActivity noChoice = Robolectric.buildActivity(PukaNoChoiceActivity.class).setup().get();
		Screens.png(noChoice, "pukano_choice");
		noChoice.balanceOnclick(null);
		// Opened without any card read, the result screen shows an empty balance.
		assertEquals("", Screens.text(started(PukaNoChoiceResultActivity.class), R.id.overMoney_tv));
		noChoice.inputCardNumOnclick(null);
		PukaInputCardActivity input = started(PukaInputCardActivity.class);
		input.inquiryCardOnclick(null);
		// Querying without entering a card number still shows the result block.
		assertTrue(input.findViewById(R.id.result_ll).isShown());
		Screens.png(input, "puka_input_card");
	}
}
