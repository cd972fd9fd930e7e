/*
 * Hosts TabhostOneFragment in a frame built in code and exposes the live instance through a static
 * field.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bravelio.szt.bean.Other;

/**
 * 一卡多充：首页充值页面的手机交通卡号码充值
 */
public class PhoneDepositActivity extends FragmentActivity {
	public static PhoneDepositActivity INSTANCE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.realtabcontent);
		setContentView(content);
		// 充值页面在 onResume 时按此显示手机交通卡号码充值
		Other.setOther("test1");
		// Only on first creation; after a restore the fragment manager re-adds the saved fragment,
		// so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new TabhostOneFragment()).commit();
		}
	}
}
