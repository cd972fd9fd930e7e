/*
 * Reads a transit card when a tag arrives as a new intent and shows its number, expiry date and
 * balance. Only ACTION_TECH_DISCOVERED intents are handled. A tag without IsoDep support, or a
 * non-zero read result, shows a retry toast and leaves the previous values on screen.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.widget.TextView;

import com.bravelio.szt.utils.ToastUtil;
import com.zalrofen.service.cards.SZTCardOperator;

/**
 * 交通卡余额查询：贴卡读出卡号、有效期和余额（贴卡的前台分发由 BaseActivity 开启）
 */
public class PukaBalanceActivity extends BaseActivity {
	public static PukaBalanceActivity INSTANCE = null;

	private TextView cardNo_tv;
	private TextView endTime_tv;
	private TextView overMoney_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puka_balance);
		INSTANCE = this;
		((TextView) findViewById(R.id.map_txvTitle)).setText(getResources().getString(R.string.pukano_choice_title));
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			return;
		}
		IsoDep iso = IsoDep.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		// The static getters below are called only after a read that returned 0.
		if (iso == null || new SZTCardOperator(iso).OfflineReadWithSN(1) != 0) {
			ToastUtil.showMsg(this, "读卡失败,请重试");
			return;
		}
		cardNo_tv.setText(SZTCardOperator.CardID());
		endTime_tv.setText(SZTCardOperator.EndDate());
		// The balance is in fen: 1250 shows as ￥12.5.
		overMoney_tv.setText("￥" + SZTCardOperator.OverMoney() / 100.0);
	}
}
