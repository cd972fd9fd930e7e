/*
 * Gives the plug-in tests the waits and exits they need under Robolectric. await idles the main
 * looper until a condition holds, and next and awaitDialog build on it to follow started screens
 * and find a dialog by its text. trapExit installs a security manager that refuses only exit, so
 * System.exit throws ExitTrapped into the test. untrapExit must follow, since the manager
 * otherwise stays for the JVM.
 */
package com.bravelio.szt.plugins;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/** Test helpers for the plug-in: wait for the stand-in server's replies, and keep System.exit from ending the JVM. */
public final class Plugin {

	private Plugin() {
	}

	/** Runs the main looper until the condition holds (replies arrive from the HTTP client's threads). */
	public static void await(BooleanSupplier condition) {
		// Same loop as Standalone.await, with 30 s from entry and 20 ms between checks; an
		// interrupt becomes an unchecked failure.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The screen an activity started last, created and resumed as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] seen = new Intent[1];
		// Takes the intent as soon as it appears, so a wrong class fails the assertion after the
		// intent has left the queue.
		await(() -> (seen[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(seen[0].getComponent().getClassName(), seen[0].getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, seen[0]).setup().get();
	}

	/**
	 * The screen an activity started last, where a running one of its class is in the back stack: as the system
	 * would, with FLAG_ACTIVITY_CLEAR_TOP a single-top one (the manifest's launch mode) gets the intent and stays,
	 * any other is destroyed and made anew from the intent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, ActivityController<T> running) throws Exception {
		Intent[] seen = new Intent[1];
		await(() -> (seen[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		T activity = running.get();
		assertTrue(seen[0].getComponent().getClassName(), seen[0].getComponent().getClassName().equals(activity.getClass().getName()));
		// Both checks are needed: CLEAR_TOP alone still recreates the activity, and only a
		// single-top launch mode keeps it and delivers the new intent.
		if ((seen[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				&& activity.getPackageManager().getActivityInfo(seen[0].getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
			return running.newIntent(seen[0]).get();
		}
		// The old instance is destroyed before the new one is built.
		running.pause().stop().destroy();
		return Robolectric.buildActivity((Class<T>) activity.getClass(), seen[0]).setup().get();
	}

	/** Waits for a dialog showing a text (in any of its text views); answers it. */
	public static Dialog awaitDialog(String text) {
		Dialog[] found = new Dialog[1];
		await(() -> {
			// Every showing dialog is scanned on each pass, so when several match, the last one in
			// the shown list is returned.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static boolean shows(View view, String text) {
		// Matches a substring of any TextView's text, buttons included, searching the view tree
		// depth first.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Draws the screen with a dialog over it (dimmed behind, centred) into target/screens/NAME.png. */
	public static void png(Activity activity, Dialog dialog, String name) throws java.io.IOException {
		android.graphics.Bitmap screen = standin.Screens.png(activity, name);
		View decor = dialog.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
		// AT_MOST lets the dialog keep its own size; 800 wide on a 1080-wide screen is then drawn
		// 140 in from the left.
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		android.graphics.Canvas canvas = new android.graphics.Canvas(screen);
		// The whole screen is darkened before the translate, so only the dialog is drawn undimmed.
		canvas.drawColor(0x99000000);
		canvas.translate((screen.getWidth() - decor.getWidth()) / 2f, (screen.getHeight() - decor.getHeight()) / 2f);
		decor.draw(canvas);
		// Written after the dialog is drawn, so the file holds the combined image; target/screens
		// must already exist.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
			screen.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Thrown instead of ending the JVM while exits are trapped. */
	public static final class ExitTrapped extends SecurityException {
		private static final long serialVersionUID = 1L;
	}

	/** Until untrapExit, System.exit throws ExitTrapped instead of ending the JVM. */
	@SuppressWarnings("removal")
	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}
		});
	}

	@SuppressWarnings("removal")
	public static void untrapExit() {
		System.setSecurityManager(null);
	}
}
