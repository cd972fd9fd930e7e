package com.bravelio.szt;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.widget.TextView;

import com.bravelio.szt.utils.ToastUtil;
import com.zalrofen.service.cards.SZTCardOperator;

/**
 * 交通卡余额查询：贴卡读出卡号、有效期和余额
 */
public class PukaBalanceActivity extends BaseActivity {
	public static PukaBalanceActivity INSTANCE = null;

	private TextView cardNo_tv;
	private TextView endTime_tv;
	private TextView overMoney_tv;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puka_balance);
		INSTANCE = this;
		((TextView) findViewById(R.id.map_txvTitle)).setText(getResources().getString(R.string.pukano_choice_title));
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) },
					new String[][] { new String[] { IsoDep.class.getName() } });
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			return;
		}
		IsoDep iso = IsoDep.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		if (iso == null || new SZTCardOperator(iso).OfflineReadWithSN(1) != 0) {
			ToastUtil.showMsg(this, "读卡失败,请重试");
			return;
		}
		cardNo_tv.setText(SZTCardOperator.CardID());
		endTime_tv.setText(SZTCardOperator.EndDate());
		overMoney_tv.setText("￥" + SZTCardOperator.OverMoney() / 100.0);
	}
}
