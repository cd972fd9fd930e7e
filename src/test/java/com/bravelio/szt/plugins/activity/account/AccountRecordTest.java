/*
 * Checks the account statement's first page and that its footer fetches the rest. Twelve top-ups
 * are added for the signed-in member before the screen opens. The first page should hold ten of
 * them and the second page the other two.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.server.PluginAccounts;
import standin.StandInRunner;

/** J20: the account statement, ten rows a page; the footer loads the next page. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRecordTest {

	@Test
	public void statementPages() throws Exception {
		String mobile = Members.signIn();
		for (int i = 1; i <= 12; i++) {
			// Amounts are 100 * i, giving 100 up to 1200. The largest is expected as 12.00元 in the
			// first row, so the newest entry comes first.
			PluginAccounts.topUp(mobile, 100 * i, "账户充值");
		}
		AccountRecordActivity screen = Robolectric.buildActivity(AccountRecordActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_account_record);
		// Adapter counts are the rows plus 2 for the list's header and footer, which makes child 1
		// the first data row.
		Plugin.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		Plugin.await(() -> list.getChildCount() > 1);
		TextView money = (TextView) list.getChildAt(1).findViewById(R.id.transaction_money);
		assertEquals("12.00元", money.getText().toString());
		Screens.png(screen, "plugin_account_record");

		// Scrolling far past the end brings the footer into view; the test then clicks it through
		// its parent view.
		list.scrollListBy(5000);
		Plugin.await(() -> screen.findViewById(R.id.listview_footer_content) != null
				&& screen.findViewById(R.id.listview_footer_content).isShown());
		((View) screen.findViewById(R.id.listview_footer_content).getParent()).performClick();
		Plugin.await(() -> list.getAdapter().getCount() == 12 + 2);
		// After the second page there are no more rows, so the footer text must be hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.listview_footer_content).getVisibility());
	}
}
