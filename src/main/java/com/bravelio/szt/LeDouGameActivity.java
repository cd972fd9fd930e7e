package com.bravelio.szt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravelio.szt.utils.APkJudge;

/**
 * 乐逗游戏
 *
 */
public class LeDouGameActivity extends BaseActivity {
	
	private Button back_btn;
	private TextView map_txvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ledougame);
		init();
	}
	
	private void init() {
		back_btn=(Button)findViewById(R.id.back_btn);
		// The layout's back button is made visible on this screen.
		back_btn.setVisibility(View.VISIBLE);
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.ledougame_title));
	}
	
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	
	public void installBtnOnclick(View v) {
		// 已安装则直接启动，否则跳转到应用市场
		if (APkJudge.isApkAvailable("com.tencent.mobileqq",this)) {
			Intent intent = new Intent();
			// The launch intent from the package manager replaces the empty Intent created on the
			// line above.
			intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
			startActivity(intent);
		} else {
			Uri uri = Uri.parse("market://details?id=com.tencent.mobileqq");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}	
	}
}
