package com.bravelio.szt.plugins;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/** Test helpers for the plug-in: wait for the stand-in server's replies, and keep System.exit from ending the JVM. */
public final class Plugin {

	private Plugin() {
	}

	/** Runs the main looper until the condition holds (replies arrive from the HTTP client's threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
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
