/*
 * Shows the details of one insurance policy handed over by the launching intent and lets the user
 * open the policy's download link. onCreate builds the title bar and layout, then init reads the
 * serialized PolicyModel extra and copies its fields into the annotated text views. The model
 * stays in a field so the button handler can read its download URL later. Both the title-bar back
 * button and the hardware back key close the screen.
 */
package com.bravelio.szt.plugins.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.model.PolicyModel;
import com.bravelio.szt.plugins.view.ioc.IocView;

public class PolicyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned once in init from the intent extra; onClick reads it, so it must be set before the
	 * button can be pressed.
	 */
	private PolicyModel model;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.text1)
	TextView text1;

	@IocView(id = R.id.productName)
	TextView productName;

	@IocView(id = R.id.policyNo)
	TextView policyNo;

	@IocView(id = R.id.policyholder)
	TextView policyholder;

	@IocView(id = R.id.cardNo)
	TextView cardNo;

	@IocView(id = R.id.sztCardNo)
	TextView sztCardNo;

	@IocView(id = R.id.btnGetPolicy)
	TextView btnGetPolicy;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		// The layout has to be in place before init, because init writes to views that come from
		// this layout.
		setAbContentView(R.layout.activity_policy);
		mContext = this;
		init();
	}

	private void init() {
		TitleText.setText(R.string.policy_detail);
		btnGetPolicy.setOnClickListener(this);
		// init assumes the caller stored a PolicyModel under "policy_model"; every line after this
		// dereferences it.
		model = (PolicyModel) getIntent().getSerializableExtra("policy_model");
		// The holder's name is formatted into the policy_text1 string resource as its argument.
		text1.setText(getString(R.string.policy_text1, model.getName()));
		productName.setText(getString(R.string.policy_name));
		policyNo.setText(model.getPolicycode());
		policyholder.setText(model.getName());
		cardNo.setText(model.getCertNo());
		sztCardNo.setText(model.getCardNo());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void BackClick(View v) {
		this.finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity on key release, and the event is still passed to super
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetPolicy:
			// A plain VIEW intent with the download URL as data lets the system choose which app
			// opens the link.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(model.getDownLoadUrl());
			intent.setData(content_url);
			startActivity(intent);
			break;
		}
	}

}
