/*
 * Lists the phone packages of the operator chosen on the previous screen. onCreate shows a
 * progress dialog and sends one page request through SztTunnel. The callback parses the reply and
 * passes the outcome to the UI-thread handler as a message code. Code 0 binds the list, and codes
 * 1 and 3 show a toast. Tapping a row stores the package id in MyApplication and opens
 * PhoneSZTDetailsActivity with the operator and package ids.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.SetmealAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.UnitePhoneSZT;
import com.bravelio.szt.bean.UnitePhoneSZTInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运营商套餐列表
 */
public class SetmealActivity extends BaseActivity {
	/**
	 * page is never changed here, so only the first page of 10 packages is ever requested.
	 */
	private int page = 0;
	private String json, message;
	private int OperatorID;// 运营商
	private WeightUtil.HoldingDialog mHoldingDialog;
	private TextView map_txvTitle;
	private ListView setmeal_list_lv;
	private SetmealAdapter upAdapter;
	private List<UnitePhoneSZTInfo> upSZTList;
	private MyApplication myapp;

	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				// The reply is parsed once without an element type, just to read status and total,
				// and is parsed again with UnitePhoneSZTInfo elements only when there is content.
				Response<UnitePhoneSZT> datas = new Gson().fromJson(
						response.toString(),
						new TypeToken<Response<UnitePhoneSZT>>() {
						}.getType());
				message = datas.getMsg();
				// Any non-zero status counts as failure; the server's message is shown through
				// handler code 1.
				if (datas.getStatus() != 0) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					// A zero total means the operator has no packages, which is reported with code
					// 3 instead of showing an empty list.
					if (datas.getData().getTotal() != 0) {
						Response<UnitePhoneSZT<UnitePhoneSZTInfo>> data = new Gson()
								.fromJson(
										response.toString(),
										new TypeToken<Response<UnitePhoneSZT<UnitePhoneSZTInfo>>>() {
										}.getType());
						List<UnitePhoneSZTInfo> mList = data.getData()
								.getContent();
						// upSZTList is the same list object given to upAdapter, so appending here
						// fills the adapter before code 0 attaches it.
						upSZTList.addAll(mList);
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		}
	};

	/**
	 * The handler runs on the UI thread, where the ListView is updated and toasts are shown. Code
	 * 0 attaches the adapter and the row listener only after data has arrived.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setmeal_list_lv.setAdapter(upAdapter);
				setmeal_list_lv.setOnItemClickListener(listener);
				break;
			case 1:
				ToastUtil.showMsg(SetmealActivity.this, message);
				break;
			case 3:
				ToastUtil.showMsg(SetmealActivity.this, "无可用运营商套餐");
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The chosen SetID is both stored in MyApplication, where the order summary screen
			// later reads it, and passed as an extra.
			myapp.setSetID(upSZTList.get(position).getSetID());
			Intent intent = new Intent(SetmealActivity.this,
					PhoneSZTDetailsActivity.class);
			intent.putExtra("OperatorID", OperatorID);
			intent.putExtra("SetID", upSZTList.get(position).getSetID());
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmeal);
		myapp = (MyApplication) getApplication();
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();
		Intent intent = this.getIntent();
		// Defaults to -1 when no operator was passed, and that value is sent unchanged as
		// OperatorID.
		OperatorID = intent.getIntExtra("OperatorID", -1);// 获取该用户选择的运营商
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("选择套餐");
		getSETDETAIL_REQ();
		upSZTList = new ArrayList<UnitePhoneSZTInfo>();
		upAdapter = new SetmealAdapter(this, upSZTList);
		setmeal_list_lv = (ListView) findViewById(R.id.setmeal_list_lv);

	}

	public void getSETDETAIL_REQ() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		// A page holds at most 10 packages; together with the fixed page 0, this caps the list at
		// 10 rows.
		data.put("pageSize", 10);
		data.put("OperatorID", OperatorID);

		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);

		Gson gson = new Gson();
		json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MOBILE_SETS_REQ, json, _pcb);
	}

	@Override
	public void backBtnOnclick(View v) {// 返回键
		finish();
	}
}
