/*
 * Drives the custom-card order on Robolectric. Each design picked is saved as a file under imgszt
 * in external storage, the cart and order screens read those files, and submitting the order
 * removes them. Screens are chained with Standalone.next and awaitNext. The token in
 * RentInfo.loginData is removed and then restored to make the server refuse a save, and further
 * orders are placed through OldTunnel.call so the order list needs a second page.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.bean.RentInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.Screens;
import standin.StandInRunner;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyCardOrderTest {

	/**
	 * Cart folder counted by designs().
	 */
	private static final File DESIGNS = new File(Environment.getExternalStorageDirectory(), "imgszt");

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	private static int designs() {
		String[] names = DESIGNS.list();
		// File.list returns null when the folder does not exist or cannot be read, which counts as
		// no designs.
		return names == null ? 0 : names.length;
	}

	@Test
	public void pickedDesignsAreOrderedPaidAndTracked() throws Exception {
		OldTunnel.signIn("13900000401");
		// pick two designs: each goes to the cart folder
		PhotoChoiceActivity choice = Robolectric.setupActivity(PhotoChoiceActivity.class);
		GridView works = (GridView) choice.findViewById(R.id.photo_gv);
		// Waits for all six works and for the first picture to load before any item is clicked.
		Standalone.await(() -> works.getAdapter() != null && works.getAdapter().getCount() == 6);
		Standalone.await(() -> ((android.widget.ImageView) works.getChildAt(0).findViewById(R.id.work_img)).getDrawable() != null);
		Screens.png(choice, "photo_choice");
		shadowOf(works).performItemClick(0);
		// Each click adds one file, so waiting on the count confirms the pick before the next
		// click.
		Standalone.await(() -> designs() == 1);
		shadowOf(works).performItemClick(1);
		Standalone.await(() -> designs() == 2);

		// the cart shows them with the prices their file names carry; all selected: 25 + 30 yuan
		choice.shoppingCartOnclick(null);
		ShoppingCartActivity cart = Standalone.next(choice);
		ListView rows = (ListView) cart.findViewById(android.R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		cart.findViewById(R.id.selectAllBtn).performClick();
		Screens.png(cart, "shopping_cart");
		Standalone.await(() -> Screens.text(cart, R.id.sum_money).equals("55.0"));
		assertEquals("2", Screens.text(cart, R.id.num_ka));

		// check out: add an address (a short phone is refused), then choose it
		cart.accountsOnclick(null);
		MyHarvestActivity addresses = Standalone.next(cart);
		addresses.addHarvestBtn(null);
		HarvestAddActivity add = Standalone.next(addresses);
		((EditText) add.findViewById(R.id.harvest_name)).setText("张三");
		((EditText) add.findViewById(R.id.harvest_ph)).setText("12345");
		((EditText) add.findViewById(R.id.harvest_address)).setText("滨海市福田区深南大道1号");
		add.finishBtnOnclick(null);
		// A five-digit phone fails the format check before anything is sent.
		assertEquals("请输入正确的手机号码或电话号码", Screens.toast());
		((EditText) add.findViewById(R.id.harvest_ph)).setText("13900000401");
		// the server's refusal (here: signed out) keeps the screen and says why
		String token = RentInfo.loginData.getUserToken();
		// Without the token the server refuses the save; the token is put back so the rest of the
		// flow stays signed in.
		RentInfo.loginData.setUserToken(null);
		add.finishBtnOnclick(null);
		Standalone.await(() -> "请先登录".equals(Screens.toast()));
		assertFalse(add.isFinishing());
		RentInfo.loginData.setUserToken(token);
		add.finishBtnOnclick(null);
		// A successful save finishes the add screen.
		Standalone.await(add::isFinishing);
		// so does an edit of an address that is gone
		HarvestAddActivity gone = Robolectric.buildActivity(HarvestAddActivity.class, new Intent().putExtra("flag_editor", "100")
				.putExtra("myharvest_id", -1).putExtra("name", "张三").putExtra("phone", "13900000401").putExtra("address", "深南大道2号")).setup().get();
		// Address id -1 matches no saved address, so the edit is refused and the screen stays
		// open.
		gone.finishBtnOnclick(null);
		Standalone.await(() -> "收货地址不存在".equals(Screens.toast()));
		assertFalse(gone.isFinishing());
		// onResume is called directly so the list reloads and includes the address just added.
		addresses.onResume();
		ListView list = (ListView) addresses.findViewById(R.id.harvest_listView);
		Standalone.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// the loading row under the addresses opens nothing
		shadowOf(list).performItemClick(Standalone.rows(list));
		assertTrue(shadowOf(addresses).peekNextStartedActivity() == null);
		shadowOf(list).performItemClick(0);

		// confirm: the pictures are uploaded and the order placed; the cart's files go
		OrderMessageActivity message = Standalone.next(addresses);
		assertEquals("55.0", Screens.text(message, R.id.sum_money));
		Screens.png(message, "order_message");
		message.submitOrderBtnOnclick(null);
		OrderSubmitActivity submit = Standalone.awaitNext(message, OrderSubmitActivity.class);
		// Submitting empties the cart folder, so designs() is back to 0.
		assertEquals(0, designs());
		assertEquals("￥ 55.0", Screens.text(submit, R.id.order_money));
		String orderNo = Screens.text(submit, R.id.order_num);

		// pay: cancelled by the user first (no result page), then paid
		submit.payoffBtnOnclick(null);
		// With PayTask unpaid, the payment reports a cancel and no result screen starts.
		Standalone.await(() -> Screens.toast() != null && Screens.toast().contains("取消"));
		assertTrue(shadowOf(submit).peekNextStartedActivity() == null);
		// a method picked in the payment dialog and then cancelled leaves Alipay, as the label shows
		submit.findViewById(R.id.pay_btn).performClick();
		AlertDialog methods = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf((ListView) ((ViewGroup) shadowOf(methods).getView()).getChildAt(0)).performItemClick(1);
		methods.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付宝", Screens.text(submit, R.id.payment_tv));
		PayTask.setPaid(true);
		submit.payoffBtnOnclick(null);
		OrderPayResult result = Standalone.awaitNext(submit, OrderPayResult.class);
		assertEquals(orderNo, Screens.text(result, R.id.order_result_num));
		Screens.png(result, "order_pay_result");

		// ten later orders of the same designs put it on the DIY tab's second page; its details and logistics open
		JsonObject placed = JsonParser.parseString(OldTunnel.call(0x3010, "{}")).getAsJsonObject().getAsJsonObject("data");
		JsonObject address = JsonParser.parseString(OldTunnel.call(0x3006, "{}")).getAsJsonObject().getAsJsonObject("data");
		String later = "{\"addressId\":" + address.getAsJsonArray("content").get(0).getAsJsonObject().get("id") + ",\"goodsList\":"
				+ placed.getAsJsonArray("content").get(0).getAsJsonObject().getAsJsonObject("content").get("goodsList") + ",\"totalAmount\":5500,\"totalQuantity\":2}";
		// Ten more orders plus the paid one make eleven, one more than a first page of ten rows.
		for (int i = 0; i < 10; i++) {
			OldTunnel.call(0x300e, later);
		}
		MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
		orders.diyBtnOnclick(null);
		ListView diy = (ListView) orders.findViewById(R.id.orderDiy_lv);
		Standalone.await(() -> Standalone.rows(diy) == 10);
		// Index 10 is the loading row below a full first page, and clicking it opens nothing.
		shadowOf(diy).performItemClick(10);
		assertNull(shadowOf(orders).peekNextStartedActivity());
		// Scrolling to the end loads the next page; its one row, index 10, is the oldest order,
		// the one paid above.
		Standalone.scrollToEnd(diy, 1, 10);
		Standalone.await(() -> Standalone.rows(diy) == 11);
		Screens.png(orders, "my_orders_diy");
		shadowOf(diy).performItemClick(10);
		OrderDIYInformationActivity details = Standalone.next(orders);
		assertEquals(orderNo, Screens.text(details, R.id.order_num));
		assertEquals("支付成功", Screens.text(details, R.id.order_static_tv));
		Screens.png(details, "order_diy_information");
		details.orderTraceOnclick(null);
		OrderDIYFollowingActivity trace = Standalone.next(details);
		ListView steps = (ListView) trace.findViewById(R.id.following_lv);
		Standalone.await(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1);
		Screens.png(trace, "order_diy_following");

		// the bill list's loading row opens nothing
		OrderDIYActivity bills = Robolectric.setupActivity(OrderDIYActivity.class);
		ListView billRows = (ListView) bills.findViewById(R.id.orderDiy_lv);
		// The bill list shows the same ten-row first page followed by a loading row.
		Standalone.await(() -> Standalone.rows(billRows) == 10);
		shadowOf(billRows).performItemClick(10);
		assertNull(shadowOf(bills).peekNextStartedActivity());
	}
}
