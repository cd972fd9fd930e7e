/*
 * Shows the user's registration time from the global login data and links to the rename and
 * harvest-address screens. Logging out removes the cached login, clears the in-memory token, turns
 * gesture unlock off, and ends the process.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.utils.PreferHelper;

public class SetUpActivity extends BaseActivity {

	private TextView map_txvTitle,register_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("个人信息");
		register_time = (TextView) findViewById(R.id.register_time);
		register_time.setText(RentInfo.loginData.getRegister());
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

	public void reviseUserNameOnclick(View v) {
		Intent intent = new Intent(this, ReviseUserNameActivity.class);
		startActivity(intent);
	}

	public void myHarvestOnclick(View v) {
		Intent intent = new Intent(this, MyHarvestActivity.class);
		startActivity(intent);
	}

	public void logoutBtnOnclick(View v) {// 退出登录执行的操作
		// 清空缓存的登录信息
		PreferHelper.clearJson("customerszt", "customerszt");
		RentInfo.loginData.setUserToken(null);
		// 清空手势解锁的密码信息
		SharedPreferences preferences = getSharedPreferences("locuspassword",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isLocus", false);
		// commit writes the preference synchronously. This ensures isLocus=false is stored before
		// System.exit ends the process a few lines later.
		editor.commit();
		finish();
		MainActivity.INSTANCE.finish();
		// MainActivity.INSTANCE must still be set here. After finishing both screens, the process
		// is stopped outright.
		System.exit(0);
	}
}
