/*
 * Static helpers that ask ActivityManager for the top task's activity, to tell which screen or
 * package is in front, plus a numeric code built from the clock and a class. Each call queries the
 * system again, and nothing is cached.
 */
package com.bravelio.szt.plugins.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

public class ActivityUtil {

	/** 获取topActivity的className */
	public static String getTopClassName(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(mContext.ACTIVITY_SERVICE);
		// Asks for at most one running task; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		return cn.getClassName();
	}

	/** 判断某Activity是否在前台显示 */
	public static boolean isTop(Context mContext, String className) {
		return getTopClassName(mContext).equals(className);
	}

	/** 判断应用是否在前台运行 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String curentPackageName = cn.getPackageName(); // 当前程序的packageName
		if (!TextUtils.isEmpty(curentPackageName)
				&& curentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 获取唯一识别码
	 */
	public static long getSoleCode(Class<?> mClass) {
		Date date = new Date();
		// Current milliseconds plus the class hash, so two calls for one class within the same
		// millisecond return equal values.
		return date.getTime() + mClass.hashCode();
	}

}
