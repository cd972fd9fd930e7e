/*
 * Hosts a ViewPager of card-binding fragments and passes NFC tags it discovers to one of them. If
 * MainActivity reports NFC as available, the pager holds a single BindCardCommonFragment, which is
 * also the NFCListener; onNewIntent hands each tech-discovered tag to it. When a child screen
 * started with request code 9 returns result code 10, this activity passes that result to its own
 * caller and closes, so a successful bind unwinds the whole flow.
 */
package com.bravelio.szt.plugins.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.adapter.RechargeHomePageAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.fragment.BindCardCommonFragment;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.NFCUtils;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.List;

public class BindCardHomeActivity extends BaseActivity {

	@IocView(id = R.id.pager)
	ViewPager pager;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	private List<Fragment> fragments;
	private RechargeHomePageAdapter adapter;

	private NFCUtils nfcUtils;
	private NfcAdapter nfcAdapter;
	private Tag tag;

	private BaseApplication baseApp;
	private BaseApplication app;

	// 是否存在NFC功能
	private boolean hasNFC = true;
	/**
	 * Set to the fragment even when the fragment is left out of the pager, so tags are always
	 * delivered to it.
	 */
	private NFCListener newBlanceListener;
	
	/**
	 * This pair is what a child must send back for onActivityResult to forward the result and
	 * close; BindCardDetailsActivity answers with 10.
	 */
	public static final int resultCode=10;
	public static final int requestCode=9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_bind_card_home);
		app = (BaseApplication) getApplication();
		hasNFC = MainActivity.isNfcEnable;
		init();
	}

	private void init() {
		// NFC setup comes first, before the activity registers with the application and before the
		// pager is built.
		intNFC();
		baseApp = (BaseApplication) getApplication();
		baseApp.addActivity(this);
		TitleText.setText(R.string.my_szt);
		fragments = new ArrayList<Fragment>();
		BindCardCommonFragment frCommon = new BindCardCommonFragment();
		newBlanceListener = frCommon;
		if (hasNFC) {
			fragments.add(frCommon);
		}
		adapter = new RechargeHomePageAdapter(getSupportFragmentManager(),
				fragments);
		pager.setAdapter(adapter);
		// size()-1 keeps every page alive; with one or zero fragments the value drops below 1, and
		// ViewPager raises it to its default of 1.
		pager.setOffscreenPageLimit(fragments.size()-1);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		LogUtil.printLog("onNewIntent", action);
		// Only ACTION_TECH_DISCOVERED intents are handled; any other action is just logged.
		if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				newBlanceListener.onNFCRead(tag);
			} else {
				ToastUtil.showShort("获取卡标签失败", this);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void BackClick(View v) {
		finish();
	}

	@SuppressLint("NewApi")
	private void intNFC() {
		nfcUtils = new NFCUtils(this);
		// getDefaultAdapter returns null on devices without NFC hardware, and that value is passed
		// to NFCUtils.CheckNFC unchanged.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		nfcUtils.CheckNFC(nfcAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this exact request/result pair is forwarded, with the child's data passed through
		// unchanged; any other result leaves the activity open.
		if(BindCardHomeActivity.requestCode==requestCode&&BindCardHomeActivity.resultCode==resultCode){
			setResult(resultCode, data);
			finish();
		}
		
	}

	/**
	 * NFC 读取监听
	 */
	public static interface NFCListener {
		/**
		 * Called with each tag from an ACTION_TECH_DISCOVERED intent, but only when the tag is not
		 * null.
		 */
		public void onNFCRead(Tag tag);
	}

}
