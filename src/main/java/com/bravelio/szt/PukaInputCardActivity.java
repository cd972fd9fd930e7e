/*
 * Shows a card-number balance query screen; the query button reveals its result area, and no
 * lookup is made here.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * puka卡输入卡号余额查询
 */
public class PukaInputCardActivity extends BaseActivity {
	private TextView map_txvTitle;
	private LinearLayout result_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puka_input_card);
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("卡号余额查询");
		result_ll = (LinearLayout) findViewById(R.id.result_ll);
	}

	/**
	 * Only makes result_ll visible; its contents come from the layout.
	 */
	public void inquiryCardOnclick(View v) {
		result_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
}
