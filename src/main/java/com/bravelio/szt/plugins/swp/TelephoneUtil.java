/*
 * Reads SIM and device identifiers through one TelephonyManager cached in a static field, and
 * keeps a comma-separated history of mobile numbers in private shared preferences. Each getter
 * calls initTelephonyManager first, so the manager fetched through the context of the very first
 * call is reused by all later calls.
 */
package com.bravelio.szt.plugins.swp;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class TelephoneUtil {
	private static TelephonyManager tm ;
	
	private static void initTelephonyManager(Context context){
		if (tm == null){
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
	

	/**
	 * 获得本机电话号码
	 */
	public static String getTelephoneNum(Context context) {
		initTelephonyManager(context);
		return tm.getLine1Number();
	}

	/**
	 * 获得iccid
	 */
	public static String getIccid(Context context) {
		initTelephonyManager(context);
		return tm.getSimSerialNumber();
	}

	/**
	 * 获得IMSI
	 */
	public static String getIMSI(Context context) {
		initTelephonyManager(context);
		return tm.getSubscriberId();
	}

	/**
	 * 获取运营商ID
	 */
	public static String getSimOperator(Context context) {
		initTelephonyManager(context);
		return tm.getSimOperator();
	}
	
	public static String getIMEI(Context context) {
		initTelephonyManager(context);
		return tm.getDeviceId();
	}

	/**
	 * 获取运营商名称，无法识别或没有IMSI时返回中国电信
	 */
	public static String getProviderName(Context context) {
		String name = null;
		String imsi = getIMSI(context);
		// Each prefix is tested in branch order, and an IMSI matching none of them gets the same
		// name as the null case.
		if (imsi != null) {
			if (imsi.startsWith("46001"))
				name = "中国联通";
			else if (imsi.startsWith("46003") || imsi.startsWith("46011"))
				name = "中国电信";
			else if (imsi.startsWith("46000") || imsi.startsWith("46002"))
				name = "中国移动";
			else
				name = "中国电信";
		} else {
			name = "中国电信";
		}
		return name;
	}

	public static void saveHistory(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences("otaPFKey",
				Context.MODE_PRIVATE);
		String longhistory = sp.getString("otaNoKey", "");
		// Duplicates are found by a substring test on the whole stored string; when one is found,
		// nothing is written.
		if (longhistory.contains(mobile)) {
		} else {
			StringBuilder sb = new StringBuilder(longhistory);
			// New numbers go to the front with a trailing comma, so saving 111 and then 222 stores
			// "222,111,".
			sb.insert(0, mobile + ",");
			sp.edit().putString("otaNoKey", sb.toString()).commit();
		}
	}
}
