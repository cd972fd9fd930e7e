/*
 * Shows a screen whose title is taken from the choice_photo_title string resource; the back button
 * closes it.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class EditorConsigneeActivity extends BaseActivity {

	private TextView map_txvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_consignee);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.choice_photo_title));
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

}
