package com.bravelio.szt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderActivityTest {

	@Test
	public void rechargeOrdersPageAndOpenTheirDetails() throws Exception {
		OldTunnel.signIn("13900000201");
		OldTunnel.call(0x3034, "{\"sztCard\":\"362000201\",\"type\":0}");
		for (int i = 1; i <= 12; i++) {
			OldTunnel.call(0x3013, "{\"sztType\":0,\"sztCard\":\"362000201\",\"totalAmount\":" + i * 1000.0 + ",\"payType\":1}");
		}
		MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		Standalone.await(() -> Standalone.rows(list) == 10);
		// newest first: the last order asked 120 yuan
		assertEquals("￥120.0", ((TextView) list.getChildAt(0).findViewById(R.id.payment_money_textView)).getText().toString());
		Screens.png(orders, "my_orders");

		Standalone.scrollToEnd(list, 1, 10);
		Standalone.await(() -> Standalone.rows(list) == 12);
		Standalone.scrollToEnd(list, 3, 10);
		Standalone.await(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getCount());

		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(orders).peekNextStartedActivity();
		assertEquals(PhoneInformationActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(12000.0, details.getDoubleExtra("totalAmount", 0), 0);
		PhoneInformationActivity info = Standalone.next(orders);
		Standalone.await(() -> details.getStringExtra("orderNo").equals(((TextView) info.findViewById(R.id.order_num)).getText().toString()));
	}
}
