/*
 * Displays a card number, end date and balance passed in as extras. One button opens the order
 * list, and the deposit button only logs.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * puka卡无选卡余额查询结果页面
 */
public class PukaNoChoiceResultActivity extends BaseActivity {
	public static PukaNoChoiceResultActivity INSTANCE = null;
	
	private TextView map_txvTitle;
	private TextView cardNo_tv;
	private TextView endTime_tv;
	private TextView overMoney_tv;
	String cardNo;
	String endDate;
	String overMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pukano_choice_success);
		INSTANCE = this;
		
		Intent intent = getIntent();
		cardNo = intent.getStringExtra("CardID");
		// 判断是否为空
		if (cardNo != null) {
			endDate = intent.getStringExtra("EndDate");
			overMoney = intent.getStringExtra("OverMoney");
		}
		
		init();
		// With no extras the fields stay empty.
		cardNo_tv.setText(cardNo);
		endTime_tv.setText(endDate);
		// A non-null balance gets the currency sign and two spaces in front, so "12.50" shows as
		// "￥  12.50".
		overMoney_tv.setText(overMoney == null ? "" : "￥  "+overMoney);
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.pukano_choice_title));
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
	}
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	public void detailsBtnOnclick(View v){
		Intent intent = new Intent(this,MyOrderActivity.class);
		startActivity(intent);
	}
	public void depositPhoneOnclick(View v){
		// Only writes a log line; no screen is opened.
		System.out.println("余额查询点击过来的啦");
	}
}
