/*
 * Exercises the recharge journey end to end. The user picks an amount on CardRechargeActivity,
 * pays through PayTask or WXAPIFactory, taps a SimulatedCard on RechargeReadCardActivity and lands
 * on the success or failure result screen. The helpers chain in that order: fiftyYuan waits for
 * the start data and picks 50 yuan, and paidFiftyYuan pays and returns the card-reading screen.
 * Amounts are in fen, so a 50-yuan order adds 5000 to a card. CardOrders.of(mobile).get(0) is read
 * as the newest order, and its status shows unpaid, paid, done or refunding.
 */
package com.bravelio.szt.plugins.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.R;
import com.bravelio.szt.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.PluginStart;
import com.bravelio.szt.plugins.activity.card.BindCardHomeActivity;
import com.bravelio.szt.plugins.activity.card.CardRechargeActivity;
import com.bravelio.szt.plugins.activity.card.RechargeReadCardActivity;
import com.bravelio.szt.plugins.activity.card.RechargeResultFailureActivity;
import com.bravelio.szt.plugins.activity.card.RechargeResultSucceedActivity;
import com.bravelio.szt.plugins.utils.AppSaveConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.device.SimulatedCard;
import standin.server.CardOrders;
import standin.server.PluginCards;
import standin.server.PluginRecharge;

/** J9-J10: order, pay, write the card, result; retry, verify and refund; the limit and voucher rules. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {

	/**
	 * The signed-in member's mobile, as returned by CardScreens.signIn, used to look up orders and
	 * to unbind cards.
	 */
	private String mobile;

	@Before
	public void signIn() {
		mobile = CardScreens.signIn();
		// With the first-recharge flag off, the pay button goes straight to payment; the unpaid
		// test turns it back on to get the tips dialog.
		AppSaveConfig.setisFirstRecharge(false);
		// Every test starts with no bound card, which is why a finished recharge offers to bind
		// one.
		PluginCards.unbindAll(mobile);
	}

	@After
	public void unpaid() {
		// Resets the payment outcome so that one test's paid setting does not carry into the next.
		PayTask.setPaid(false);
	}

	/** The recharge screen, once its start data has come, with 50 yuan chosen. */
	private static CardRechargeActivity fiftyYuan() {
		return chooseFiftyYuan(CardScreens.start(CardRechargeActivity.class,
				new Intent().putExtra(CardRechargeActivity.SZT_TYPE, 1)));
	}

	private static CardRechargeActivity chooseFiftyYuan(CardRechargeActivity recharge) {
		// The amount field showing 100.00 yuan marks that the screen's start data has arrived, and
		// the amount dialog is opened only after that.
		Plugin.await(() -> Screens.text(recharge, R.id.recharge_money_tv).equals("100.00元"));
		recharge.findViewById(R.id.recharge_money_rl).performClick();
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Position 2 of the amount list is the 50-yuan entry, as the next assertion checks.
		amounts.performItemClick(null, 2, 2);
		assertEquals("50.00元", Screens.text(recharge, R.id.recharge_tv));
		return recharge;
	}

	/** Pays 50 yuan by Alipay (set to paid) and answers the card-reading screen that follows. */
	private static RechargeReadCardActivity paidFiftyYuan() {
		PayTask.setPaid(true);
		CardRechargeActivity recharge = fiftyYuan();
		recharge.findViewById(R.id.pay_btn).performClick();
		// After payment the recharge screen closes and starts the card-reading screen, which is
		// returned for the caller to tap a card on.
		Plugin.await(recharge::isFinishing);
		return Plugin.next(recharge, RechargeReadCardActivity.class);
	}

	@Test
	public void anUnpaidOrderFromHomeWritesNothing() throws Exception {
		AppSaveConfig.setisFirstRecharge(true);
		MainActivity main = PluginStart.startFromHost(mobile);
		Plugin.await(() -> AppSaveConfig.userToken.length() == 32);
		main.findViewById(R.id.btn_recharge_normal).performClick();
		CardRechargeActivity recharge = chooseFiftyYuan(Plugin.next(main, CardRechargeActivity.class));
		Screens.png(recharge, "card_recharge");
		recharge.findViewById(R.id.pay_btn).performClick();
		Dialog tips = Plugin.awaitDialog("充值前请先打开");
		Plugin.png(recharge, tips, "card_recharge_tips");
		tips.findViewById(R.id.btn_know).performClick();
		// PayTask is unpaid here, so dismissing the tips leads to a payment-failure toast. The
		// screen stays, nothing new starts, and the order remains UNPAID.
		CardScreens.awaitToast("支付失败");
		assertFalse(recharge.isFinishing());
		assertNull(Shadows.shadowOf(recharge).getNextStartedActivity());
		assertEquals(CardOrders.UNPAID, CardOrders.of(mobile).get(0).orderStatus);
	}

	@Test
	public void aPaidRechargeRaisesTheCardsBalance() throws Exception {
		RechargeReadCardActivity read = paidFiftyYuan();
		Screens.png(read, "card_recharge_read_card");
		SimulatedCard card = new SimulatedCard(328941856, 1000);
		CardTaps.tap(card);
		Plugin.await(read::isFinishing);
		// 1000 fen plus the 5000-fen order gives 6000, which the result screen shows as 60.00.
		assertEquals(6000, card.balance());

		RechargeResultSucceedActivity done = Plugin.next(read, RechargeResultSucceedActivity.class);
		CardOrders.Order order = CardOrders.of(mobile).get(0);
		// The order number arrives after the screen opens, so the test waits for it before
		// checking that the order is DONE.
		Plugin.await(() -> Screens.text(done, R.id.order_number).equals(order.orderNo));
		assertEquals(CardOrders.DONE, order.orderStatus);
		assertEquals("328941856", Screens.text(done, R.id.order_card_number));
		assertEquals("50.00", Screens.text(done, R.id.recharge_tv));
		assertEquals("60.00", Screens.text(done, R.id.balance_tv));
		Screens.png(done, "card_recharge_succeed");

		// the card is not bound yet: finishing offers to bind it
		done.findViewById(R.id.complete_btn).performClick();
		Plugin.awaitDialog("绑定卡片后可使用更多功能哦").findViewById(R.id.btn_ok).performClick();
		Plugin.next(done, BindCardHomeActivity.class);
	}

	@Test
	public void aWeChatPaymentGoesOnToTheCard() throws Exception {
		WXAPIFactory.setPaid(true);
		try {
			CardRechargeActivity recharge = fiftyYuan();
			recharge.findViewById(R.id.button_wx).performClick();
			recharge.findViewById(R.id.pay_btn).performClick();
			// The WXAPIFactory button routes payment through WXPayEntryActivity. The order is only
			// PAID here because no card has been tapped to take the write.
			Plugin.next(recharge, WXPayEntryActivity.class);
			Plugin.await(recharge::isFinishing);
			Plugin.next(recharge, RechargeReadCardActivity.class);
			assertEquals(CardOrders.PAID, CardOrders.of(mobile).get(0).orderStatus);
		} finally {
			WXAPIFactory.setPaid(false);
		}
	}

	@Test
	public void aRefusedWriteCanBeRetriedOrRefunded() throws Exception {
		RechargeReadCardActivity read = paidFiftyYuan();
		SimulatedCard card = new SimulatedCard(328941856, 1000);
		card.refuseWrites = true;
		CardTaps.tap(card);
		Plugin.await(read::isFinishing);
		// A refused write leaves the balance at 1000 and sends the reader to the failure screen.
		assertEquals(1000, card.balance());
		RechargeResultFailureActivity failure = Plugin.next(read, RechargeResultFailureActivity.class);
		Screens.png(failure, "card_recharge_failure");

		// retry with the card that now takes the write
		failure.findViewById(R.id.result_btn).performClick();
		RechargeReadCardActivity again = Plugin.next(failure, RechargeReadCardActivity.class);
		card.refuseWrites = false;
		CardTaps.tap(card);
		Plugin.await(again::isFinishing);
		assertEquals(6000, card.balance());
		Plugin.next(again, RechargeResultSucceedActivity.class);

		// another refused order is refunded instead
		RechargeReadCardActivity second = paidFiftyYuan();
		card.refuseWrites = true;
		CardTaps.tap(card);
		Plugin.await(second::isFinishing);
		RechargeResultFailureActivity refund = Plugin.next(second, RechargeResultFailureActivity.class);
		refund.findViewById(R.id.back_money).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		CardScreens.awaitToast("退款申请成功");
		assertEquals(CardOrders.REFUNDING, CardOrders.of(mobile).get(0).orderStatus);
		assertEquals(6000, card.balance());
	}

	@Test
	public void anUnknownResultIsVerifiedWithTheSameCardOnly() {
		RechargeReadCardActivity read = paidFiftyYuan();
		SimulatedCard card = new SimulatedCard(328941856, 1000);
		card.tearAfterWrite = true;
		CardTaps.tap(card);
		Plugin.await(read::isFinishing);
		RechargeResultFailureActivity unknown = Plugin.next(read, RechargeResultFailureActivity.class);
		// When the write's result cannot be told, the failure screen's button offers a card query
		// instead of a retry.
		assertEquals("贴卡查询结果", Screens.text(unknown, R.id.result_btn));
		unknown.findViewById(R.id.result_btn).performClick();
		RechargeReadCardActivity verify = Plugin.next(unknown, RechargeReadCardActivity.class);
		CardTaps.tap(new SimulatedCard(100200300, 500));
		// A card with another number is turned away with a toast, and the reading layout must stay
		// visible so the original card can still be tapped.
		CardScreens.awaitToast("请使用原交易卡");

		// the same screen then takes the right card
		assertEquals(View.VISIBLE, verify.findViewById(R.id.read_card_layout).getVisibility());
		card.tearAfterWrite = false;
		CardTaps.tap(card);
		Plugin.await(verify::isFinishing);
		Plugin.next(verify, RechargeResultSucceedActivity.class);
		assertEquals(6000, card.balance());
		assertEquals(CardOrders.DONE, CardOrders.of(mobile).get(0).orderStatus);
	}

	@Test
	public void anAmountOverTheCardsLimitIsNotWritten() {
		RechargeReadCardActivity read = paidFiftyYuan();
		SimulatedCard card = new SimulatedCard(328941856, 48000);
		// At 48000 fen, type 0x05 would reach 53000 after the 5000-fen order. The test expects
		// that write refused, with the error code shown and the balance unchanged.
		card.cardType = 0x05;
		CardTaps.tap(card);
		Plugin.await(read::isFinishing);
		RechargeResultFailureActivity failure = Plugin.next(read, RechargeResultFailureActivity.class);
		assertEquals("错误码:00050001", Screens.text(failure, R.id.result_error_code));
		assertEquals(48000, card.balance());
	}

	@Test
	public void aVoucherAboveTheAmountIsRefusedBeforeAnyOrder() throws Exception {
		PluginRecharge.addVoucher(mobile, "满百抵用券", 10000);
		int orders = CardOrders.of(mobile).size();
		CardRechargeActivity recharge = fiftyYuan();
		recharge.findViewById(R.id.recharge_voicher_rl).performClick();
		ListView vouchers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// The newly added 10000-fen voucher, worth more than the 5000-fen amount, is taken to be
		// the list's last entry.
		int last = vouchers.getAdapter().getCount() - 1;
		vouchers.performItemClick(null, last, last);
		recharge.findViewById(R.id.pay_btn).performClick();
		CardScreens.awaitToast("抵用券面值超出充值金额，请重新选择充值金额");
		// An unchanged order count shows that the voucher check runs before any order is created.
		assertEquals(orders, CardOrders.of(mobile).size());
	}
}
