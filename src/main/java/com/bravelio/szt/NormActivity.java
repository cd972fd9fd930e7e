/*
 * Shows the single-payment-limit screen from activity_norm, making the back button visible and
 * closing on back.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 单笔支付限额
 *
 */
public class NormActivity extends BaseActivity{
	private TextView map_txvTitle;//标题
	private Button back_btn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_norm);
		init();
	}
	/**
	 * 初始化组件
	 */
	private void  init() {
		back_btn=(Button) findViewById(R.id.back_btn);
		// The back button must be made visible here because the shared title bar leaves its
		// visibility to each screen.
		back_btn.setVisibility(View.VISIBLE);
		
		map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("单笔支付限额");

	}
	
	 /**
     * 返回监听
     * @param v
     */
    @Override
    public void backBtnOnclick(View v){
    	finish();
    }

}
