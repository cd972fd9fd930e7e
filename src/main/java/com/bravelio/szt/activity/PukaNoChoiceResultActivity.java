/*
 * Shows a card's number, end date and balance taken from the "CardID", "EndDate" and "OverMoney"
 * intent extras. The details button opens MyOrderActivity, and the deposit button only prints a
 * log line.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 选择界面(Puka余额选择成功界面)
 * 
 * 
 */
public class PukaNoChoiceResultActivity extends BaseActivity {
	public static PukaNoChoiceResultActivity INSTANCE = null;
	private TextView map_txvTitle;
	private TextView cardNo_tv, endTime_tv, overMoney_tv;
	String cardNo, endDate, overMoney;

	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setContentView(R.layout.activity_pukano_choice_success);
		INSTANCE = this;
		Intent intent = getIntent();
		cardNo = intent.getStringExtra("CardID");
		// The other two extras are read only when CardID is present; without it, endDate and
		// overMoney stay null.
		if (cardNo != null) {
			endDate = intent.getStringExtra("EndDate");
			overMoney = intent.getStringExtra("OverMoney");
		}
		// init must run first because it looks up the three TextViews set just below.
		init();
		cardNo_tv.setText(cardNo);
		endTime_tv.setText(endDate);
		// A null overMoney is concatenated as text, so the balance then reads "￥  null".
		overMoney_tv.setText("￥  " + overMoney);
	}

	/**
	 * 
	 * 初始化
	 */
	private void init() {
		// 标题
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.pukano_choice_title));
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
	}

	/**
	 * 返回按钮事件
	 * 
	 * @param v
	 */
	public void backBtnOnclick(View v) {
		finish();
	}

	/**
	 * 明细按钮事件，跳转我的订单
	 * 
	 * @param v
	 */
	public void detailsBtnOnclick(View v) {
		Intent intent = new Intent(PukaNoChoiceResultActivity.this,
				MyOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * 押金按钮事件，仅打印日志
	 * 
	 * @param v
	 */
	public void depositPhoneOnclick(View v) {
		System.out.println("余额查询点击过来的啦");
	}
}
