/*
 * Drives the card-reading screens with simulated NFC taps and checks what CardRecordActivity
 * shows. Each test signs the known member in first. It then either starts the plug-in from its
 * host and waits for the session token, or starts a screen directly through CardScreens. A
 * SimulatedCard gets a number, a balance in fen, a station status and trades, and is handed to
 * CardTaps.tap. The test then follows the started screen and reads its views. Balances show in
 * yuan with two decimals, so 2350 fen reads as 23.50.
 */
package com.bravelio.szt.plugins.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.PluginStart;
import com.bravelio.szt.plugins.activity.card.CardRecordActivity;
import com.bravelio.szt.plugins.activity.card.QueryOverMoneyActivity;
import com.bravelio.szt.plugins.utils.AppSaveConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.device.SimulatedCard;
import standin.server.PluginMembers;

/** J8: a tapped transit card's type, number, balance, station status and last trades. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardReadTest {

	@Before
	public void signIn() {
		// Runs before every test, so each one starts with the StandInServer servers up, NFC on and
		// a member signed in.
		CardScreens.signIn();
	}

	/** The plug-in started by its host app, signed in, on its Home tab. */
	private static MainActivity home() {
		MainActivity main = PluginStart.startFromHost(PluginMembers.KNOWN_MOBILE);
		// The session token arriving with its full 32 characters marks the end of the host
		// sign-in, and the tests tap a card only after it.
		Plugin.await(() -> AppSaveConfig.userToken.length() == 32);
		return main;
	}

	@Test
	public void aCardTappedOnHomeOpensItsRecord() {
		MainActivity main = home();
		SimulatedCard card = new SimulatedCard(100200300, 0);
		card.station = SimulatedCard.STATION_OUT;
		CardTaps.tap(card);
		CardRecordActivity record = Plugin.next(main, CardRecordActivity.class);
		assertEquals("卡号：100200300", Screens.text(record, R.id.card_num));
		// A zero balance still prints with two decimals.
		assertEquals("余额：0.00元", Screens.text(record, R.id.card_money));
		assertEquals("过站状态：出站", Screens.text(record, R.id.card_stationg));
	}

	@Test
	public void queryBalanceShowsTheTappedCardsDataAndTrades() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.btn_qurey_card_money).performClick();
		QueryOverMoneyActivity query = Plugin.next(main, QueryOverMoneyActivity.class);
		Screens.png(query, "card_query_balance");
		SimulatedCard card = new SimulatedCard(328941856, 2350);
		card.station = SimulatedCard.STATION_IN;
		// Trades are added oldest first, but the list below shows them newest first. Position 0 is
		// the 1300-fen purchase, printed as 13.0 yuan with one decimal, and position 2 is the
		// 5000-fen load.
		card.trade(SimulatedCard.TRADE_LOAD, 5000, "20240103091500")
				.trade(SimulatedCard.TRADE_TRANSIT, 350, "20240104081000")
				.trade(SimulatedCard.TRADE_PURCHASE, 1300, "20240105183000");
		CardTaps.tap(card);
		// The query screen closes once it has read the card, so the test waits for that before
		// picking up the record screen it started.
		Plugin.await(query::isFinishing);

		CardRecordActivity record = Plugin.next(query, CardRecordActivity.class);
		assertEquals("卡号：328941856", Screens.text(record, R.id.card_num));
		assertEquals(record.getString(R.string.puka_title), Screens.text(record, R.id.card_type));
		assertEquals("余额：23.50元", Screens.text(record, R.id.card_money));
		assertEquals("过站状态：进站", Screens.text(record, R.id.card_stationg));
		ListView trades = (ListView) record.findViewById(R.id.lv_card_record);
		assertEquals(3, trades.getAdapter().getCount());
		View newest = trades.getAdapter().getView(0, null, trades);
		assertEquals("消费支出", ((TextView) newest.findViewById(R.id.transaction_type)).getText().toString());
		assertEquals("2024-01-05 18:30:00", ((TextView) newest.findViewById(R.id.transaction_date)).getText().toString());
		assertEquals(" - 13.0元", ((TextView) newest.findViewById(R.id.transaction_money)).getText().toString());
		View oldest = trades.getAdapter().getView(2, null, trades);
		assertEquals("充值入账", ((TextView) oldest.findViewById(R.id.transaction_type)).getText().toString());
		Screens.png(record, "card_card_record");

		// another card tapped on the record screen shows its own data
		CardTaps.tap(new SimulatedCard(100200300, 1200));
		// The record screen updates in place, and not at once, so the test waits for the new
		// number before reading the rest. A card whose station was never set shows the unknown
		// status.
		Plugin.await(() -> Screens.text(record, R.id.card_num).equals("卡号：100200300"));
		assertEquals("余额：12.00元", Screens.text(record, R.id.card_money));
		assertEquals("过站状态：未知", Screens.text(record, R.id.card_stationg));
	}

	@Test
	public void withoutASignedInPhoneTheRecordScreenOffersOnlyTheLoginFailure() {
		// Blanking and saving the phone number leaves no signed-in phone, so the record screen
		// opens with the login failure dialog and an empty card number.
		AppSaveConfig.phoneNum = "";
		AppSaveConfig.saveAppConfig();
		CardRecordActivity record = CardScreens.start(CardRecordActivity.class, new Intent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录失败,请重试!", ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
		assertEquals("", Screens.text(record, R.id.card_num));
	}

	@Test
	public void aTagThatIsNotTheTransitCardFailsTheCheck() {
		QueryOverMoneyActivity query = CardScreens.start(QueryOverMoneyActivity.class, new Intent());
		CardTaps.tap(CardTaps.otherTag());
		// A tag that fails the card check only raises a toast, and the query screen must stay open
		// for another tap.
		CardScreens.awaitToast("验卡失败");
		assertFalse(query.isFinishing());
	}
}
