/*
 * Stand-in for the BestPay SDK's payment screen (see Plugin): it finishes at once with the payment's result.
 */
package com.bestpay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

public class PluginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean done = Plugin.paid && PayTask.notifyProvider("bestpay", getIntent().getStringExtra("ORDERSEQ"));
		setResult(RESULT_OK, new Intent().putExtra("result", done ? "支付成功" : "取消支付"));
		finish();
	}
}
