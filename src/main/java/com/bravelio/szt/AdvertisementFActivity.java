/*
 * Shows the activity_advertisement_four layout under a hard-coded title. Back simply finishes the
 * activity, and NFC dispatch and the resume lock come from BaseActivity.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdvertisementFActivity extends BaseActivity {
	private TextView map_txvTitle;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement_four);
		map_txvTitle=(TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("小鱼支付");
	}
	
	@Override
	public void backBtnOnclick(View v) {
		finish();
	};
}
