/*
 * Shows the photo design page, whose image opens PhotoChoiceActivity, and publishes itself through
 * the static INSTANCE so other screens can close it.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.BaseActivity;
import com.bravelio.szt.PhotoChoiceActivity;
import com.bravelio.szt.R;

public class PhotoDesignActivity extends BaseActivity {
	/**
	 * Holds the most recently created instance.
	 */
	public static PhotoDesignActivity INSTANCE;
	private TextView map_txvTitle;
	private ImageView choice_imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_design);
		INSTANCE = this;
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.tabhost_two_title));
		choice_imageView = (ImageView) findViewById(R.id.choice_imageView);
		// Each tap starts a new PhotoChoiceActivity without waiting for a result.
		choice_imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoDesignActivity.this,PhotoChoiceActivity.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void backBtnOnclick(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results straight to the base class; this screen handles none itself.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
