/*
 * Covers the login, registration and password-reset screens, reached from a Home that starts
 * signed in and is then logged out. startedThenLoggedOut signs in through PluginStart.hostStarted
 * and then clears and rereads AppSaveConfig, so a card action on Home has to ask for login.
 * loginFromACardJob presses that action and checks the login type. Registration and reset read the
 * captcha from the last SMS recorded for the phone. Plugin.trapExit before each test and
 * untrapExit after must stay paired, because every flow ends back on the Home held in home.
 */
package com.bravelio.szt.plugins.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.PluginStart;
import com.bravelio.szt.plugins.utils.AppSaveConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Screens;
import standin.StandInRunner;
import standin.server.PluginMembers;
import standin.server.StandInServer;

/** Log in, register with an SMS captcha, reset a forgotten password (J2-J4). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	@Before
	public void start() {
		StandInServer.start();
		Plugin.trapExit();
	}

	@After
	public void stop() {
		Plugin.untrapExit();
	}

	/** Home started by the host, in the back stack of the screens each test opens. */
	private ActivityController<MainActivity> home;

	/** The plug-in started by its host, then logged out (AppSaveConfig.clearLocation, as the logout does). */
	private MainActivity startedThenLoggedOut() {
		home = PluginStart.hostStarted(PluginMembers.KNOWN_MOBILE);
		MainActivity main = home.get();
		// The sign-in must finish before logging out, or its reply could arrive after the clear
		// and refill the config.
		Plugin.await(() -> AppSaveConfig.userToken.length() == 32);
		// These two calls, in this order, leave AppSaveConfig logged out before any card button is
		// pressed.
		AppSaveConfig.clearLocation();
		AppSaveConfig.readAppConfig();
		return main;
	}

	private LoginActivity loginFromACardJob() {
		MainActivity main = startedThenLoggedOut();
		main.findViewById(R.id.btn_qurey_card_money).performClick();
		LoginActivity login = Plugin.next(main, LoginActivity.class);
		// The login must open in verify mode; the default of 0 would show that the extra was never
		// passed.
		assertEquals(LoginActivity.REQUEST_VERIFY, login.getIntent().getIntExtra(LoginActivity.LOGIN_TYPE, 0));
		return login;
	}

	/** The captcha in the newest SMS the stand-in gateway sent to a phone. */
	private static String captchaSentTo(String mobile) {
		Plugin.await(() -> PluginMembers.lastSms(mobile) != null);
		// The first run of six digits in the message is taken as the captcha, and the assert fails
		// the test if there is none.
		Matcher m = Pattern.compile("(\\d{6})").matcher(PluginMembers.lastSms(mobile));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void aCardJobAsksForLoginAndTheRightPasswordLogsIn() throws Exception {
		LoginActivity login = loginFromACardJob();
		// Kept so the test can later show that no request went out: the latest dialog must still
		// be this same one.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		// Ten digits, one short of a mobile number, so the format check must refuse it before any
		// request is sent.
		Screens.type(login, R.id.login_et_Phone, "1380013800");
		login.findViewById(R.id.login_btn).performClick();
		// An always-true wait only lets queued main-thread work run before the toast is read.
		Plugin.await(() -> true);
		assertEquals("手机号格式不正确", Screens.toast());
		assertSame("no request was sent", before, ShadowDialog.getLatestDialog());

		Screens.type(login, R.id.login_et_Phone, PluginMembers.KNOWN_MOBILE);
		Screens.type(login, R.id.login_et_Pwd, "wrong1");
		Screens.png(login, "plugin_login");
		assertNull(login.findViewById(R.id.head_imageview));
		login.findViewById(R.id.login_btn).performClick();
		Plugin.await(() -> "手机号或密码错误".equals(Screens.toast()));
		// A wrong password must leave the stored token as the logout left it.
		assertEquals("", AppSaveConfig.userToken);

		Screens.type(login, R.id.login_et_Pwd, PluginMembers.KNOWN_PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		Plugin.await(login::isFinishing);
		// On success the login finishes with LoginActivity.resultCode as its result.
		assertEquals(LoginActivity.resultCode, shadowOf(login).getResultCode());
		assertEquals(32, AppSaveConfig.userToken.length());
		assertEquals(PluginMembers.find(PluginMembers.KNOWN_MOBILE).memberId, AppSaveConfig.userID);
	}

	@Test
	public void aNewUserRegistersWithTheSmsCaptchaAndIsLoggedIn() throws Exception {
		LoginActivity login = loginFromACardJob();
		login.findViewById(R.id.register_btn).performClick();
		RegisterActivity register = Plugin.next(login, RegisterActivity.class);
		String mobile = "13712345678";
		Screens.type(register, R.id.register_et_Phone, mobile);
		register.findViewById(R.id.btn_get_auth).performClick();
		String captcha = captchaSentTo(mobile);
		Screens.type(register, R.id.register_et_Pwd, "abc");
		Screens.type(register, R.id.register_et_auth, captcha);
		register.findViewById(R.id.submit_btn).performClick();
		// These checks run before any request, so each toast is read at once. Three characters are
		// too short, and a space or '!' breaks the letters-or-digits rule.
		assertEquals("密码不能少于6位", Screens.toast());
		Screens.type(register, R.id.register_et_Pwd, "abc 12!");
		register.findViewById(R.id.submit_btn).performClick();
		assertEquals("密码须为6-16位字母或数字", Screens.toast());

		Screens.type(register, R.id.register_et_Pwd, "newpass8");
		// Picks whichever of 000000 and 111111 differs from the real captcha, so the wrong code
		// can never match by chance.
		Screens.type(register, R.id.register_et_auth, "000000".equals(captcha) ? "111111" : "000000");
		register.findViewById(R.id.submit_btn).performClick();
		Plugin.await(() -> "验证码错误".equals(Screens.toast()));
		// A refused registration must not create the member.
		assertNull(PluginMembers.find(mobile));

		Screens.type(register, R.id.register_et_auth, captcha);
		Screens.png(register, "plugin_register");
		register.findViewById(R.id.submit_btn).performClick();
		Plugin.awaitDialog("注册成功").findViewById(R.id.btn_ok).performClick();
		// Plugin.next, given the Home controller, must land on that same Home instance.
		assertSame(home.get(), Plugin.next(register, home));
		assertNotNull(PluginMembers.find(mobile));
		assertEquals(mobile, AppSaveConfig.phoneNum);
		assertEquals(PluginMembers.find(mobile).memberId, AppSaveConfig.userID);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCaptchaAndOnlyTheNewOneWorks() throws Exception {
		String mobile = "13655556666";
		// The member is created with a hashed old password before the reset, so that password can
		// be tried afterwards.
		PluginMembers.add(mobile, PluginMembers.hash("oldpass1"));
		LoginActivity login = loginFromACardJob();
		login.findViewById(R.id.forget_passwd).performClick();
		RegisterActivity reset = Plugin.next(login, RegisterActivity.class);
		Screens.type(reset, R.id.register_et_Phone, mobile);
		reset.findViewById(R.id.btn_get_auth).performClick();
		Screens.type(reset, R.id.register_et_auth, captchaSentTo(mobile));
		Screens.type(reset, R.id.register_et_Pwd, "newpass2");
		reset.findViewById(R.id.submit_btn).performClick();
		Plugin.awaitDialog("密码重置成功").findViewById(R.id.btn_ok).performClick();
		assertSame(home.get(), Plugin.next(reset, home));
		assertEquals(mobile, AppSaveConfig.phoneNum);

		// A login screen built directly shows which password is now accepted: the old one is
		// refused and the new one returns to Home.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.type(again, R.id.login_et_Phone, mobile);
		Screens.type(again, R.id.login_et_Pwd, "oldpass1");
		again.findViewById(R.id.login_btn).performClick();
		Plugin.await(() -> "手机号或密码错误".equals(Screens.toast()));
		Screens.type(again, R.id.login_et_Pwd, "newpass2");
		again.findViewById(R.id.login_btn).performClick();
		assertSame(home.get(), Plugin.next(again, home));
	}
}
