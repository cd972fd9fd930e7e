/*
 * Starts the plug-in's MainActivity the ways a host can: without extras, through PluginStart with
 * a member the server knows or does not, with an app version the server refuses, and with a forced
 * newer version on offer. Exits are trapped before each test, so a path that calls System.exit
 * surfaces as ExitTrapped. Each leaving test catches that and checks the screen is finishing; fail
 * marks a path that returned instead. Afterwards exits work normally again and the server's
 * settings go back to 2.1.4 and an unforced 214.
 */
package com.bravelio.szt.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.activities.ActivitiesIntroduceActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.fragment.MoreFragment;
import com.bravelio.szt.plugins.uitls.webview.JsInterface;
import com.bravelio.szt.plugins.utils.AppSaveConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.server.PluginMembers;
import standin.server.PluginVersions;
import standin.server.StandInServer;

/** The plug-in's start (sign-in failures, leaving), Home's HTML5 grid and the update check; PluginStart signs in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Before
	public void start() {
		StandInServer.start();
		Plugin.trapExit();
	}

	@After
	public void stop() {
		Plugin.untrapExit();
		// Reset after every test, not inside the tests that change them, so a failed assertion
		// cannot leave a refusing server or a forced offer behind.
		PluginMembers.setAcceptedAppVersions("2.1.4");
		PluginVersions.offer(214, false, "");
	}

	@Test
	public void withoutExtrasTheAuthorizationFailsAndItsButtonLeaves() {
		CardTaps.enableNfc();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		try {
			Plugin.awaitDialog("授权失败").findViewById(R.id.btn_ok).performClick();
			fail("the app did not exit");
		} catch (Plugin.ExitTrapped exit) {
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void anAccessTokenTheServerRejectsFailsTheAuthorization() {
		// Accepting only 3.0.0 makes the server refuse this start even for a known member.
		PluginMembers.setAcceptedAppVersions("3.0.0");
		PluginStart.startFromHost(PluginMembers.KNOWN_MOBILE);
		Plugin.awaitDialog("授权未通过");
		// The refused authorization must leave the saved token empty.
		assertEquals("", AppSaveConfig.userToken);
	}

	@Test
	public void aHostUserTheServerDoesNotKnowGetsTheSignInFailure() {
		PluginStart.startFromHost("13900000001");
		Plugin.awaitDialog("登录失败");
	}

	@Test
	public void aJsCallFromHomesGridPageOpensTheScreenItNames() {
		MainActivity main = PluginStart.startFromHost(PluginMembers.KNOWN_MOBILE);
		WebView grid = (WebView) main.findViewById(R.id.gridwebView);
		// The bridge registered as jsInterface is then called directly, as the page's script would
		// call it.
		assertEquals(BaseURL.HTML5_DEFAULT_URL + "card/jiaoweijqb.html", shadowOf(grid).getLastLoadedUrl());
		JsInterface js = (JsInterface) shadowOf(grid).getJavascriptInterface("jsInterface");
		js.openUrl(BaseURL.HTML5_DEFAULT_URL + "pengtao/userGuide.html");
		WebViewActivity page = Plugin.next(main, WebViewActivity.class);
		// openUrl must pass the address through unchanged as the web_url extra.
		assertEquals(BaseURL.HTML5_DEFAULT_URL + "pengtao/userGuide.html", page.getIntent().getStringExtra("web_url"));
		js.openActivities();
		Plugin.next(main, ActivitiesIntroduceActivity.class);
	}

	@Test
	public void aNewerForcedVersionShowsAnUpdateThatOnlyLeaves() throws Exception {
		PluginVersions.offer(215, true, "新版本修复了充值问题");
		MainActivity main = PluginStart.startFromHost(PluginMembers.KNOWN_MOBILE);
		Dialog update = Plugin.awaitDialog("新版本修复了充值问题");
		Plugin.png(main, update, "plugin_update");
		// Being forced, the offer cannot be dismissed; its cancel button exits the app.
		assertFalse(shadowOf(update).isCancelable());
		try {
			update.findViewById(R.id.btn_cancle).performClick();
			fail("the app did not exit");
		} catch (Plugin.ExitTrapped exit) {
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void withTheSameVersionMoreSaysThereIsNoUpdate() throws Exception {
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		// MoreFragment is built as an activity; with the default offer of 214 its check ends in
		// the up-to-date toast.
		Plugin.await(() -> "已是最新版本".equals(Screens.toast()));
		Screens.png(more, "plugin_more");
	}

	@Test
	public void homesBackButtonLeavesTheApp() {
		MainActivity main = PluginStart.startFromHost(PluginMembers.KNOWN_MOBILE);
		try {
			main.findViewById(R.id.bt_back).performClick();
			fail("the app did not exit");
		} catch (Plugin.ExitTrapped exit) {
			assertTrue(main.isFinishing());
		}
	}
}
