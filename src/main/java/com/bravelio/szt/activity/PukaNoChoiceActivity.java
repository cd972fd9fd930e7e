package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 选择界面(Puka余额未选择界面)
 * 
 * 
 */
public class PukaNoChoiceActivity extends BaseActivity {
	/**
	 * Static reference to the current screen, set in onCreate and never cleared.
	 */
	public static PukaNoChoiceActivity INSTANCE = null;
	private TextView map_txvTitle;

	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setContentView(R.layout.activity_pukano_choice);
		INSTANCE = this;
		init();
	}

	/**
	 * 
	 * 初始化
	 */
	private void init() {
		// 标题
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.pukano_choice_title));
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
	 * 输入卡号按钮事件
	 * 
	 * @param v
	 */
	public void inputCardNumOnclick(View v) {
		Intent intent = new Intent(PukaNoChoiceActivity.this,
				PukaInputCardActivity.class);
		// Opens card-number entry. No extras are passed.
		startActivity(intent);
	}
	/**
	 * 查询余额按钮事件
	 * 
	 * @param v
	 */
	public void balanceOnclick(View v) {
		Intent intent = new Intent(PukaNoChoiceActivity.this,
				PukaNoChoiceResultActivity.class);
		// No extras are passed, so the result screen gets no CardID and its fields stay empty.
		startActivity(intent);
	}
}
