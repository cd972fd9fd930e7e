/*
 * Reads and writes boolean and int values in the app's default SharedPreferences. Every write uses
 * commit, so it is finished on disk before the call returns.
 */
package com.bravelio.szt.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写，键见 PreferenceConstants
 */
public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread and returns success, unlike apply.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * This clears whatever SharedPreferences instance is passed in, which need not be the default
	 * one used by the other methods.
	 */
	public static void clearPreference(Context context, SharedPreferences p) {
		p.edit().clear().commit();
	}
}
