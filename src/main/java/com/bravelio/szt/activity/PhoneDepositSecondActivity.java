/*
 * Confirmation screen after a phone top-up. It forwards orderNo to PhoneInformationActivity, and
 * its finish button also closes PukaDepositActivity when that screen is still registered.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;

/*
 * 手机充值界面
 */
public class PhoneDepositSecondActivity extends BaseActivity {
	
	private TextView map_txvTitle;
	private RelativeLayout my_recharge_rl;
	private String orderNo;// 携带过来的订单号
	private LinearLayout FrameLayout_success,FrameLayout_bad;
	/**
	 * Set in onCreate so that other screens can finish this one directly.
	 */
	public static PhoneDepositSecondActivity INSTANCE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_deposit_second);
		INSTANCE = this;
		orderNo = getIntent().getStringExtra("orderNo");
		
		init();
		onclick();
	}
	
	private void init(){
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.phonedeposit_title_bar_text));
		my_recharge_rl = (RelativeLayout) findViewById(R.id.my_recharge_rl);
		
		FrameLayout_success = (LinearLayout) findViewById(R.id.FrameLayout_success);
		FrameLayout_bad = (LinearLayout) findViewById(R.id.FrameLayout_bad);
		
	}
	private void onclick(){
		
		
		my_recharge_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PhoneDepositSecondActivity.this,PhoneInformationActivity.class);
				// Passes on the order number this screen received.
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
			}
		});
	}
	
	
	public void againDepositOnclick(View v) {
		
		System.out.println("再次充值");
		
	}
	
	public void overBtnOnclick(View v) {
		
		// Finishes PukaDepositActivity only if it has registered an instance, so that this screen
		// can be opened without it.
		if (PukaDepositActivity.INSTANCE!= null) {
			PukaDepositActivity.INSTANCE.finish();
		}
		finish();
	}

}
