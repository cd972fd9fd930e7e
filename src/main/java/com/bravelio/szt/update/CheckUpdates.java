/*
 * Reads version information. The newest version is fetched as JSON from a URL and parsed into
 * Version. The installed version code or name comes from the package manager, with -1 or an empty
 * name when the package is absent.
 */
package com.bravelio.szt.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新：取服务器上的最新版本与本机版本
 */
public class CheckUpdates {

	/**
	 * GET 版本地址，返回其JSON；网络或解析失败时返回null
	 */
	public static Version getNewVersion(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 counts as no update information.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Gson fills Version's fields by name. Missing fields stay 0 or null, and malformed
			// JSON ends in the catch below.
			return new Gson().fromJson(out.toString("UTF-8"), Version.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnects on every path, including the early return and failures.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 本机安装的版本号，未安装时为-1
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
