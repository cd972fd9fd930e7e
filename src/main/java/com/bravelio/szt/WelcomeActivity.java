/*
 * Splash screen that starts the network-state service, reads the isFirstIn and isLocus flags from
 * shared preferences and the saved customer JSON, chooses the next screen, and opens it after a
 * three-second delay.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.PhoneManagerInfo;
import com.bravelio.szt.utils.PhoneManager;
import com.bravelio.szt.utils.PreferHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final String SHAREDPREFERENCES_LOCUS = "locuspassword";
	/**
	 * Delay in milliseconds before the chosen screen opens.
	 */
	private static final long DELAYED_TIME = 3000;
	private Intent intent;
	private Boolean isFirstIn = false;
	private Boolean isLocus = false;
	private MyApplication myApp;
	private JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		PhoneManager pm = new PhoneManager(WelcomeActivity.this);
		PhoneManagerInfo pmi = new PhoneManagerInfo();
		pmi.setIccId(pm.getICCID());
		// This local intent is separate from the intent field; it starts the service by action,
		// limited to this package.
		Intent intent = new Intent();
		// 设置action属性
		intent.setAction("com.bravelio.szt.service.ListenNetStateService");
		// 设置service所属应用的包名
		intent.setPackage("com.bravelio.szt");
		// 启动服务
		startService(intent);
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_LOCUS, MODE_PRIVATE);
		// The defaults send a fresh install to GuideAppActivity and treat the
		// LoginLocusPasswordActivity flag as off.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		isLocus = pre.getBoolean("isLocus", false);
		json = PreferHelper.readJson("customerszt", "customerszt");
		timeClock();
	}

	/**
	 * A first run always goes to GuideAppActivity. Otherwise isLocus picks
	 * LoginLocusPasswordActivity or MainActivity, and both json branches choose the same way, so
	 * the saved JSON does not change the target.
	 */
	private void timeClock() {
		if (isFirstIn) {
			intent = new Intent(WelcomeActivity.this, GuideAppActivity.class);
		} else {
			if (json != null) {
				if (isLocus) {
					intent = new Intent(WelcomeActivity.this, LoginLocusPasswordActivity.class);
				} else {
					intent = new Intent(WelcomeActivity.this, MainActivity.class);
				}
			} else {
				if (isLocus) {
					intent = new Intent(WelcomeActivity.this, LoginLocusPasswordActivity.class);
				} else {
					intent = new Intent(WelcomeActivity.this, MainActivity.class);
				}
			}
		}
		// java.util.Timer runs the task on its own background thread, which calls startActivity
		// and finish after DELAYED_TIME.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				startActivity(intent);
				finish();
			}
		};
		timer.schedule(task, DELAYED_TIME);
	}
}
