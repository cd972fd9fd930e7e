/*
 * Result screen after a phone deposit: it keeps the order number from its launching intent and
 * publishes itself in the static INSTANCE so other screens can close it. The recharge row opens
 * PhoneInformationActivity with that order number and closes this screen, plus SubmitOrderActivity
 * if it is still open. The finish button closes this screen together with PukaDepositActivity.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhoneDepositSecondActivity extends BaseActivity {

	private TextView map_txvTitle;
	private RelativeLayout my_recharge_rl;
	private LinearLayout FrameLayout_success;
	private LinearLayout FrameLayout_bad;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_deposit_second);
		INSTANCE = this;
		// Null if the launching intent carried no "orderNo"; it is passed on unchanged.
		orderNo = getIntent().getStringExtra("orderNo");
		init();
		onclick();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.phonedeposit_title_bar_text));
		my_recharge_rl = (RelativeLayout) findViewById(R.id.my_recharge_rl);
		FrameLayout_success = (LinearLayout) findViewById(R.id.FrameLayout_success);
		FrameLayout_bad = (LinearLayout) findViewById(R.id.FrameLayout_bad);
	}

	private void onclick() {
		my_recharge_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneDepositSecondActivity.this,
						PhoneInformationActivity.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				// The null check covers an order screen that never set its INSTANCE.
				if (SubmitOrderActivity.INSTANCE != null)
					SubmitOrderActivity.INSTANCE.finish();
				finish();
			}
		});
	}

	public static PhoneDepositSecondActivity INSTANCE;

	public void againDepositOnclick(View v) {
		System.out.println("再次充值");
	}

	public void overBtnOnclick(View v) {
		if (PukaDepositActivity.INSTANCE != null)
			PukaDepositActivity.INSTANCE.finish();
		finish();
	}

}
