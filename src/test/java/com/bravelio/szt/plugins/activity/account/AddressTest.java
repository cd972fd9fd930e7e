/*
 * Runs the delivery address list through add, edit, switching the default and delete, with the
 * edit screen driven by hand. The list starts the edit screen for a result. save builds
 * AddressEditActivity from that intent, fills it in and saves; saved waits for it to finish and
 * passes its result code back to the list, after which the list should show the change. list and
 * started are shared between these helpers, so each save must be followed by its own saved before
 * the next add or row click.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import standin.StandInRunner;

/** J19: delivery addresses: add, edit, set default, delete; empty fields are refused. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

	private AddressActivity list;
	/**
	 * The intent of the last edit screen that was started, kept so saved can answer that exact
	 * request.
	 */
	private Intent started;

	private ListView rows() {
		return (ListView) list.findViewById(R.id.list);
	}

	private View row(int i) {
		// Rows are laid out asynchronously, so this waits until child i exists before returning
		// it.
		Plugin.await(() -> rows().getChildCount() > i);
		return rows().getChildAt(i);
	}

	/** Fills the edit screen the list started and saves; answers the edit screen. */
	private AddressEditActivity save(String name, String phone, String zipcode, String address) {
		// Takes the pending start, so there must be one, from addBtn or a row click.
		started = shadowOf(list).getNextStartedActivityForResult().intent;
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, started).setup().get();
		((EditText) edit.findViewById(R.id.deliveryName)).setText(name);
		((EditText) edit.findViewById(R.id.mobile)).setText(phone);
		((EditText) edit.findViewById(R.id.postalcode)).setText(zipcode);
		((EditText) edit.findViewById(R.id.addressDetail)).setText(address);
		edit.findViewById(R.id.saveBtn).performClick();
		return edit;
	}

	private void saved(AddressEditActivity edit) {
		Plugin.await(edit::isFinishing);
		// Robolectric does not pass results between separately built activities, so the edit
		// screen's result code is handed to the list by hand, with no data.
		shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), null);
	}

	private int countShown() {
		// Either the list or the empty view becomes visible once loading ends, and the empty state
		// counts as zero rows.
		Plugin.await(() -> rows().getVisibility() == View.VISIBLE || list.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		return rows().getVisibility() == View.VISIBLE ? rows().getAdapter().getCount() : 0;
	}

	@Test
	public void addEditSetDefaultAndDelete() throws Exception {
		Members.signIn();
		list = Robolectric.buildActivity(AddressActivity.class).setup().get();
		Plugin.await(() -> list.findViewById(R.id.noData).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.addBtn).performClick();
		// The postcode is left empty, so the save is refused with a toast and the screen stays
		// open. The same screen is then completed and saved again.
		AddressEditActivity edit = save("张三", "13912345678", "", "福田区深南大道 1 号");
		assertEquals("请输入邮编", Screens.toast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.postalcode)).setText("518000");
		edit.findViewById(R.id.saveBtn).performClick();
		saved(edit);
		Plugin.await(() -> countShown() == 1);
		assertTrue("the first address is the default one", ((CheckBox) row(0).findViewById(R.id.checkBox)).isChecked());

		list.findViewById(R.id.addBtn).performClick();
		saved(save("李四", "13887654321", "518100", "南山区科技园 2 号"));
		Plugin.await(() -> countShown() == 2);
		View second = row(1);
		assertEquals("李四", ((TextView) second.findViewById(R.id.name)).getText().toString());
		assertFalse(((CheckBox) second.findViewById(R.id.checkBox)).isChecked());

		// Ticking the second row's box makes it the default and must clear the first row's box.
		second.findViewById(R.id.checkBox).performClick();
		Plugin.await(() -> ((CheckBox) row(1).findViewById(R.id.checkBox)).isChecked()
				&& !((CheckBox) row(0).findViewById(R.id.checkBox)).isChecked());
		Screens.png(list, "plugin_address");

		// Clicking row 0's main layout opens it for editing; only the name changes.
		row(0).findViewById(R.id.mainLaout).performClick();
		edit = save("张三丰", "13912345678", "518000", "福田区深南大道 1 号");
		Screens.png(edit, "plugin_address_edit");
		saved(edit);
		Plugin.await(() -> "张三丰".equals(((TextView) row(0).findViewById(R.id.name)).getText().toString()));

		// Removes row 1, the current default; the one row left must then be marked default.
		row(1).findViewById(R.id.remove).performClick();
		Plugin.await(() -> countShown() == 1);
		assertTrue("the one left becomes the default", ((CheckBox) row(0).findViewById(R.id.checkBox)).isChecked());
	}
}
