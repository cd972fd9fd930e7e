/*
 * Robolectric tests that drive the login, registration, forgotten-password and change-password
 * screens against StandInServer, reading SMS codes and stored members from TunnelAccounts. Each
 * test starts the server and resets the shared RentInfo.loginData; a non-null user token there is
 * how a test sees that a login succeeded. Screens.type fills fields, clicks or the activities'
 * handlers act, and await or awaitNext poll until a toast, a token or the next activity appears.
 * Screens.png saves screenshots along the way.
 */
package com.bravelio.szt;

import static com.bravelio.szt.Standalone.await;
import static com.bravelio.szt.Standalone.awaitNext;
import static standin.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bravelio.szt.bean.LoginDataStruct;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.utils.PreferHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.server.StandInServer;
import standin.server.TunnelAccounts;

/** Register, log in, forgotten and changed login password (jobs J2, J4, J5, J6). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	@Before
	public void start() {
		// Runs before each test; the fresh LoginDataStruct drops any token that an earlier test's
		// login left in the static field.
		StandInServer.start();
		RentInfo.loginData = new LoginDataStruct();
	}

	/** Logs in on the login screen; answers once the server has replied. */
	static void login(LoginActivity login, String phone, String password) {
		// Only types and clicks; nothing here waits, so callers await the token or the toast
		// themselves.
		Screens.type(login, R.id.login_et_Phone, phone);
		Screens.type(login, R.id.login_et_Pwd, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Adds the member to the stand-in server, logs in on a new login screen and waits until it has finished; answers that screen. */
	static LoginActivity signIn(String phone, String password) {
		// The account is added on the server side directly, without going through the registration
		// screens.
		TunnelAccounts.add(phone, password);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, phone, password);
		// Waits for both the token and the screen finishing, so the caller gets a login that has
		// fully completed.
		await(() -> RentInfo.loginData.getUserToken() != null);
		await(login::isFinishing);
		return login;
	}

	@Test
	public void aRegisteredPhoneLogsInAndAWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		// Each test uses its own phone number, so the accounts in TunnelAccounts do not collide
		// between tests.
		String phone = "13800000001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.png(login, "old_login");
		// The login screen must not contain an is_show view.
		assertNull(login.findViewById(R.id.is_show));
		login.findViewById(R.id.register_btn).performClick();
		// Standalone.next gives the activity that the click started.
		RegisterFirstActivity first = Standalone.next(login);
		Screens.type(first, R.id.register_et_Phone, phone);
		Screens.type(first, R.id.register_et_Pwd, "abc123");
		Screens.type(first, R.id.againnew_password, "abc123");
		Screens.png(first, "old_register_first");
		first.findViewById(R.id.register_next_btn).performClick();
		RegisterSecondActivity second = awaitNext(first, RegisterSecondActivity.class);
		// Types the code that the server recorded as sent to this phone.
		Screens.type(second, R.id.et_validate, TunnelAccounts.lastCode(phone));
		Screens.png(second, "old_register_second");
		second.findViewById(R.id.register_finish_btn).performClick();
		await(() -> "注册成功".equals(toast()));
		// the password left the phone masked (MD5 of "SZT"+password, XOR the random key): the server unmasked its MD5
		assertEquals("f650219767d76b29cd8c7655959709c5", new JSONObject(TunnelAccounts.member(phone)).getString("hash"));

		// The password differs by one character, so the server's refusal must show as a toast and
		// no token may be set.
		login(login, phone, "abc124");
		await(() -> "用户名或密码错误".equals(toast()));
		assertNull(RentInfo.loginData.getUserToken());

		login(login, phone, "abc123");
		await(() -> RentInfo.loginData.getUserToken() != null);
		await(login::isFinishing);
		// A successful login caches the member under the file and key customerszt, with the phone
		// as data.loginId.
		assertEquals(phone, PreferHelper.readJson("customerszt", "customerszt").getJSONObject("data").getString("loginId"));
	}

	@Test
	public void registerChecksItsInputsBeforeAskingForACode() {
		RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
		// Each row holds phone, password, repeated password and the string resource name of the
		// expected toast. Each row breaks one rule: a 7-digit phone, a 4-character password, a
		// password of digits only, and repeats that differ.
		String[][] cases = { { "1380000", "abc123", "abc123", "input_phone" }, { "13800000002", "ab12", "ab12", "short_password" },
				{ "13800000002", "123456", "123456", "letter_number" }, { "13800000002", "abc123", "abc124", "inconsistent_password" } };
		for (String[] c : cases) {
			Screens.type(first, R.id.register_et_Phone, c[0]);
			Screens.type(first, R.id.register_et_Pwd, c[1]);
			Screens.type(first, R.id.againnew_password, c[2]);
			first.findViewById(R.id.register_next_btn).performClick();
			// The expected text is looked up by resource name, so the names in the rows must exist
			// as string resources.
			assertEquals(first.getString(first.getResources().getIdentifier(c[3], "string", first.getPackageName())), toast());
		}
		((android.widget.CheckBox) first.findViewById(R.id.agree_checkBox)).setChecked(false);
		// After the loop the phone is still 13800000002 but the repeat holds abc124; both
		// passwords are retyped as abc123, so only the unchecked agreement is wrong.
		Screens.type(first, R.id.againnew_password, "abc123");
		Screens.type(first, R.id.register_et_Pwd, "abc123");
		first.findViewById(R.id.register_next_btn).performClick();
		assertEquals(first.getString(R.string.checkbox_selection), toast());
		// None of these attempts may reach the server, so no SMS code is recorded for the number.
		assertNull(TunnelAccounts.lastCode("13800000002"));
	}

	@Test
	public void aForgottenPasswordIsReplacedWithAnSmsCode() throws Exception {
		String phone = "13800000003";
		TunnelAccounts.add(phone, "old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The activities' click handlers are called directly with a null View.
		login.forgetBtnOnclick(null);
		ForgetPasswordActivity forget = Standalone.next(login);
		Screens.type(forget, R.id.editText_name, phone);
		Screens.png(forget, "old_forget_password");
		forget.NextOnclick(null);
		VerificationCodeActivity code = awaitNext(forget, VerificationCodeActivity.class);
		Screens.type(code, R.id.verification_et, TunnelAccounts.lastCode(phone));
		Screens.png(code, "old_verification_code");
		code.verificationOkOnclick(null);
		EditPasswordLoginActivity edit = awaitNext(code, EditPasswordLoginActivity.class);
		Screens.type(edit, R.id.new_passwords, "new222");
		Screens.type(edit, R.id.againnew_passwords, "new222");
		Screens.png(edit, "old_editpassword_login");
		edit.NextOnclick(null);
		await(() -> "设置密码成功".equals(toast()));

		// The login screen opened earlier is reused, and it must now accept the new password.
		login(login, phone, "new222");
		await(() -> RentInfo.loginData.getUserToken() != null);
	}

	@Test
	public void theLoginPasswordChangesWithTheRightOldOneAndAnSmsCode() throws Exception {
		String phone = "13800000004";
		LoginActivity login = signIn(phone, "old111");
		// Runs before the safety screen's clicks, and each of those clicks is then read back with
		// Standalone.next.
		Standalone.clearStarted();

		AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
		Screens.png(safety, "old_account_safety");
		// These three sub-screens are only opened and captured.
		safety.retrievePayPassword(null);
		Screens.png(Standalone.next(safety), "old_retrievepay");
		safety.normOnclick(null);
		Screens.png(Standalone.next(safety), "old_norm");
		safety.normDayOnclick(null);
		Screens.png(Standalone.next(safety), "old_norm_day");
		safety.editPassword(null);
		EditPasswordFirstActivity first = Standalone.next(safety);
		// A wrong old password must be refused with a toast before any code is requested.
		Screens.type(first, R.id.old_password, "bad111");
		Screens.type(first, R.id.new_password, "new333");
		Screens.type(first, R.id.againnew_password, "new333");
		first.NextOnclick(null);
		await(() -> "当前密码输入有误".equals(toast()));
		Screens.type(first, R.id.old_password, "old111");
		Screens.png(first, "old_edit_password_first");
		first.NextOnclick(null);
		VerificationCodeActivity code = awaitNext(first, VerificationCodeActivity.class);
		Screens.type(code, R.id.verification_et, TunnelAccounts.lastCode(phone));
		code.verificationOkOnclick(null);
		await(code::isFinishing);
		// The token left by signIn is cleared, so the later await passes only after a fresh login
		// with new333.
		RentInfo.loginData = new LoginDataStruct();
		login(login, phone, "new333");
		await(() -> RentInfo.loginData.getUserToken() != null);
	}
}
