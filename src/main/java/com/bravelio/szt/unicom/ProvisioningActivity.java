/*
 * Requests SSD creation on a background thread when the button is clicked. It passes the ICCID,
 * the IMSI and the AID and phone number held by the base class. The result string is mapped to a
 * code for the base handler, which cancels the dialog on failure. On success, the card operator is
 * also called and the dialog is cancelled from this thread.
 */
package com.bravelio.szt.unicom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.sysavex.wallet.sp.SPApplication;

import com.bravelio.szt.R;
import com.bravelio.szt.utils.commonDate;

public class ProvisioningActivity extends CommonActivity implements
		View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provisioning);
		init();
	}

	private Button create_ssd_but;
	byte[] ip;

	void init() {
		create_ssd_but = (Button) findViewById(R.id.create_ssd_but);
		create_ssd_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		showDialog("正在创建SSD…");
		new Thread() {
			public void run() {
				try {
					// phoneNO is filled only after the wallet service has connected; before that
					// it is null.
					String createSsdResult = SPApplication.requestSSDinit(commonDate.getIccid(ProvisioningActivity.this), commonDate.getIMSI(ProvisioningActivity.this), AID,phoneNO);

					// A null result throws here and is caught below, which reports a failure.
					if (createSsdResult.equals("RESULT_SUCCESS")) {
						// This message only changes the dialog text. tsmsendrecv then runs on this
						// worker thread.
						mHandler.sendEmptyMessage(SSD_RESULT_SUCCESS);
						cardOperator.tsmsendrecv((byte) 1, ip, 111);
						dialog.cancel();
					} else if (createSsdResult.equals("RESULT_FAIL")) {
						mHandler.sendEmptyMessage(SSD_RESULT_FAIL);
					} else if (createSsdResult.equals("RESULT_FAIL_BY_NETWORK")) {
						mHandler.sendEmptyMessage(SSD_RESULT_FAIL_BY_NETWORK);
					} else if (createSsdResult.equals("RESULT_SERVER_ERROR")) {
						mHandler.sendEmptyMessage(SSD_RESULT_SERVER_ERROR);
					} else if (createSsdResult.equals("RESULT_FAIL_NOT_SE_OPEN")) {
						// A result string not listed here sends no message, so the dialog stays
						// open.
						mHandler.sendEmptyMessage(SSD_RESULT_FAIL_NOT_SE_OPEN);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception is reported as a generic failure, and the handler then cancels
					// the dialog.
					mHandler.sendEmptyMessage(SSD_RESULT_FAIL);
				}
			};
		}.start();
	}

}
