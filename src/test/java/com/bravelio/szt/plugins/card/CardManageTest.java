/*
 * Exercises card management against PluginCards, PluginRecharge and CardOrders: binding a tapped
 * card through the bind screens, the card list's remark, return and unbind actions, moving a
 * card's balance into the account, settling a move left in an unknown state, and a return-card
 * order's details. Every test starts from signIn(), which signs in through CardScreens and unbinds
 * all cards, so a test that needs a card binds it itself. Card reads come from CardTaps.tap with a
 * SimulatedCard whose number and balance the screens act on. Results are checked both on screen
 * and in the server records.
 */
package com.bravelio.szt.plugins.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.MySZTCardListAdapter;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.activity.account.MyCardActivity;
import com.bravelio.szt.plugins.activity.account.OrderDetailsReturnCardActivity;
import com.bravelio.szt.plugins.activity.card.BindCardDetailsActivity;
import com.bravelio.szt.plugins.activity.card.BindCardHomeActivity;
import com.bravelio.szt.plugins.activity.card.CardMoveMoneyActivity;
import com.bravelio.szt.plugins.activity.card.VerifyCardOnline;
import com.bravelio.szt.plugins.fragment.ServeFragment;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.SZTCard;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

/** J11-J14: bind a tapped card, list, remark and unbind it, move its balance off, a return-card order. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardManageTest {

	/**
	 * Mobile of the member signed in before each test; every server lookup below is keyed by it.
	 */
	private String mobile;

	@Before
	public void signIn() {
		mobile = CardScreens.signIn();
		PluginCards.unbindAll(mobile);
	}

	/** Binds the card through the bind screens; answers the details screen after its bind press. */
	private static BindCardDetailsActivity bind(SimulatedCard card) throws Exception {
		BindCardHomeActivity home = CardScreens.start(BindCardHomeActivity.class, new Intent());
		Screens.png(home, "card_bind_card_home");
		CardTaps.tap(card);
		// The bind home screen answers the tap by starting the details screen, hence the wait for
		// a started activity before Plugin.next.
		Plugin.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		BindCardDetailsActivity details = Plugin.next(home, BindCardDetailsActivity.class);
		// Only the press is made here; callers wait for its outcome, a finish or a toast, which
		// differs for a new card and an already bound one.
		details.findViewById(R.id.bind_btn).performClick();
		return details;
	}

	/** A row of a card list, drawn by its adapter (below the pull header). */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Header views come first in the adapter, so list position 0 is adapter index
		// getHeaderViewsCount(); with one header, row 0 is index 1. A fresh view is drawn on every
		// call, so each click acts on the row as currently loaded.
		return adapter.getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void aTappedCardIsBoundListedRemarkedAndUnbound() throws Exception {
		// Card number 328941856 with a balance of 2350.
		SimulatedCard card = new SimulatedCard(328941856, 2350);
		BindCardDetailsActivity details = bind(card);
		Screens.png(details, "card_bind_card_details");
		Plugin.await(details::isFinishing);
		// The bound cards, as a string, must be exactly this one card.
		assertEquals("[328941856]", PluginCards.boundCards(mobile).toString());

		// a card already bound is reported as such
		BindCardDetailsActivity again = bind(card);
		CardScreens.awaitToast("您已绑定该卡");
		// A duplicate bind keeps the details screen open.
		assertFalse(again.isFinishing());

		MyCardActivity myCards = CardScreens.start(MyCardActivity.class, new Intent());
		ListView list = (ListView) myCards.findViewById(R.id.lv_cards);
		// The adapter count includes headers and footers, so one card means headers plus one plus
		// footers.
		Plugin.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
		assertEquals("卡号：328941856", ((TextView) row(list, 0).findViewById(R.id.card_num)).getText().toString());
		Screens.png(myCards, "card_my_cards");

		row(list, 0).findViewById(R.id.remark).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("上班用");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The remark is awaited first in PluginCards and then on a freshly drawn row, which shows
		// it after the 备注： prefix.
		Plugin.await(() -> "上班用".equals(PluginCards.remarkOf(mobile, "328941856")));
		Plugin.await(() -> ((TextView) row(list, 0).findViewById(R.id.card_remark)).getText().toString().equals("备注：上班用"));

		// returning a card is done at a service outlet
		row(list, 0).findViewById(R.id.card_manage).performClick();
		// The return option in the manage dialog only answers with a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.card_retreat).performClick();
		CardScreens.awaitToast("请到附近的营业厅办理退卡");

		row(list, 0).findViewById(R.id.unwrap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Plugin.await(() -> PluginCards.boundCards(mobile).isEmpty());
		// With the card unbound, the list holds only its headers and footers.
		Plugin.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void aRecycledRowShowsItsOwnCardNumber() {
		// Two cards with different numbers and types are parsed from JSON for one adapter.
		SZTCard[] cards = new Gson().fromJson("[{\"cardNo\":\"328941856\",\"cardType\":1},{\"cardNo\":\"328941857\",\"cardType\":3}]",
				SZTCard[].class);
		MySZTCardListAdapter adapter = new MySZTCardListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(cards), null);
		// The first card's row is drawn and then passed back as convertView for the second, as a
		// ListView would recycle it; that reused view must now show 328941857, not the first
		// number.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		assertEquals("卡号：328941857", ((TextView) row.findViewById(R.id.card_num)).getText().toString());
	}

	/** The bound card's page in the service tab, hosted as the tab would host it. */
	private static CardMoveMoneyActivity moveMoneyScreen() throws Exception {
		// A plain FragmentActivity hosts ServeFragment in android.R.id.content; commitNow makes
		// the fragment's view exist when it is read on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServeFragment serve = new ServeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, serve).commitNow();
		ListView list = (ListView) serve.getView().findViewById(R.id.lv_cards);
		// Waits until at least one card row, besides headers and footers, has loaded.
		Plugin.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		Screens.png(host, "card_serve_fragment");
		row(list, 0).findViewById(R.id.card_manage).performClick();
		// Two dialogs follow in order: the manage dialog's move-out option, then a confirmation
		// whose OK leads to CardMoveMoneyActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.card_out_money).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		return Plugin.next(host, CardMoveMoneyActivity.class);
	}

	@Test
	public void theBalanceOfABoundCardMovesToTheAccount() throws Exception {
		PluginCards.bindCard(mobile, "328941856");
		// The account balance before the move, so the gain can be checked exactly afterwards.
		long account = PluginRecharge.account(mobile);
		CardMoveMoneyActivity move = moveMoneyScreen();
		Screens.png(move, "card_move_money");

		// Three refused taps in turn: a different card number, a zero balance, and 20000, which is
		// over the 200元 limit named in the toast.
		CardTaps.tap(new SimulatedCard(100200300, 8000));
		CardScreens.awaitToast("卡片不一致！");
		CardTaps.tap(new SimulatedCard(328941856, 0));
		CardScreens.awaitToast("很抱歉，卡内余额为0元，无法操作，谢谢！");
		CardTaps.tap(new SimulatedCard(328941856, 20000));
		CardScreens.awaitToast("很抱歉，仅支持200元以下余额转移。");

		// 8000 is non-zero and under the limit, so the whole balance moves: the card ends at 0, a
		// done move-money order exists, and the account rises by 8000.
		SimulatedCard card = new SimulatedCard(328941856, 8000);
		CardTaps.tap(card);
		Plugin.awaitDialog("转出成功！");
		assertEquals(0, card.balance());
		CardOrders.Order order = CardOrders.of(mobile).get(0);
		assertEquals(CardOrders.TYPE_MOVE_MONEY, order.orderType);
		assertEquals(CardOrders.DONE, order.orderStatus);
		assertEquals(account + 8000, PluginRecharge.account(mobile));
	}

	@Test
	public void anUnknownMoveIsSettledOnTheCardOnce() throws Exception {
		PluginCards.bindCard(mobile, "328941856");
		long account = PluginRecharge.account(mobile);
		moveMoneyScreen();
		SimulatedCard card = new SimulatedCard(328941856, 5000);
		// With tearAfterWrite set, the move ends in the error dialog and the order is left
		// UNKNOWN.
		card.tearAfterWrite = true;
		CardTaps.tap(card);
		Plugin.awaitDialog("转移异常");
		CardOrders.Order order = CardOrders.of(mobile).get(0);
		assertEquals(CardOrders.UNKNOWN, order.orderStatus);

		// The order's number, amount and card number are copied into a MyOrderInfo and passed
		// under MOVE_CARD, so VerifyCardOnline works on this same order.
		MyOrderInfo info = new MyOrderInfo();
		info.setOrderNumber(order.orderNo);
		info.setOrderMoney(order.orderMoney);
		info.setOrderCardNumber(order.sztCardNo);
		info.setOrderSztType(1);
		VerifyCardOnline verify = CardScreens.start(VerifyCardOnline.class, new Intent().putExtra(VerifyCardOnline.MOVE_CARD, info));
		Screens.png(verify, "card_verify_card");
		// The second tap completes normally and settles the order once: DONE, the card at 0, and
		// the account up by 5000, not by twice that.
		card.tearAfterWrite = false;
		CardTaps.tap(card);
		Plugin.await(verify::isFinishing);
		assertEquals(CardOrders.DONE, order.orderStatus);
		assertEquals(0, card.balance());
		assertEquals(account + 5000, PluginRecharge.account(mobile));
	}

	@Test
	public void aReturnCardOrderShowsItsState() throws Exception {
		// Amounts are in hundredths: 1850 is shown below as 18.50元.
		CardOrders.Order order = PluginCards.returnCard(mobile, "328941856", 1850, "张三", "6222000000000000");
		OrderDetailsReturnCardActivity details = CardScreens.start(OrderDetailsReturnCardActivity.class,
				new Intent().putExtra(OrderDetailsReturnCardActivity.orderNoKey, order.orderNo));
		// Waits until the loaded order shows its state; the other fields are read only after that.
		Plugin.await(() -> Screens.text(details, R.id.order_state).equals("申请注销中"));
		assertEquals("18.50元", Screens.text(details, R.id.order_money));
		assertEquals("张三", Screens.text(details, R.id.return_name));
		Screens.png(details, "card_return_card_order");
	}
}
