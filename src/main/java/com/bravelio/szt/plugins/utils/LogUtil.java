/*
 * Debug-only logging wrappers; each method does nothing unless AppConfig.isDeBug is true, and it
 * is false by default.
 */
package com.bravelio.szt.plugins.utils;

import android.util.Log;

public class LogUtil {

	private final static String showException = "Exception";

	public static void printNetResult(String result) {
		if (AppConfig.isDeBug) {
			printLog("NetResult", result);
		}
	}

	public static void printLog(String Tag, String result) {
		if (AppConfig.isDeBug) {
			Log.d(Tag, result);
		}
	}

	public static void doException(Exception exceptiom) {
		if (AppConfig.isDeBug) {
			// Concatenation uses the throwable's toString, so only its type and message are
			// logged, without a stack trace.
			Log.e(showException, "Exception IS:" + exceptiom);
		}
	}

	public static void doOutOfMemoryError(OutOfMemoryError outOfMemoryError) {
		if (AppConfig.isDeBug) {
			Log.e(showException, "OutOfMemoryError IS:" + outOfMemoryError);
		}
	}
}
