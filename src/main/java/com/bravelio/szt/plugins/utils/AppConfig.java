/*
 * Holds process-wide static settings such as screen metrics, debug and feature flags and output
 * sizes, and reads device, package and build facts through Android services. Device identifiers
 * are read through the application object BaseApplication.baseApp and then kept in static fields.
 * Package queries use the caller's Context and return 0, an empty string or null when the lookup
 * fails. The image helpers hand out Universal Image Loader display options and a configuration
 * builder for callers to use.
 */
package com.bravelio.szt.plugins.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseApplication;
import basefunction.BaseFunction;

import java.security.MessageDigest;

public class AppConfig {

	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static final String BAIDU_KEY = "YOUR_BAIDU_KEY";

	/**
	 * Lazily filled caches for getDeviceId and getImei, where null means not yet read.
	 */
	private static String deviceId, deviceImei;

	public static int OUT_PUT_X = 1000;
	public static int OUT_PUT_Y = 400;

	/**
	 * These screen metrics start at zero and are plain static fields, so readers see 0 until some
	 * code assigns them.
	 */
	public static int phoneWidth = 0;// 宽度
	public static int phoneHeight = 0;// 高度
	public static float phoneDensity = 0;// 屏幕密度
	public static int phoneDPI = 0;// 屏幕密度DPI

	public static String TAG = "AppConfig";

	/**
	 * Read by every LogUtil method; while false, LogUtil prints nothing.
	 */
	public static boolean isDeBug = false;

	/**
	 * 是否已经获取支付到数据
	 */
	public static boolean IsGetConfig = false;

	/**
	 * 控制金码卡，0表示不可以,1可以
	 */
	public static int KMKEnabled = 0;
	public static int IS_SHOW_UNICOM = 0;

	public static String getDeviceId() {
		// Reads the identifiers only on the first call, and later calls return the cached string
		// without touching TelephonyManager.
		if (deviceId == null) {
			TelephonyManager telephonemanage = (TelephonyManager) BaseApplication.baseApp
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId += telephonemanage.getDeviceId();
			deviceId += telephonemanage.getSimSerialNumber();
			deviceId += Settings.Secure.getString(BaseApplication.baseApp
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	public static String getImei() {
		if (deviceImei == null) {
			TelephonyManager telephonemanage = (TelephonyManager) BaseApplication.baseApp
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If getDeviceId returns null, deviceImei stays null, so the next call asks
			// TelephonyManager again.
			deviceImei = telephonemanage.getDeviceId();
		}

		return deviceImei;
	}

	public static int getVersionCode(Context mContext) {
		// Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取程序版本名称
	 */
	public static String getVersionName(Context mContext) {
		// Returns the empty string when the lookup fails, but a package without a versionName
		// still yields null from pi.versionName.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public static String getAppSignHashCode(Context context) {
		String hashcode = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed with SHA-1 and turned into a hex string; any
			// failure, including a missing signature array, leaves the result null.
			Signature sign = packageInfo.signatures[0];
			MessageDigest dig = MessageDigest.getInstance("SHA1");
			byte[] b = dig.digest(sign.toByteArray());
			System.out.println("laser hashcode:" + BaseFunction.bytesToHexString(b));
			hashcode = BaseFunction.bytesToHexString(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashcode;
	}

	/**
	 * 获取操作系统版本号
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获取手机品牌
	 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// Uses the same placeholder drawable for loading, empty URI and failure, caches in memory
		// and on disk, honours EXIF orientation, and stretches images to exactly fill the target
		// size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shouji)
				.showImageForEmptyUri(R.drawable.shouji)
				.showImageOnFail(R.drawable.shouji).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();
		return options;
	}

	public static ImageLoaderConfiguration.Builder getImageLoaderConfiguration(
			Context context) {
		// Returned unbuilt so callers can add settings before build(); the disk cache holds 50 *
		// 1024 * 1024 = 52,428,800 bytes, and the newest queued task runs first (LIFO).
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		return config;
	}

}
