/*
 * Covers the member's transit-card list. It binds cards tapped on the bind screen, renames a card
 * through its row's dialog, and unbinds a card under a one-per-day limit. It also checks the
 * account tab's card and voucher counts, and two bind refusals: a fourth card, and a card another
 * member holds. Bindings and aliases are checked both on screen and in the server's TunnelCards
 * records.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.device.SimulatedCard;
import standin.server.TunnelCards;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySZTActivityTest {

	/** Taps a card on the bind screen that "add" opens and binds it; back on the list. */
	private static void bind(ActivityController<MySZTActivity> list, SimulatedCard card) {
		// Drives the flow from the list: "add" opens the bind screen. While that screen is in
		// front the list controller is paused, and the card is tapped. The helper then waits until
		// the tapped card number is shown, binds it, waits for the bind screen to finish and
		// resumes the list. The awaits after this helper depend on the list refreshing once it is
		// back.
		list.get().addBtnOnclick(null);
		BindCardsActivity bind = Standalone.next(list.get());
		list.pause();
		CardTaps.tap(card);
		TextView cardNo = (TextView) bind.findViewById(R.id.cardNo_tv);
		Standalone.await(() -> cardNo.getText().toString().equals("卡号:" + card.cardNo));
		bind.bindCardOnclick(null);
		Standalone.await(bind::isFinishing);
		list.resume();
	}

	/** The first row as the list shows it. */
	private static android.view.View row(MySZTActivity activity) {
		// Each call asks the adapter for a new row view instead of the on-screen child, so clicks
		// reach the listeners the adapter sets. A row taken earlier is not reused after the data
		// changes.
		return cards(activity).getAdapter().getView(0, null, cards(activity));
	}

	private static ListView cards(MySZTActivity activity) {
		return (ListView) activity.findViewById(R.id.listView_szt);
	}

	private static void confirmSweetAlert() {
		// SweetAlert dialogs are not AlertDialogs, so their confirm button is found by id in the
		// latest dialog.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	@Test
	public void bindATappedCardNameItAndUnbindItOnceADay() throws Exception {
		String member = "13900000301";
		OldTunnel.signIn(member);
		CardTaps.enableNfc();
		ActivityController<MySZTActivity> controller = Robolectric.buildActivity(MySZTActivity.class).setup();
		MySZTActivity activity = controller.get();
		bind(controller, new SimulatedCard(362000301, 1500));
		Standalone.await(() -> cards(activity).getAdapter() != null && cards(activity).getAdapter().getCount() == 1);
		assertEquals("[362000301]", TunnelCards.bound(member).toString());

		// the alias, in the dialog of the row's "备注"
		row(activity).findViewById(R.id.edit_btn).performClick();
		AlertDialog alias = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(alias).getView()).setText("上班卡");
		// The alias dialog saves on its negative button. The positive button would not send the
		// alias.
		alias.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Standalone.await(() -> "上班卡".equals(TunnelCards.alias(member, "362000301")));
		Screens.png(activity, "my_szt");
		shadowOf(cards(activity)).performItemClick(0);
		SZTInformationActivity details = Standalone.next(activity);
		assertEquals("上班卡", ((TextView) details.findViewById(R.id.kaName_textView)).getText().toString());
		Screens.png(details, "szt_information");

		// unbind: the server allows it today, the user confirms
		row(activity).findViewById(R.id.unbunding_btn).performClick();
		// Unbinding first asks the server whether an unbind is allowed today. The confirmation
		// dialog appears only after that reply, so the test waits for it.
		Standalone.await(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
		confirmSweetAlert();
		Standalone.await(() -> TunnelCards.bound(member).isEmpty());
		assertEquals(0, cards(activity).getAdapter().getCount());

		// a second card bound the same day cannot be unbound again
		bind(controller, new SimulatedCard(362000302, 800));
		Standalone.await(() -> cards(activity).getAdapter() != null && cards(activity).getAdapter().getCount() == 1);
		row(activity).findViewById(R.id.unbunding_btn).performClick();
		// The member already unbound one card today, so the server refuses this second unbind. A
		// toast shows the refusal and the binding stays in place.
		Standalone.await(() -> "每天只能解绑一次,请明天再解绑吧".equals(Screens.toast()));
		assertEquals("[362000302]", TunnelCards.bound(member).toString());
	}

	@Test
	public void theAccountTabSumsUpCardsAndVouchers() throws Exception {
		String member = "13900000303";
		OldTunnel.signIn(member);
		OldTunnel.call(0x3034, "{\"sztCard\":\"362000321\",\"type\":0}");
		OldTunnel.call(0x3034, "{\"sztCard\":\"362000322\",\"type\":0}");
		standin.server.TunnelVouchers.give(member, "充值立减5元", 500, "2015-01-01", "2099-12-31");
		// TabhostThreeFragment is hosted in a bare FragmentActivity. commitNow attaches it at
		// once, so its views can be found right away.
		android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabhostThreeFragment()).commitNow();
		TextView cards = (TextView) host.findViewById(R.id.my_szt_textView);
		// The card count arrives asynchronously ("共2张" for the two bound cards). The single
		// voucher's count is then already shown.
		Standalone.await(() -> "共2张".equals(cards.getText().toString()));
		assertEquals("共1张", ((TextView) host.findViewById(R.id.my_lottery_textView)).getText().toString());
		Screens.png(host, "account_tab");
	}

	@Test
	public void aFourthCardIsRefused() throws Exception {
		String member = "13900000302";
		OldTunnel.signIn(member);
		CardTaps.enableNfc();
		for (int i = 1; i <= 3; i++) {
			// Card numbers 362000311 to 362000313 are bound first, which fills the member's limit
			// of three.
			OldTunnel.call(0x3034, "{\"sztCard\":\"36200031" + i + "\",\"type\":0}");
		}
		ActivityController<MySZTActivity> controller = Robolectric.buildActivity(MySZTActivity.class).setup();
		controller.get().addBtnOnclick(null);
		BindCardsActivity bind = Standalone.next(controller.get());
		controller.pause();
		CardTaps.tap(new SimulatedCard(362000314, 100));
		Standalone.await(() -> ((TextView) bind.findViewById(R.id.cardNo_tv)).getText().length() > 0);
		Screens.png(bind, "bind_cards");
		bind.bindCardOnclick(null);
		Standalone.await(() -> "最多绑定3张卡,请先解绑".equals(Screens.toast()));
		// A refused bind keeps the bind screen open and leaves the server's list at three cards.
		assertTrue(!bind.isFinishing());
		assertEquals(3, TunnelCards.bound(member).size());
	}

	@Test
	public void aCardBoundByAnotherMemberIsRefused() throws Exception {
		// The other member binds the card first. The second signIn then replaces the static token,
		// so everything after it acts as member 13900000304.
		OldTunnel.signIn("13900000305");
		OldTunnel.call(0x3034, "{\"sztCard\":\"362000331\",\"type\":0}");
		String member = "13900000304";
		OldTunnel.signIn(member);
		CardTaps.enableNfc();
		ActivityController<MySZTActivity> controller = Robolectric.buildActivity(MySZTActivity.class).setup();
		controller.get().addBtnOnclick(null);
		BindCardsActivity bind = Standalone.next(controller.get());
		controller.pause();
		CardTaps.tap(new SimulatedCard(362000331, 100));
		Standalone.await(() -> ((TextView) bind.findViewById(R.id.cardNo_tv)).getText().length() > 0);
		bind.bindCardOnclick(null);
		Standalone.await(() -> "该卡已被其他用户绑定".equals(Screens.toast()));
		assertTrue(!bind.isFinishing());
		assertTrue(TunnelCards.bound(member).isEmpty());
	}
}
