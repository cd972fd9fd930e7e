/*
 * Reports whether a package is installed by asking the package manager for its info; a not-found
 * error means false.
 */
package com.bravelio.szt.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断应用是否已安装
 */
public class APkJudge {

	public static boolean isApkAvailable(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
