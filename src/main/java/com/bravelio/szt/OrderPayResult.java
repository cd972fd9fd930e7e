/*
 * Shows the result of a custom-order payment: the order number and total amount passed in the
 * intent, with buttons to open the order list or close the screen.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 功能:定做支付结果
 * */

public class OrderPayResult extends BaseActivity {

	private TextView order_result_num;
	private TextView order_result_money;
	/** 单号 */
	private String orderNo;
	/** 总钱数 */
	private double totalAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_result);
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		System.out.println("orderNo====================>"+orderNo);
		if (orderNo != null) {
			// The amount is read only when an order number exists; otherwise it stays 0.
			totalAmount = intent.getDoubleExtra("totalAmount", 0);
		}
		init();
	}

	private TextView map_txvTitle;

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("支付结果");
		order_result_num = (TextView) findViewById(R.id.order_result_num);
		order_result_money = (TextView) findViewById(R.id.order_result_money);
		order_result_num.setText(orderNo + "");
		// The amount arrives in hundredths and is divided here, so 1250 shows as "12.5".
		order_result_money.setText(totalAmount / 100 + "");
	}

	// 查看我的定制
	public void myOrderOnclick(View v) {
		Intent intent = new Intent(this, MyOrderActivity.class);
		startActivity(intent);
	}

	// 关闭当前界面
	public void overBtnOnclick(View v) {
		finish();
	}

}
