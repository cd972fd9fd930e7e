/*
 * Covers the account security screens: a password change with its validation toasts followed by a
 * fresh login, and a logout through its confirm dialog. fill() types the three password fields and
 * presses submit, so each call is one submit attempt whose toast is read right after it. Both
 * tests begin with Members.signIn(), which supplies the mobile and leaves a token in
 * AppSaveConfig. The tests compare that token and phoneNum before and after each step to see the
 * session change, and logOut also looks the session up in PluginMembers.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.PluginStart;
import com.bravelio.szt.plugins.utils.AppSaveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.server.PluginMembers;

/** J5: change the password (fields must be filled and match, the old one must be right), then log in with the new one and be back on Home; J6: log out. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityTest {

	/**
	 * Sets all three fields on every call, so an empty string clears whatever the previous attempt
	 * left in that field.
	 */
	private static void fill(PasswordEditActivity edit, String current, String fresh, String again) {
		((EditText) edit.findViewById(R.id.currentPassword)).setText(current);
		((EditText) edit.findViewById(R.id.newPassword)).setText(fresh);
		((EditText) edit.findViewById(R.id.surePassword)).setText(again);
		edit.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void changePasswordThenLogIn() throws Exception {
		String mobile = Members.signIn();
		// Kept so the wait below can tell when starting the host has replaced the sign-in token
		// with a new one.
		String token = AppSaveConfig.userToken;
		ActivityController<MainActivity> home = PluginStart.hostStarted(mobile);
		Plugin.await(() -> !token.equals(AppSaveConfig.userToken));
		AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
		Screens.png(security, "plugin_account_security");
		security.findViewById(R.id.change_password_rl).performClick();
		PasswordEditActivity edit = Robolectric.buildActivity(PasswordEditActivity.class,
				shadowOf(security).getNextStartedActivity()).setup().get();

		// These three refusals are read straight from Screens.toast() with no wait, because each
		// one comes back at once on the press; the wrong old password needs a reply, so that check
		// awaits its toast.
		fill(edit, "", "new123", "new123");
		assertEquals("请输入当前密码", Screens.toast());
		fill(edit, Members.PASSWORD, "", "");
		assertEquals("请输入新密码", Screens.toast());
		fill(edit, Members.PASSWORD, "new123", "new124");
		assertEquals("两次输入的新密码不一致", Screens.toast());
		fill(edit, "wrong1", "new123", "new123");
		Plugin.await(() -> "原密码错误".equals(Screens.toast()));
		Screens.png(edit, "plugin_password_edit");

		fill(edit, Members.PASSWORD, "new123", "new123");
		Plugin.await(edit::isFinishing);
		// After a successful change the saved phone number is empty or null; null is mapped to the
		// empty string so that one assertEquals covers both cases.
		assertEquals("", AppSaveConfig.phoneNum == null ? "" : AppSaveConfig.phoneNum);
		// The login intent is taken from the application's shadow, not from the edit screen's, and
		// the new password is then used to sign in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_et_Phone)).setText(mobile);
		((EditText) login.findViewById(R.id.login_et_Pwd)).setText("new123");
		login.findViewById(R.id.login_btn).performClick();
		// Login is complete only when both the phone number is saved and a non-empty token is
		// present.
		Plugin.await(() -> mobile.equals(AppSaveConfig.phoneNum) && !AppSaveConfig.userToken.isEmpty());
		// Plugin.next must give back the very MainActivity started earlier, so login returns to
		// the existing Home instead of opening another one.
		assertSame(home.get(), Plugin.next(login, home));
	}

	@Test
	public void logOut() throws Exception {
		String mobile = Members.signIn();
		String token = AppSaveConfig.userToken;
		AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
		security.findViewById(R.id.logout_btn).performClick();
		// The logout press opens a confirm dialog; nothing happens until its OK button is pressed.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		Plugin.await(security::isFinishing);
		// The finished screen must report AccountSecurityActivity.resultCode to whatever started
		// it.
		assertEquals(AccountSecurityActivity.resultCode, shadowOf(security).getResultCode());
		// The app config is read again before checking phoneNum, so the check covers the value
		// read back, not only what logout left in the field.
		AppSaveConfig.readAppConfig();
		assertFalse(mobile.equals(AppSaveConfig.phoneNum));
		// The session for the old token must no longer exist in PluginMembers, so logout has to
		// reach the server side and not only clear local state.
		assertNull(PluginMembers.session(mobile, token));
	}
}
