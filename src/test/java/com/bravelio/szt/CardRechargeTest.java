/*
 * Robolectric tests that drive card recharges end to end. tap builds the home screen and feeds it
 * a SimulatedCard through CardTaps. started and startedIntent drain the queue of started intents
 * until the wanted screen appears and then build it, and confirm clicks a SweetAlert dialog found
 * by its text. Payment succeeds or is cancelled through static switches on PayTask and
 * WXAPIFactory, and TunnelOrders reports how far the server got with each order. Each card takes a
 * fresh number from nextCard, so cards and signed-in phones differ between tests.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.application.MyApplication;
import com.bestpay.plugin.PluginActivity;
import com.bravelio.szt.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrofen.app.UserLoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.device.SimulatedCard;
import standin.server.TunnelOrders;
import standin.server.TunnelVouchers;

/** Standalone app: read a transit card by NFC, recharge it, settle a recharge whose result was lost (J9, J13, J14). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRechargeTest {

	/**
	 * Static counter shared by all tests; each new card takes the next number, and its last four
	 * digits also pick the phone signed in before the next test.
	 */
	private static int nextCard = 880000001;

	@Before
	public void signIn() {
		// 880000001 % 10000 is 1, so the first test signs in the phone that ends in that single
		// digit.
		OldTunnel.signIn("1390000" + (nextCard % 10000));
		CardTaps.enableNfc();
	}

	@After
	public void unpaid() {
		// The paid switch is static, so a test that turned it on must not leave the next test
		// paid.
		PayTask.setPaid(false);
	}

	/** Taps the card on the home screen: the recharge screen shows it. */
	static PukaDepositActivity tap(SimulatedCard card) {
		// The home screen has to be running before it can receive the tap; the recharge screen is
		// then found among the intents it started.
		Robolectric.buildActivity(MainActivity.class).setup();
		CardTaps.tap(card);
		return started(PukaDepositActivity.class);
	}

	/** A tap that started the home screen is read once, not again when the home resumes. */
	@Test
	public void aTapThatStartedTheHomeIsReadOnce() {
		// Here the tap arrives as the launching intent's NFC extra rather than through
		// CardTaps.tap, which is the case the home must not handle twice.
		Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, CardTaps.tagOf(new SimulatedCard(nextCard++, 1200)
				.trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000")));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, tap).setup();
		started(PukaDepositActivity.class);
		// Pausing and resuming runs the home's resume path again; a second start of the recharge
		// screen would show up as the next started intent.
		home.pause().resume();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// null means the resume started nothing at all.
		assertTrue(next == null || !next.getComponent().getClassName().equals(PukaDepositActivity.class.getName()));
	}

	/** A tap that starts the home while the gesture lock is due opens the lock, not the recharge screen. */
	@Test
	public void aTapThatStartedTheHomeWaitsBehindTheGestureLock() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// With the gesture lock turned on in preferences and the app marked inactive, the home has
		// to hand over to the lock screen.
		app.getSharedPreferences("locuspassword", Context.MODE_PRIVATE).edit().putBoolean("isLocus", true).commit();
		app.setActive(false);
		Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, CardTaps.tagOf(new SimulatedCard(nextCard++, 1200)
				.trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000")));
		// Instead of handling the tap, the home finishes at once.
		assertTrue(Robolectric.buildActivity(MainActivity.class, tap).setup().get().isFinishing());
		List<String> opened = new ArrayList<String>();
		// Drains every intent started so far, because the lock screen need not be the first one.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; opened.add(next.getComponent().getClassName())) {
		}
		assertTrue(opened.contains(LoginLocusPasswordActivity.class.getName()));
		assertFalse(opened.contains(PukaDepositActivity.class.getName()));
	}

	/** The voucher list shows the member's vouchers each time it opens. */
	@Test
	public void voucherListShowsTheVouchersEachTimeItOpens() {
		OldTunnel.signIn("13900004747");
		TunnelVouchers.give("13900004747", "充值立减5元", 500, "2015-01-01", "2099-12-31");
		PukaDepositActivity deposit = tap(new SimulatedCard(nextCard++, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000"));
		// One-element array so that the await lambda can record the dialog it finds.
		AlertDialog[] shown = new AlertDialog[1];
		for (int i = 0; i < 2; i++) {
			// The dialog from the previous round stays in the shown list, so only a different
			// dialog counts as newly opened.
			AlertDialog before = shown[0];
			deposit.voicherOnclick(null);
			Standalone.await(() -> {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// Takes a showing AlertDialog with the voucher title; any other dialog leaves
					// the previous pick in place.
					shown[0] = d != before && d.isShowing() && d instanceof AlertDialog
							&& "请选择使用抵用券".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) ? (AlertDialog) d : shown[0];
				}
				return shown[0] != before;
			});
			// The list is the first child of the dialog view; a count of 1 in the second round too
			// means reopening does not add the voucher twice.
			assertEquals(1, ((ListView) ((ViewGroup) shadowOf(shown[0]).getView()).getChildAt(0)).getAdapter().getCount());
			// Cancelling closes the dialog before the next round opens it again.
			shown[0].getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
	}

	/** Waits until the app starts a screen of this class (others it starts meanwhile are passed over), then opens it. */
	static <T extends Activity> T started(Class<T> cls) {
		// setup takes the screen through create, start and resume with the found intent, so the
		// extras the app put in reach it.
		return Robolectric.buildActivity(cls, startedIntent(cls)).setup().get();
	}

	/** Waits until the app starts a screen of this class (others it starts meanwhile are passed over). */
	static Intent startedIntent(Class<?> cls) {
		Intent[] found = new Intent[1];
		Standalone.await(() -> {
			Intent next;
			// Intents of other classes are taken off the queue and dropped; the loop stops at the
			// first match or at an empty queue, and await repeats it until a match turns up.
			while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				found[0] = next.getComponent().getClassName().equals(cls.getName()) ? next : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Confirms the SweetAlert dialog on screen whose text holds the words, once it shows. */
	static void confirm(String words) {
		SweetAlertDialog[] shown = new SweetAlertDialog[1];
		Standalone.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only showing SweetAlert dialogs have their content text read; for any other
				// dialog text stays null.
				TextView text = d instanceof SweetAlertDialog && d.isShowing() ? (TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text) : null;
				// When several dialogs match, the last one in the shown list is kept.
				shown[0] = text != null && text.getText().toString().contains(words) ? (SweetAlertDialog) d : shown[0];
			}
			return shown[0] != null;
		});
		shown[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	@Test
	public void paidRechargeIsWrittenOntoTheSameCard() throws Exception {
		SimulatedCard card = new SimulatedCard(nextCard++, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		PukaDepositActivity deposit = tap(card);
		assertEquals("卡号:" + card.cardNo, Screens.text(deposit, R.id.cardNo_tv));
		// The card's 1200 shows as ￥12.0, and its one purchase trade is the single row the records
		// list must show.
		assertEquals("￥12.0", Screens.text(deposit, R.id.overMoney_tv));
		Screens.png(deposit, "puka_deposit");
		deposit.tradeNotesOnclick(null);
		FileRecordsActivity records = started(FileRecordsActivity.class);
		assertEquals(1, ((ListView) records.findViewById(R.id.records_lv)).getAdapter().getCount());
		Screens.png(records, "file_records");
		// Turned on before the button is pressed, so the payment step comes back paid.
		PayTask.setPaid(true);
		deposit.pukaDepositNowOnclick(null);
		// the card is not bound yet: confirm binding it, then the order is placed and paid
		confirm("绑卡");
		// Every paid path in these tests builds the login screen the app starts before it waits
		// for the result screen.
		Screens.png(started(UserLoginActivity.class), "deposit_balance");
		PukaDepositSuccessActivity result = started(PukaDepositSuccessActivity.class);
		assertEquals("充值成功", Screens.text(result, R.id.flag_tv));
		// 12.00 plus the 20.00 recharge gives ￥32.0 on screen and 3200 on the card; the details
		// below report the same 20.0 as the recharge total.
		assertEquals("￥32.0", Screens.text(result, R.id.overMoney_tv));
		assertEquals(3200, card.balance());
		Screens.png(result, "puka_deposit_success");
		// orderNo is a static field of the screen; it is copied so the lambda waits on a fixed
		// number.
		String orderNo = PukaDepositActivity.orderNo;
		// The screen can report success before the server marks the order done, so the test waits
		// for that status.
		Standalone.await(() -> TunnelOrders.status(orderNo) == TunnelOrders.DONE);

		// my cards: its details show the balance and the recharge total the server recorded
		MySZTActivity mine = Robolectric.setupActivity(MySZTActivity.class);
		ListView cards = (ListView) mine.findViewById(R.id.listView_szt);
		// The card list loads asynchronously; its one row is the card just recharged.
		Standalone.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		shadowOf(cards).performItemClick(0);
		SZTInformationActivity details = started(SZTInformationActivity.class);
		// The balance shows as ￥ 32 with no decimals, while the recharge total keeps one decimal.
		assertEquals("￥ 32", Screens.text(details, R.id.balance_tv));
		assertEquals("￥ 20.0", Screens.text(details, R.id.total_recharge_tv));
		Screens.png(details, "szt_information_recharged");
	}

	/** Pays for the amount chosen on the recharge screen; the card is bound on the way. */
	private static UserLoginActivity pay(PukaDepositActivity deposit) {
		PayTask.setPaid(true);
		deposit.pukaDepositNowOnclick(null);
		confirm("绑卡");
		return started(UserLoginActivity.class);
	}

	@Test
	public void weChatPaidRechargeIsWrittenOntoTheCard() {
		SimulatedCard card = new SimulatedCard(nextCard++, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		PukaDepositActivity deposit = tap(card);
		deposit.paymentOnclick(null);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		ListView ways = (ListView) ((ViewGroup) shadowOf(choice).getView()).getChildAt(0);
		// Row 1 is the second payment method, and the positive button keeps it; in
		// unpaidOrderIsNotWritten the negative button discards the same pick.
		shadowOf(ways).performItemClick(1);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The @After resets only PayTask, so this switch is cleared in the finally block even when
		// a step fails.
		WXAPIFactory.setPaid(true);
		try {
			deposit.pukaDepositNowOnclick(null);
			confirm("绑卡");
			started(WXPayEntryActivity.class);
		} finally {
			WXAPIFactory.setPaid(false);
		}
		started(UserLoginActivity.class);
		assertEquals("充值成功", Screens.text(started(PukaDepositSuccessActivity.class), R.id.flag_tv));
		assertEquals(3200, card.balance());
	}

	/** BestPay picked in the list pays the order; until its notice reaches the server the order is asked for every 2 s. */
	@Test
	public void bestPayPickedInTheListIsPolledUntilPaidWithoutHoldingTheScreen() throws Exception {
		SimulatedCard card = new SimulatedCard(nextCard++, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		PukaDepositActivity deposit = tap(card);
		// Clicking row 2 of the list on the screen picks the third method directly, without the
		// dialog.
		shadowOf((ListView) deposit.findViewById(R.id.payment_listView)).performItemClick(2);
		deposit.pukaDepositNowOnclick(null);
		confirm("绑卡");
		// Only the intent is awaited and the plugin screen is never built; its result is handed
		// straight back to the recharge screen.
		Intent pay = startedIntent(PluginActivity.class);
		shadowOf(deposit).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("result", "支付成功"));
		// The value Standalone.slowestIdle returns for 1500 must stay under 1000, the check behind
		// the test name's claim that polling does not hold the screen.
		assertTrue(Standalone.slowestIdle(1500) < 1000);
		assertTrue(TunnelOrders.paid(PukaDepositActivity.orderNo, -1));
		started(UserLoginActivity.class);
		assertEquals("充值成功", Screens.text(started(PukaDepositSuccessActivity.class), R.id.flag_tv));
		assertEquals(3200, card.balance());
	}

	@Test
	public void unpaidOrderIsNotWritten() {
		SimulatedCard card = new SimulatedCard(nextCard++, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		PukaDepositActivity deposit = tap(card);
		// WeChat picked in the payment dialog, then cancelled: Alipay, as the screen shows
		deposit.paymentOnclick(null);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf((ListView) ((ViewGroup) shadowOf(choice).getView()).getChildAt(0)).performItemClick(1);
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		deposit.pukaDepositNowOnclick(null);
		confirm("绑卡");
		// PayTask.setPaid is never called in this test, so the payment comes back as cancelled by
		// the user, the order stays unpaid and the card keeps 1200.
		Standalone.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TunnelOrders.UNPAID, TunnelOrders.status(PukaDepositActivity.orderNo));
		assertEquals(1200, card.balance());
	}

	@Test
	public void rechargeOverTheCardsLimitIsRefused() {
		// a student card holds at most 500.00, any other card 1000.00
		SimulatedCard student = new SimulatedCard(nextCard++, 1200).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		student.cardType = 0x05;
		PukaDepositActivity deposit = tap(student);
		((Spinner) deposit.findViewById(R.id.puka_money_spinner)).setSelection(6);
		// The spinner entry at index 6 has to be more than the 488.00 still allowed on a student
		// card holding 12.00.
		deposit.pukaDepositNowOnclick(null);
		assertEquals("充值金额超限", Screens.toast());
		// 99500 is 995.00, which leaves only 5.00 under the 1000.00 limit, so even the first
		// spinner amount is refused.
		SimulatedCard full = new SimulatedCard(nextCard++, 99500).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		deposit = tap(full);
		((Spinner) deposit.findViewById(R.id.puka_money_spinner)).setSelection(0);
		deposit.pukaDepositNowOnclick(null);
		assertEquals("充值金额超限", Screens.toast());
	}

	/** A card that can be taken away from the phone and brought back. */
	static class Card extends SimulatedCard {
		/**
		 * While set, every exchange fails as a lost tag; a failing exchange also sets it, so after
		 * one error the card stays away until a test clears the flag.
		 */
		boolean away;

		Card(int cardNo, int balance) {
			super(cardNo, balance);
			// Every such card starts with one purchase record.
			trade(TRADE_PURCHASE, 200, "20240105083000");
		}

		@Override
		public synchronized byte[] transceive(byte[] c) throws IOException {
			if (away) {
				throw new IOException("Tag was lost.");
			}
			try {
				return super.transceive(c);
			} catch (IOException e) {
				away = true;
				throw e;
			}
		}
	}

	@Test
	public void onlyTheCardOfTheOrderIsRecharged() {
		Card card = new Card(nextCard++, 1200);
		PukaDepositActivity deposit = tap(card);
		// With the card away, the write after payment cannot reach it, and the order waits for the
		// next tap.
		card.away = true;
		pay(deposit);
		SimulatedCard other = new SimulatedCard(nextCard++, 5000).trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		// A card with a different number is refused and keeps its 5000.
		CardTaps.tap(other);
		assertEquals("请使用原卡进行充值", Screens.toast());
		// Clearing away lets the original card answer on the next tap.
		card.away = false;
		CardTaps.tap(card);
		PukaDepositSuccessActivity result = started(PukaDepositSuccessActivity.class);
		assertEquals("充值成功", Screens.text(result, R.id.flag_tv));
		assertEquals(3200, card.balance());
		assertEquals(5000, other.balance());
	}

	@Test
	public void writeWhoseAnswerWasLostIsSettledFromTheCardsRecords() throws Exception {
		Card card = new Card(nextCard++, 1200);
		card.tearAfterWrite = true;
		pay(tap(card));
		PukaDepositSuccessActivity result = started(PukaDepositSuccessActivity.class);
		// The app cannot tell whether the write reached the card, so it reports the result as
		// unknown and the server order stays WRITING.
		assertEquals("充值未知", Screens.text(result, R.id.flag_tv));
		Screens.png(result, "puka_deposit_unknown");
		String orderNo = PukaDepositActivity.orderNo;
		Standalone.await(() -> TunnelOrders.status(orderNo) == TunnelOrders.WRITING);
		// tapped again, the card's recharge screen lists the unfinished order; its details read the card
		card.away = false;
		card.tearAfterWrite = false;
		tap(card);
		confirm("未处理的订单");
		ExMyOrderActivity unfinished = started(ExMyOrderActivity.class);
		Screens.png(unfinished, "exmyorder");
		ListView list = (ListView) unfinished.findViewById(R.id.exmyorder_listview);
		shadowOf(list).performItemClick(0);
		ReadCardActivity read = started(ReadCardActivity.class);
		CardTaps.tap(card);
		// The card already reads 3200, so reading it settles the order as done, and the balance
		// stays 3200 rather than gaining another 20.00.
		Standalone.await(() -> "充值成功".equals(Screens.text(read, R.id.over_tv)));
		assertEquals(TunnelOrders.DONE, TunnelOrders.status(orderNo));
		assertEquals(3200, card.balance());
		Screens.png(read, "read_card");
	}

	@Test
	public void failedWriteIsRefunded() throws Exception {
		Card card = new Card(nextCard++, 1200);
		// With writes refused, the result is a plain failure and the server marks the order
		// FAILED.
		card.refuseWrites = true;
		pay(tap(card));
		PukaDepositSuccessActivity result = started(PukaDepositSuccessActivity.class);
		assertEquals("充值失败", Screens.text(result, R.id.flag_tv));
		Screens.png(result, "puka_deposit_failure");
		String orderNo = PukaDepositActivity.orderNo;
		Standalone.await(() -> TunnelOrders.status(orderNo) == TunnelOrders.FAILED);
		result.drawbackOnclick(null);
		// Here the negative button of the refund dialog is the one whose click leads the order to
		// REFUNDED.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Standalone.await(() -> TunnelOrders.status(orderNo) == TunnelOrders.REFUNDED);
		// Once the refund is through, the refund button is disabled so it cannot be pressed a
		// second time.
		Standalone.await(() -> !result.findViewById(R.id.drawback_btn).isEnabled());
		// The card keeps 1200 because nothing was ever written to it.
		assertEquals(1200, card.balance());
	}
}
