/*
 * Drives the profile screen through its edit rows and checks that a new instance of the screen
 * reloads what was saved. edit opens a row's dialog, types into its field and presses OK; text
 * reads a TextView; blue samples one avatar pixel. Each accepted change is waited for because the
 * new value appears only after the save completes. The second AccountInfoActivity at the end shows
 * that the values were stored, not merely left in the first screen's views.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.Gallery;

/** J18: nickname, age (10-100 only), gender and avatar; the profile reloads with them; an empty nickname is refused. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoTest {

	/**
	 * Reassigned near the end, so text() always reads the newest screen.
	 */
	private AccountInfoActivity info;

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	/** Opens the edit dialog of a row, types the text and saves. */
	private void edit(int row, String value) {
		info.findViewById(row).performClick();
		// The row click must come first so that the latest dialog is the one it opened, not an
		// earlier one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText(value);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** The avatar shows the blue picture that was picked (a JPEG now). */
	private static boolean blue(ImageView head) {
		// Before the pick is decoded, the drawable may be of another type. In that case this
		// returns false instead of throwing ClassCastException, so Plugin.await keeps polling.
		if (!(head.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		// Samples pixel (10, 10). A pure blue pick gives blue near 255 and red and green near 0,
		// and the loose thresholds leave room for JPEG shifting the colour.
		int pixel = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10);
		return Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50;
	}

	@Test
	public void editProfileAndAvatar() throws Exception {
		Members.signIn();
		info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();

		edit(R.id.nicknameLayout, "小明");
		Plugin.await(() -> text(R.id.nickname).equals("小明"));
		// An empty nickname must be refused with a toast and must leave the earlier nickname on
		// screen.
		edit(R.id.nicknameLayout, "");
		Plugin.await(() -> "昵称为 1-20 个字".equals(Screens.toast()));
		assertEquals("小明", text(R.id.nickname));

		// Age 5 is outside 10-100, so the toast is read at once with no wait; 30 is inside the
		// range and is saved.
		edit(R.id.ageLayout, "5");
		assertEquals("年龄输入有误", Screens.toast());
		edit(R.id.ageLayout, "30");
		Plugin.await(() -> text(R.id.age).equals("30"));

		info.findViewById(R.id.genderLayout).performClick();
		ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Position 1 is the second entry of the gender list.
		genders.performItemClick(null, 1, 1);
		Plugin.await(() -> text(R.id.gender).equals("女"));

		info.findViewById(R.id.headLayout).performClick();
		Gallery.pick(info, Color.BLUE);
		ImageView head = (ImageView) info.findViewById(R.id.headImg);
		Plugin.await(() -> blue(head));
		Screens.png(info, "plugin_account_info");

		info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		Plugin.await(() -> text(R.id.nickname).equals("小明") && blue((ImageView) info.findViewById(R.id.headImg)));
		assertEquals("30", text(R.id.age));
		assertEquals("女", text(R.id.gender));
	}
}
