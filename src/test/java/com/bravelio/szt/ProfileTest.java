/*
 * Drives the personal-information screen and the two rename screens against StandInServer. @Before
 * starts the server and replaces the static RentInfo.loginData, so no sign-in carries over from an
 * earlier test. The single test first sets the avatar, age, job and gender and reads them back as
 * the member JSON held by TunnelAccounts. It then checks that a second avatar replaces only the
 * URL. Finally it shows that both renames fail while the token is null and that the account rename
 * succeeds once the token is restored.
 */
package com.bravelio.szt;

import static com.bravelio.szt.Standalone.await;
import static standin.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravelio.szt.bean.LoginDataStruct;
import com.bravelio.szt.bean.RentInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.Gallery;
import standin.server.StandInServer;
import standin.server.TunnelAccounts;

/** Personal information and the account name (job J22). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	@Before
	public void start() {
		StandInServer.start();
		// loginData is static; a new object clears whatever an earlier test left in it.
		RentInfo.loginData = new LoginDataStruct();
	}

	@Test
	public void ageJobAndGenderAreSavedAndTheAccountIsRenamed() throws Exception {
		String phone = "13800000021";
		AccountTest.signIn(phone, "abc123");
		// Drops the screens signIn started so that next(info) later returns the clip screen.
		Standalone.clearStarted();

		PersonalInformation info = Robolectric.buildActivity(PersonalInformation.class).setup().get();
		// A new account's profile loads with age 0, which shows the reply has arrived.
		await(() -> "0".equals(((TextView) info.findViewById(R.id.age_tv)).getText().toString()));
		// The screen may start others while loading; they are dropped again for the same reason.
		Standalone.clearStarted();
		info.findViewById(R.id.sethead_rl).performClick();
		// The sheet is the first child of the dialog's content view; its second child leads to the
		// gallery pick.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(1).performClick();
		Gallery.pick(info, 0xFF5CB85C);
		ClipPictureActivity clip = Standalone.next(info);
		Screens.png(clip, "old_clip_picture");
		clip.findViewById(R.id.clip_ok).performClick();

		info.findViewById(R.id.my_age_rl).performClick();
		AlertDialog age = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) Shadows.shadowOf(age).getView()).setText("28");
		age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		info.findViewById(R.id.my_job_rl).performClick();
		// Item 1 of the job list is what the server later stores as IT.
		Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		// The choice is handled on the main looper and must run before the gender is read.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		ToggleButton sex = (ToggleButton) info.findViewById(R.id.sex_tb);
		assertEquals("男", sex.getText().toString());
		// The click flips the default 男; the saved gender is then checked against whatever the
		// toggle shows.
		sex.performClick();
		Screens.png(info, "old_personal_information");
		info.overBtnOnclick(null);
		// The save is asynchronous; age 28 in the member JSON marks its arrival.
		await(() -> TunnelAccounts.member(phone).contains("\"age\":28"));
		JSONObject saved = new JSONObject(TunnelAccounts.member(phone));
		assertEquals("IT", saved.getString("vocation"));
		assertEquals(sex.getText().toString(), saved.getString("gender"));
		assertTrue(saved.getString("avatarUrl").startsWith("http://images.shop.example/images/"));

		// a new picture, once cropped, is uploaded as the avatar and the profile keeps its fields
		String avatar = saved.getString("avatarUrl");
		info.findViewById(R.id.sethead_rl).performClick();
		((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		Gallery.pick(info, 0xFF428BCA);
		clip = Standalone.next(info);
		clip.findViewById(R.id.clip_ok).performClick();
		// Hands the clip result to the profile screen, which then uploads the picture.
		Shadows.shadowOf(info).receiveResult(clip.getIntent(), Activity.RESULT_OK, null);
		// The upload is done once the old URL is gone from the member JSON.
		await(() -> !TunnelAccounts.member(phone).contains(avatar));
		saved = new JSONObject(TunnelAccounts.member(phone));
		assertEquals(28, saved.getInt("age"));
		assertEquals("IT", saved.getString("vocation"));
		assertEquals(sex.getText().toString(), saved.getString("gender"));

		// a refused rename (here: signed out) of the account or of a card keeps its screen and says so
		String token = RentInfo.loginData.getUserToken();
		// With no token, both requests below are refused.
		RentInfo.loginData.setUserToken(null);
		ReviseUserNameActivity rename = Robolectric.buildActivity(ReviseUserNameActivity.class).setup().get();
		((EditText) rename.findViewById(R.id.name)).setText("小明");
		Screens.png(rename, "old_revise_name");
		rename.safeBtnOnclick(null);
		// Each save shows a wait dialog; both are kept so the test can wait for both to close.
		Dialog renameWait = ShadowDialog.getLatestDialog();
		ReviseNameActivity card = Robolectric.buildActivity(ReviseNameActivity.class, new Intent().putExtra("sztCard", "12345678")).setup().get();
		((EditText) card.findViewById(R.id.name)).setText("上班卡");
		card.safeBtnOnclick(null);
		Dialog cardWait = ShadowDialog.getLatestDialog();
		// Both refusals are in once both wait dialogs are closed.
		await(() -> !renameWait.isShowing() && !cardWait.isShowing());
		assertEquals("修改失败", toast());
		assertFalse(rename.isFinishing() || card.isFinishing());
		// signed in again, the same screen saves the name
		RentInfo.loginData.setUserToken(token);
		// The same screen instance retries, showing that a refusal leaves it usable.
		rename.safeBtnOnclick(null);
		await(rename::isFinishing);
		assertEquals("小明", new JSONObject(TunnelAccounts.member(phone)).getString("name"));
	}
}
