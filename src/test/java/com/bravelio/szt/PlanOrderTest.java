/*
 * Walks through ordering a phone plan. The customer chooses an operator, a plan, a number and a
 * tariff, then enters a name and ID number, uploads two ID photos and picks a delivery address.
 * The server's TunnelPlan store must then hold exactly one new order with those choices. A second
 * test checks the entry screen's validation in order, and checks that a wrong ID number stores no
 * order.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.Gallery;
import standin.server.TunnelPlan;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanOrderTest {

	/** Opens the screen started for a result, and brings its result back. */
	private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		// Peeks at the request instead of taking it, so answer can take the same request later and
		// send the picker's result back. Each forResult must be followed by one answer for the
		// same screen.
		ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, asked.intent).setup().get();
	}

	private static void answer(Activity from, Activity picker) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		// The picker's own result code and intent are delivered to the caller, exactly as the
		// picker set them.
		shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void photo(PapersActivity papers, boolean front, int color) throws Exception {
		if (front) {
			papers.frontOnclick(null);
		} else {
			papers.oppositeOnclick(null);
		}
		// Item 0 of the photo-source dialog is followed by a gallery pick of a solid colour. The
		// shown bitmap's pixel (5, 5) must then have that colour, which proves the picked image
		// reached the ImageView.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Gallery.pick(papers, color);
		ImageView shown = (ImageView) papers.findViewById(front ? R.id.front_iv : R.id.opposite_iv);
		assertEquals(color, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
	}

	/** Operator, plan, number and tariff; name, ID number and photos; the address: the order's last screen. */
	private static SetMealInfoActivity choose(String idNumber) throws Exception {
		UnitePhoneSZTActivity operators = Robolectric.setupActivity(UnitePhoneSZTActivity.class);
		ListView ops = (ListView) operators.findViewById(R.id.unite_list_lv);
		// Three operators are listed; index 1 is chosen, and the order below expects OperatorID 2.
		// Its plan list must hold two plans, and the first is the one named and checked next.
		Standalone.await(() -> ops.getAdapter() != null && ops.getAdapter().getCount() == 3);
		shadowOf(ops).performItemClick(1);
		SetmealActivity plans = Standalone.next(operators);
		ListView sets = (ListView) plans.findViewById(R.id.setmeal_list_lv);
		Standalone.await(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 2);
		shadowOf(sets).performItemClick(0);
		PhoneSZTDetailsActivity details = Standalone.next(plans);
		Standalone.await(() -> Screens.text(details, R.id.SetName_tv).equals("中国联通58元交通卡套餐"));

		details.phoneChoiceNum(null);
		ChoicePhoneSZTActivity numbers = forResult(details, ChoicePhoneSZTActivity.class);
		GridView grid = (GridView) numbers.findViewById(R.id.phone_gv);
		Standalone.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		shadowOf(grid).performItemClick(0);
		answer(details, numbers);
		details.phoneChoiceMoney(null);
		TraiffActivity tariffs = forResult(details, TraiffActivity.class);
		ListView rates = (ListView) tariffs.findViewById(R.id.traiff_lv);
		Standalone.await(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
		Screens.png(tariffs, "plan_tariffs");
		// Tariff row 1 is the one shown as "预存半年"; the order below expects MonthPay_ID 22.
		shadowOf(rates).performItemClick(1);
		answer(details, tariffs);
		assertEquals("预存半年", Screens.text(details, R.id.traiff_tv));
		Screens.png(details, "plan_details");
		details.nextOnclick(null);

		NetInInfo netIn = Standalone.next(details);
		((EditText) netIn.findViewById(R.id.name_ed)).setText("李四");
		((EditText) netIn.findViewById(R.id.num_ed)).setText(idNumber);
		netIn.papersOnclick(null);
		PapersActivity papers = forResult(netIn, PapersActivity.class);
		photo(papers, true, 0xFFFFCC80);
		photo(papers, false, 0xFFA5D6A7);
		Screens.png(papers, "plan_papers");
		papers.finishOnclick(null);
		answer(netIn, papers);
		assertEquals("已上传", Screens.text(netIn, R.id.finsh_tv));
		netIn.nextOnclick(null);

		MyHarvestActivity addresses = Standalone.next(netIn);
		ListView list = (ListView) addresses.findViewById(R.id.harvest_listView);
		// The address list is filled from consignees added earlier with command 0x3004, so both
		// tests add one before calling choose. With an empty list, this wait never ends.
		Standalone.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(list).performItemClick(0);
		return Standalone.next(addresses);
	}

	@Test
	public void aPlanIsOrderedWithTheChosenNumberTariffNameAndPhotos() throws Exception {
		OldTunnel.signIn("13900000501");
		OldTunnel.call(0x3004, "{\"consignee\":\"李四\",\"mobile\":\"13900000501\",\"address\":\"滨海市南山区科技园\",\"id\":0}");
		// The order store is shared by all tests, so the new order is found by its index after the
		// count taken here.
		int before = TunnelPlan.orders().size();
		SetMealInfoActivity info = choose("440304199003073016");
		// The summary screen masks the middle of the ID number with X, keeping its leading and
		// trailing digits.
		assertEquals("44030XXXXXXXXX016", Screens.text(info, R.id.paperNum_tv));
		Screens.png(info, "plan_order_info");
		info.finishOnclick(null);
		Standalone.await(() -> TunnelPlan.orders().size() == before + 1);
		String order = TunnelPlan.orders().get(before);
		// These fields check that the chosen name, the full unmasked ID number, the operator,
		// plan, tariff and amount reached the server. The image URL shows that the photos were
		// uploaded before the order.
		assertTrue(order, order.contains("\"UserName\":\"李四\"") && order.contains("\"UserID\":\"440304199003073016\"")
				&& order.contains("\"OperatorID\":2") && order.contains("\"SetID\":21") && order.contains("\"MonthPay_ID\":22")
				&& order.contains("\"totalAmount\":\"58\"") && order.contains("images.shop.example/images/lhfk-"));
	}

	@Test
	public void theEntriesAreCheckedAndAWrongIdNumberIsRefused() throws Exception {
		OldTunnel.signIn("13900000502");
		NetInInfo netIn = Robolectric.setupActivity(NetInInfo.class);
		netIn.nextOnclick(null);
		// Validation runs in a fixed order: name and ID first, then photos, then the terms
		// checkbox. Each failing check stops with its own toast.
		assertEquals("开户名或证件号码不能为空", Screens.toast());
		((EditText) netIn.findViewById(R.id.name_ed)).setText("王五");
		((EditText) netIn.findViewById(R.id.num_ed)).setText("440304199003073016");
		netIn.nextOnclick(null);
		assertEquals("请选择上传证件照片", Screens.toast());
		netIn.papersOnclick(null);
		// A made-up result with flagPapers set to "已上传" stands for a finished upload, so the photo
		// step is passed without the picker.
		shadowOf(netIn).receiveResult(shadowOf(netIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("flagPapers", "已上传"));
		((CheckBox) netIn.findViewById(R.id.agree_checkBox)).setChecked(false);
		netIn.nextOnclick(null);
		assertEquals("请勾选是否同意条款", Screens.toast());

		OldTunnel.call(0x3004, "{\"consignee\":\"王五\",\"mobile\":\"13900000502\",\"address\":\"滨海市罗湖区东门\",\"id\":0}");
		int before = TunnelPlan.orders().size();
		// This ID number differs from the accepted one only in its last digit, and the server
		// stores no order for it.
		SetMealInfoActivity info = choose("440304199003073017");
		info.finishOnclick(null);
		// the order's reply closes the screen's progress dialog
		Dialog holding = ShadowDialog.getLatestDialog();
		Standalone.await(() -> !holding.isShowing());
		assertEquals(before, TunnelPlan.orders().size());
	}
}
