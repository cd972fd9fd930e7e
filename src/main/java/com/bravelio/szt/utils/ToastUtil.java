/*
 * Adds showMsg to the plugin ToastUtil, so callers passing (context, msg) reach showShort, which
 * takes the same two arguments in reverse order.
 */
package com.bravelio.szt.utils;

import android.content.Context;

/**
 * 提示：即插件的 ToastUtil，showMsg 为其 showShort
 */
public class ToastUtil extends com.bravelio.szt.plugins.utils.ToastUtil {

	public static void showMsg(Context context, String msg) {
		showShort(msg, context);
	}
}
