/*
 * Puts card screens into the state the app would give them: servers running, NFC on, a member
 * signed in, and activities built through their full start sequence.
 */
package com.bravelio.szt.plugins.card;

import android.app.Activity;
import android.content.Intent;

import com.bravelio.szt.plugins.Members;
import com.bravelio.szt.plugins.Plugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Screens;
import standin.device.CardTaps;
import standin.server.PluginMembers;
import standin.server.StandInServer;

/** The plug-in's card screens in tests: a signed-in member, NFC on, screens started as the app starts them. */
final class CardScreens {

	private CardScreens() {
	}

	/** Starts the stand-in servers, turns NFC on and signs the known member in through the app's own login call. */
	static String signIn() {
		StandInServer.start();
		CardTaps.enableNfc();
		return Members.logIn(PluginMembers.KNOWN_MOBILE, PluginMembers.KNOWN_PASSWORD);
	}

	/** Starts a screen as the app does: created, started, resumed and shown. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// The caller's intent keeps its extras, and setClass only aims it at the screen. setup()
		// returns once the screen is visible, so its views can be read at once.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Waits until a toast with this text shows. */
	static void awaitToast(String text) {
		// Screens.toast returns null when no toast has shown, so the comparison is written as
		// text.equals(...) to avoid dereferencing null.
		Plugin.await(() -> text.equals(Screens.toast()));
	}
}
