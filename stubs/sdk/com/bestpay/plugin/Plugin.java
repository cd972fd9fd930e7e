/*
 * Stand-in for the BestPay payment SDK (not available here): pay opens the SDK's payment screen
 * (PluginActivity) for a result; the calling activity gets "result" = "取消支付" back unless a test has called
 * setPaid(true), then the stand-in payment provider (pay.example) is told that the order was paid and the
 * result is "支付成功".
 */
package com.bestpay.plugin;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;

public class Plugin {

	static volatile boolean paid;

	/** For tests only: the user completes the next payments (true) or cancels them (false, the default). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void pay(Activity activity, Hashtable<String, String> params) {
		Intent intent = new Intent(activity, PluginActivity.class);
		intent.putExtra("ORDERSEQ", params.get("ORDERSEQ"));
		activity.startActivityForResult(intent, 1000);
	}
}
