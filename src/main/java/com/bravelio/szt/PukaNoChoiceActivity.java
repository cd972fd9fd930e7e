/*
 * Offers two routes: entering a card number, or going straight to the balance result. They open
 * PukaInputCardActivity or PukaNoChoiceResultActivity.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * puka卡无选卡余额查询
 */
public class PukaNoChoiceActivity extends BaseActivity {
	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static PukaNoChoiceActivity INSTANCE = null;
	
	private TextView map_txvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pukano_choice);
		INSTANCE = this;
		
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.pukano_choice_title));
	}
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	
	/**
	 * This page stays open beneath the input screen, so pressing back returns here.
	 */
	public void inputCardNumOnclick(View v){
		Intent intent = new Intent(this,PukaInputCardActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens the result page with no extras, so its fields stay empty.
	 */
	public void balanceOnclick(View v){
		Intent intent = new Intent(this,PukaNoChoiceResultActivity.class);
		startActivity(intent);
	}
}
