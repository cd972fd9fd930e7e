/*
 * Shows the order-information screen: inflates its layout, sets the title from a string resource,
 * and closes when the back button is pressed.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 订单信息
 * 
 */
public class MyOrderSecondActivity extends BaseActivity{

	private TextView map_txvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_second);

		init();
		
	}
	
	
	private void init() {
		map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.order_information_title));
	}
	
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
}
