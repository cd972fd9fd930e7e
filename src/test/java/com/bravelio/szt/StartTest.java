/*
 * Drives the launch flow, the home tabs, the version check and the relock after time away, against
 * StandInServer. @Before starts the server and clears the static login data. @After publishes
 * version 214 and quits the looper threads the screens started, so the next test's home screen
 * finds no newer version and the reset does not wait on a pending dialog frame. home() signs in
 * and hands back MainActivity with the started-screen queue emptied. The relock test drives
 * screens through ActivityController lifecycles and moves the stored leave time in the
 * locuspasswordtime preferences six minutes back.
 */
package com.bravelio.szt;

import static com.bravelio.szt.Standalone.await;
import static com.bravelio.szt.Standalone.awaitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravelio.szt.update.UpdateService;
import com.bravelio.szt.update.Version;

import com.bravelio.szt.bean.LoginDataStruct;
import com.bravelio.szt.bean.RentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BiFunction;
import java.util.function.IntSupplier;

import standin.Screens;
import standin.StandInRunner;
import standin.server.StandInServer;
import standin.server.AppUpdates;
import standin.server.TunnelVouchers;

/** Start, guide, home tabs, idle relock and logout (jobs J1, J3, J8). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void start() {
		StandInServer.start();
		RentInfo.loginData = new LoginDataStruct();
	}

	/** Other tests' home screens find no newer version on start. */
	@After
	public void noNewerVersion() throws InterruptedException {
		// The same version is published before the check that must answer 当前已是最新版本, so a start
		// with it offers no update.
		AppUpdates.publish(214, "2.1.4", "");
		Standalone.quitScreenThreads();
	}

	@Test
	public void theFirstStartShowsTheGuideThenTheHomeTabsAndLaterStartsGoStraightHome() throws Exception {
		// Fresh preferences make this the first start, so the welcome screen goes on to the guide.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Screens.png(welcome, "old_welcome");
		GuideAppActivity guide = awaitNext(welcome, GuideAppActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		// the dots follow the page: the first page's focused dot moves to the last one
		ViewGroup dots = guide.findViewById(R.id.viewpager_ll);
		// Reads the screenshot pixel at the centre of dot i, using its position in the window, so
		// dots are compared by drawn colour.
		BiFunction<Bitmap, Integer, Integer> dot = (screen, i) -> {
			int[] at = new int[2];
			dots.getChildAt(i).getLocationInWindow(at);
			return screen.getPixel(at[0] + dots.getChildAt(i).getWidth() / 2, at[1] + dots.getChildAt(i).getHeight() / 2);
		};
		// The colour of the focused dot while the first page shows.
		int focus = dot.apply(Screens.png(guide, "old_guide"), 0);
		// Page 2 is the last of three; no animation, so the dots update at once.
		pager.setCurrentItem(2, false);
		Bitmap last = Screens.png(guide, "old_guide_last");
		// The focus colour has moved to dot 2 and left dot 0.
		assertEquals(focus, (int) dot.apply(last, 2));
		assertFalse(focus == dot.apply(last, 0));
		guide.findViewById(R.id.start_btn).performClick();
		MainActivity main = Standalone.next(guide);
		Screens.png(main, "old_main_tab_one");

		Standalone.clearStarted();
		// The guide is seen only once: a second start opens MainActivity directly.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		awaitNext(again, MainActivity.class);
		Standalone.clearStarted();

		// with a gesture password the start asks for it
		RuntimeEnvironment.getApplication().getSharedPreferences("locuspassword", Context.MODE_PRIVATE).edit()
				.putBoolean("isLocus", true).commit();
		// With isLocus set, the start opens the gesture screen instead of the home.
		WelcomeActivity locked = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		awaitNext(locked, LoginLocusPasswordActivity.class);
	}

	/** Logs in through the login screen and opens the home tabs. */
	static MainActivity home(String phone) {
		// signIn answers the login screen, which must go on to MainActivity.
		MainActivity main = awaitNext(AccountTest.signIn(phone, "abc123"), MainActivity.class);
		Standalone.clearStarted();
		return main;
	}

	@Test
	public void eachTabOpensWithItsDataAndLogoutClearsTheToken() throws Exception {
		String phone = "13800000031";
		// One voucher, so the third tab counts 共1张.
		TunnelVouchers.give(phone, "充值抵用券", 500, "2026-01-01", "2099-12-31");
		MainActivity main = home(phone);
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		tabs.getChildAt(1).performClick();
		// The second tab's grid is created only once the tab is chosen.
		await(() -> main.findViewById(R.id.elife_gridView) != null);
		Screens.png(main, "old_main_tab_two");
		tabs.getChildAt(2).performClick();
		// The third tab fills in from a server reply, so the test waits for the count.
		await(() -> "共1张".equals(Screens.text(main, R.id.my_lottery_textView)));
		assertEquals(phone, Screens.text(main, R.id.userNum_textView));
		Screens.png(main, "old_main_tab_three");
		main.findViewById(R.id.setup_rl).performClick();
		SetUpActivity setup = Standalone.next(main);
		assertEquals(RentInfo.loginData.getRegister(), Screens.text(setup, R.id.register_time));
		Screens.png(setup, "old_setup");
		tabs.getChildAt(3).performClick();
		// Runs the main looper so the fourth tab is drawn before its screenshot.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		Screens.png(main, "old_main_tab_four");
		main.findViewById(R.id.logout_btn).performClick();
		// Logout clears the token at once and starts LoginActivity.
		assertNull(RentInfo.loginData.getUserToken());
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMoreTabOffersANewerVersionOnlyWhenThereIsOne() throws Exception {
		MainActivity main = home("13800000032");
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		tabs.getChildAt(3).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		AppUpdates.publish(214, "2.1.4", "");
		// Counts live loopers other than the main one and HandlerThreads, which here are the
		// update-check threads.
		IntSupplier checks = () -> (int) ShadowLooper.getAllLoopers().stream().filter(l -> l.getThread().isAlive()
				&& l != android.os.Looper.getMainLooper() && !(l.getThread() instanceof android.os.HandlerThread)).count();
		int before = checks.getAsInt();
		main.findViewById(R.id.my_updata_rl).performClick();
		// With 214 published, the check reports the current version.
		await(() -> "当前已是最新版本".equals(Screens.toast()));
		// A newer version with release notes, which the dialog must show.
		AppUpdates.publish(215, "2.1.5", "修复若干问题");
		main.findViewById(R.id.my_updata_rl).performClick();
		// the check's thread shows the offer while this one looks: each look reads the dialog and its text once
		SweetAlertDialog[] shown = new SweetAlertDialog[1];
		await(() -> {
			android.app.Dialog latest = ShadowDialog.getLatestDialog();
			if (!(latest instanceof SweetAlertDialog) || !latest.isShowing()) {
				return false;
			}
			shown[0] = (SweetAlertDialog) latest;
			TextView memo = latest.findViewById(cn.pedant.SweetAlert.R.id.content_text);
			return memo != null && "修复若干问题".equals(memo.getText().toString());
		});
		SweetAlertDialog offer = shown[0];
		// the first check's thread ended when the second began
		await(() -> checks.getAsInt() == before + 1);
		// Confirming starts UpdateService with the offered version.
		offer.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		Intent update = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may have started first; they are skipped until the UpdateService intent.
		while (update.getComponent() == null || !UpdateService.class.getName().equals(update.getComponent().getClassName())) {
			update = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals(215, ((Version) update.getSerializableExtra("version")).getVersionCode());
	}

	@Test
	public void backgroundedPastFiveMinutesTheAppAsksForTheLoginAgain() throws Exception {
		home("13800000033");
		// A single process of this package marked as background makes the app look backgrounded
		// when its screen stops.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.bravelio.szt", 1, null);
		org.robolectric.android.controller.ActivityController<NormActivity> norm = Robolectric.buildActivity(NormActivity.class).setup();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		Shadows.shadowOf(am).setProcesses(Collections.singletonList(process));
		// Stopping while in the background is what makes the later resume compare times.
		norm.pause().stop();
		String token = RentInfo.loginData.getUserToken();
		// back within five minutes: the token stays
		norm.restart().resume();
		assertEquals(token, RentInfo.loginData.getUserToken());
		// The quick return starts no screen.
		assertNull(Shadows.shadowOf(norm.get()).getNextStartedActivity());

		// away past five minutes from the home: it forgets the token, and its account tab asks for the login until the member logs in
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop();
		// 6 * 60 * 1000 = 360000 ms back, one minute past the five-minute limit.
		RuntimeEnvironment.getApplication().getSharedPreferences("locuspasswordtime", Context.MODE_PRIVATE).edit()
				.putLong("locuspasswordtime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
		main.restart().resume();
		assertNull(RentInfo.loginData.getUserToken());
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		TabWidget tabs = main.get().findViewById(android.R.id.tabs);
		// Tab 2, the account tab, opens the login with server extra serverIntent1 instead of
		// switching while signed out.
		tabs.getChildAt(2).performClick();
		assertEquals("serverIntent1", Shadows.shadowOf(main.get()).getNextStartedActivity().getStringExtra("server"));
		AccountTest.signIn("13800000033", "abc123");
		tabs.getChildAt(2).performClick();
		// Signed in again, tab 2 becomes the current tab.
		assertEquals(2, ((android.widget.TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTab());

		norm.pause().stop();
		RuntimeEnvironment.getApplication().getSharedPreferences("locuspasswordtime", Context.MODE_PRIVATE).edit()
				.putLong("locuspasswordtime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
		norm.restart().resume();
		assertNull(RentInfo.loginData.getUserToken());
		Intent relogin = Shadows.shadowOf(norm.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
		// From NormActivity the login is started with userToken 1.
		assertEquals(1, relogin.getIntExtra("userToken", 0));

		// with a gesture password it asks for the gesture instead
		RuntimeEnvironment.getApplication().getSharedPreferences("locuspassword", Context.MODE_PRIVATE).edit()
				.putBoolean("isLocus", true).commit();
		norm.pause().stop();
		RuntimeEnvironment.getApplication().getSharedPreferences("locuspasswordtime", Context.MODE_PRIVATE).edit()
				.putLong("locuspasswordtime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
		norm.restart().resume();
		Intent unlock = Shadows.shadowOf(norm.get()).getNextStartedActivity();
		// With isLocus on, the relock opens the gesture screen, with appActivity 0.
		assertEquals(LoginLocusPasswordActivity.class.getName(), unlock.getComponent().getClassName());
		assertEquals(0, unlock.getIntExtra("appActivity", -1));
	}
}
