/*
 * Shows a card-number balance query screen whose query button only reveals the result panel. No
 * lookup or card number is read in this class.
 */
package com.bravelio.szt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 输入 卡号 余额查询Puka界面
 *
 */
public class PukaInputCardActivity extends BaseActivity{
	private TextView map_txvTitle;
	private LinearLayout result_ll;
	
	protected void onCreate(Bundle savedInstanceStates){
		super.onCreate(savedInstanceStates);
		setContentView(R.layout.activity_puka_input_card);
		init();
	}
	/**
	 * 
	 * 初始化
	 */
	private void init() {
		//标题
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("卡号余额查询");
		// 查询结果
		result_ll = (LinearLayout) findViewById(R.id.result_ll);
	}
	/**
	 * 查询余额按钮事件
	 * @param v
	 */
	public void inquiryCardOnclick(View v){
		// The panel is made visible without filling it in here, so it shows whatever the layout
		// defines.
		result_ll.setVisibility(View.VISIBLE);
	}
	/**
	 * 返回按钮事件
	 * @param v
	 */
	public void backBtnOnclick(View v){
		finish();
	}
}
