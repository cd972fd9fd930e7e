/*
 * Adds a delivery address or edits one through the same form. onResume reads the launching intent:
 * if it has a flag_editor extra, the form enters edit mode and is filled from the extras.
 * finishBtnOnclick checks the inputs, shows a wait dialog and calls getAddMyHarvest or
 * reviseMyHarvest. Both send CMD_EDITHARVEST with the logged-in user's token. Each callback
 * cancels the dialog, sets msgStr and posts to handler, which closes the screen or shows msgStr.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加收货地址
 * 
 */
public class HarvestAddActivity extends BaseActivity {

	private TextView map_txvTitle;

	// 收货人，联系手机，邮编，地区，详细地址
	private EditText harvest_name, harvest_ph, harvest_postal, harvest_area, harvest_address;
	/**
	 * Copied from the inputs in finishBtnOnclick and read later by the request builders.
	 */
	private String hName, hPhone, hPostal, hArea, hAddress;

	private WeightUtil.HoldingDialog mHoldingDialog;

	// 标识，不为空时为编辑收货地址
	private String flag_editor;

	private Intent intent;
	private String name, phone, address;
	/**
	 * Read only in edit mode and sent as "id" in reviseMyHarvest; an add always sends 0.
	 */
	private int myharvest_id;
	private String msgStr;

	String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harvest_add);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("编辑收货地址");
		harvest_name = (EditText) findViewById(R.id.harvest_name);
		harvest_ph = (EditText) findViewById(R.id.harvest_ph);
		harvest_postal = (EditText) findViewById(R.id.harvest_postal);
		harvest_area = (EditText) findViewById(R.id.harvest_area);
		harvest_address = (EditText) findViewById(R.id.harvest_address);

		harvest_postal.setText("广东省深圳市");
		harvest_area.setText("518000");

	}

	// 标识，true为添加，false为修改
	private boolean flag = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so in edit mode the name, phone and address fields are refilled
		// from the extras. Any change typed before the screen was left is replaced.
		intent = getIntent();
		flag_editor = intent.getStringExtra("flag_editor");
		if (flag_editor == null) {
			flag = true;
		} else {
			// getExtras is not null here, because the flag_editor extra was found on the same
			// intent.
			myharvest_id = intent.getExtras().getInt("myharvest_id");
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			address = intent.getStringExtra("address");

			// Adding "" makes a missing extra appear as the text "null" in the field.
			harvest_name.setText("" + name);
			harvest_ph.setText("" + phone);
			harvest_address.setText("" + address);
			flag = false;
			System.out.println("myharvest_id====>" + myharvest_id);
		}
	}

	/**
	 * 1 means the add is done and 2 means the revise is done; both close the screen. 3 shows
	 * msgStr and keeps the screen open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println("添加完成");
				finish();
				break;

			case 2:
				System.out.println("修改成功");
				finish();
				break;

			case 3:
				ToastUtil.showMsg(HarvestAddActivity.this, msgStr);
				break;

			}
		}
	};

	/**
	 * 添加收货地址
	 * 
	 */
	public void getAddMyHarvest() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("consignee", hName);
		data.put("address", hAddress);
		data.put("mobile", hPhone);
		// The "phone" key is always sent as "1"; the typed number goes in "mobile".
		data.put("phone", "1");
		data.put("isDefault", 0);
		data.put("id", 0);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// Reads the static login data, so a user must be logged in before this request is made.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_EDITHARVEST, json, _pcbAddHarvest);
	}

	SztTunnel.IRequestCb _pcbAddHarvest = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// The dialog is cancelled on every answer; the screen is finished only when result is 0
			// and the reply's status is 0. Otherwise message 3 tells the user why.
			mHoldingDialog.cancelProgress();
			// A nonzero result reports a server error. When result is 0 but the response is null,
			// no message is posted, so the dialog closes and nothing else happens.
			if (result == 0) {
				if (response != null) {
					Response res = new Gson().fromJson(response, Response.class);
					msgStr = res.getMsg();
					// 成功 1
					Message msg = new Message();
					msg.what = res.getStatus() == 0 ? 1 : 3;
					handler.sendMessage(msg);
				}
			} else {
				System.out.println("服务器异常");
				msgStr = "服务器异常";
				handler.sendEmptyMessage(3);
			}
		}
	};

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

	public void finishBtnOnclick(View v) {
		hName = harvest_name.getText().toString();
		hPhone = harvest_ph.getText().toString();
		hPostal = harvest_postal.getText().toString();
		hArea = harvest_area.getText().toString();
		hAddress = harvest_address.getText().toString();

		// The checks run in order: phone length first, then name and address. Any 7 characters
		// pass, for example "1234567", because only the length is checked.
		if (hPhone.length() < 7) {
			ToastUtil.showMsg(HarvestAddActivity.this, "请输入正确的手机号码或电话号码");
		} else {
			if (hName.length() == 0 || hAddress.length() == 0) {
				ToastUtil.showMsg(HarvestAddActivity.this, "姓名或地址不能为空");
			} else {
				// 触发提交到服务器
				mHoldingDialog.showProgress();
				// flag is true unless flag_editor was passed in, so it picks add or revise. Both
				// use request code CMD_EDITHARVEST, and they differ only in the id.
				if (flag) {
					getAddMyHarvest();
				} else {
					reviseMyHarvest();
				}
			}

		}
	}

	/**
	 * 修改收货地址
	 */
	private void reviseMyHarvest() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", myharvest_id);
		data.put("consignee", hName);
		data.put("address", hAddress);
		data.put("mobile", hPhone);
		data.put("phone", "1");
		data.put("isDefault", 0);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_EDITHARVEST, json, _pcbReviseHarvest);
	}

	SztTunnel.IRequestCb _pcbReviseHarvest = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// As in the add callback, only a reply whose status is 0 closes the screen; a failure
			// or no reply is shown through message 3.
			mHoldingDialog.cancelProgress();
			// Unlike the add callback, this one does not check result; only a null response counts
			// as a server error.
			if (response != null) {
				Response res = new Gson().fromJson(response, Response.class);
				msgStr = res.getMsg();
				// 成功 2
				Message msg = new Message();
				msg.what = res.getStatus() == 0 ? 2 : 3;
				handler.sendMessage(msg);
			} else {
				msgStr = "服务器异常";
				handler.sendEmptyMessage(3);
			}
		}
	};

}
