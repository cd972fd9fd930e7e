/*
 * Stores JSONObjects as strings in private SharedPreferences files and parses them back. The files
 * are reached through the application instance, so callers need no Context.
 */
package com.bravelio.szt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravelio.szt.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSON文本保存在SharedPreferences中的缓存（文件名、键名）
 */
public class PreferHelper {

	private static SharedPreferences getPreferences(String file) {
		return MyApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 没有缓存或内容不是JSON时返回null
	 */
	public static JSONObject readJson(String file, String key) {
		String text = getPreferences(file).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			// Text that is not a JSON object, such as "abc", throws JSONException and is reported
			// as null, the same as a missing key.
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void writeJson(String file, String key, JSONObject json) {
		// commit writes synchronously on the calling thread, so a readJson made afterwards sees
		// the new text.
		getPreferences(file).edit().putString(key, json.toString()).commit();
	}

	/**
	 * 删除一个键
	 */
	public static void clearJson(String file, String key) {
		// Only this key is removed; other keys in the same file stay.
		getPreferences(file).edit().remove(key).commit();
	}

	/**
	 * 清空整个缓存文件
	 */
	public static void clear(String file, String key) {
		getPreferences(file).edit().clear().commit();
	}
}
