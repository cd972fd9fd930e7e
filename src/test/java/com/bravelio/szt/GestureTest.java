/*
 * Robolectric tests of the gesture lock. One test sets a gesture through the account-safety
 * screens and then unlocks with it after the token has been dropped; the other counts wrong
 * gestures until the login is offered. Each test starts the server and replaces RentInfo.loginData
 * with a new, empty one first, and Standalone.draw feeds point indices into the mLocusPassWordView
 * of the screen that is open.
 */
package com.bravelio.szt;

import static com.bravelio.szt.Standalone.await;
import static com.bravelio.szt.Standalone.awaitNext;
import static com.bravelio.szt.Standalone.draw;
import static standin.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bravelio.szt.bean.LoginDataStruct;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.utils.PreferHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.server.StandInServer;

/** The gesture password (job J7): set it from account safety, unlock with it, five wrong gestures lead to the login. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureTest {

	@Before
	public void start() {
		StandInServer.start();
		RentInfo.loginData = new LoginDataStruct();
	}

	@Test
	public void aGestureSetBehindTheLoginPasswordUnlocksAndLogsInAgain() throws Exception {
		String phone = "13800000011";
		AccountTest.signIn(phone, "abc123");
		Standalone.clearStarted();
		// The stored customer JSON must not contain the password as it was typed.
		assertFalse(PreferHelper.readJson("customerszt", "customerszt").toString().contains("abc123"));

		AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
		safety.findViewById(R.id.togglebutton).performClick();
		safety.findViewById(R.id.linearLayout_edit_gesture_password).performClick();
		ValidateLoginPwdActivity validate = Standalone.next(safety);
		((EditText) validate.findViewById(R.id.input_pwd_login)).setText("abc123");
		Screens.png(validate, "old_validate_login_pwd");
		// The login password has to be checked before a gesture can be set.
		validate.finishBtnOnclick(null);
		SetPasswordActivity set = awaitNext(validate, SetPasswordActivity.class);
		Screens.png(set, "old_set_password");
		// Points 0, 1, 2, 5, 8 form the gesture, and the confirming screen expects the same
		// sequence.
		draw(set.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);
		SetPasswordAgainActivity again = Standalone.next(set);
		// A different four-point sequence is refused with a toast, and the screen stays open for
		// another try.
		draw(again.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 4);
		assertEquals("输入密码与上次不一致，请重新输入", toast());
		Screens.png(again, "old_set_password_again");
		draw(again.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);
		// A matching second draw leads back to the home screen.
		assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// relocked: the token is gone, the gesture logs in with the stored password hash
		RentInfo.loginData = new LoginDataStruct();
		// The new loginData has no token, so the token awaited below can only come from the
		// gesture login.
		LoginLocusPasswordActivity unlock = Robolectric.buildActivity(LoginLocusPasswordActivity.class,
				new Intent().putExtra("appActivity", 0)).setup().get();
		Screens.png(unlock, "old_login_locus_password");
		draw(unlock.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);
		await(() -> RentInfo.loginData.getUserToken() != null);
		await(unlock::isFinishing);
	}

	@Test
	public void fiveWrongGesturesAskForTheLogin() {
		// The stored gesture is written straight into preferences as the digit string 01258, the
		// same points the other test draws.
		RuntimeEnvironment.getApplication().getSharedPreferences("locuspasswordview", Context.MODE_PRIVATE).edit()
				.putString("password", "01258").commit();
		LoginLocusPasswordActivity unlock = Robolectric.buildActivity(LoginLocusPasswordActivity.class,
				new Intent().putExtra("appActivity", 0)).setup().get();
		// The first four wrong tries only show a toast; the fifth opens a dialog instead.
		for (int i = 0; i < 4; i++) {
			draw(unlock.findViewById(R.id.mLocusPassWordView), 3, 4, 5);
			assertEquals("密码输入错误,请重新输入", toast());
		}
		draw(unlock.findViewById(R.id.mLocusPassWordView), 3, 4, 5);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the pending main-thread work before the started intent is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = org.robolectric.Shadows.shadowOf(unlock).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("forgetLocus", 0));
	}
}
