/*
 * Starts the plug-in the way its host app does and checks that sign-in and the Home adverts
 * complete. hostStarted starts StandInServer, turns NFC on and drives MainActivity through setup()
 * with four host extras. startFromHost unwraps the activity for callers that only need the screen,
 * and AccountTest reuses hostStarted to keep the controller. The start test then waits on
 * AppSaveConfig's static fields and on the advert ViewPager before writing the screenshot.
 */
package com.bravelio.szt.plugins;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ImageLoadingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandInRunner;
import standin.device.CardTaps;
import standin.server.PluginMembers;
import standin.server.StandInServer;

/**
 * The plug-in's start example (README): starts the stand-in server, launches plugins.MainActivity with the
 * extras its host app passes (a phone number the server knows), waits for the sign-in and the Home tab's
 * adverts, and writes target/screens/plugin_start.png.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginStart {

	/** Starts the plug-in as its host app does, on a phone with NFC switched on. */
	public static MainActivity startFromHost(String ptUser) {
		return hostStarted(ptUser).get();
	}

	/** The same, answering Home's controller (for a later screen that starts Home again). */
	public static ActivityController<MainActivity> hostStarted(String ptUser) {
		// The server and NFC state must be in place before buildActivity, because setup() takes
		// the activity through its lifecycle straight away.
		StandInServer.start();
		CardTaps.enableNfc();
		Intent intent = new Intent().putExtra("ptUser", ptUser).putExtra("ptVersion", "5.0")
				.putExtra("accessCode", "host-app").putExtra("token", "host-session");
		// setup() creates, starts, resumes and shows the activity, so the controller it returns
		// holds a running screen.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	@Test
	public void start() throws Exception {
		MainActivity main = startFromHost(PluginMembers.KNOWN_MOBILE);
		// Sign-in completes asynchronously, and in these tests a stored token 32 characters long
		// is what marks it as done.
		Plugin.await(() -> AppSaveConfig.userToken.length() == 32);
		assertEquals(PluginMembers.KNOWN_MOBILE, AppSaveConfig.phoneNum);
		assertEquals(PluginMembers.find(PluginMembers.KNOWN_MOBILE).memberId, AppSaveConfig.userID);
		assertEquals(PluginMembers.find(PluginMembers.KNOWN_MOBILE).openId, AppSaveConfig.openId);
		ViewPager adverts = (ViewPager) main.findViewById(R.id.vp);
		Plugin.await(() -> adverts.getAdapter() != null);
		// Two pages are expected from the adverts the server returns for this member.
		assertEquals(2, adverts.getAdapter().getCount());
		ImageLoader images = ImageLoadingUtils.getInstance(main).getmImageLoader();
		// Universal Image Loader's getLoadingUriForView returns null once no load is pending for
		// that view. The wait therefore ends when the first page's picture has finished loading,
		// so the screenshot shows it.
		Plugin.await(() -> adverts.getChildCount() > 0 && images.getLoadingUriForView((ImageView) adverts.getChildAt(0)) == null);
		Screens.png(main, "plugin_start");
	}
}
