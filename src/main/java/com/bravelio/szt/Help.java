/*
 * Help screen that only inflates its layout and sets the shared title bar text.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 手机交通卡充值帮助
 */
public class Help extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.map_txvTitle)).setText("帮助");
	}
}
