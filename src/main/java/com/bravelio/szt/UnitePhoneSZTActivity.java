/*
 * Lists operators for the phone card service and opens the plan screen for the one the user picks.
 * init requests one page of operators using the logged-in user's token. The callback fills
 * upSZTList and posts a code to the Handler. The Handler attaches the adapter and click listener
 * only when operators came back; otherwise it shows a toast. Tapping a row stores the operator's
 * OperatorID in MyApplication and also passes it to SetmealActivity as an extra.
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
import com.bravelio.szt.adapter.UnitePhoneSZTAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.MobleOperators;
import com.bravelio.szt.bean.MobleOperatorsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitePhoneSZTActivity extends BaseActivity {

	private WeightUtil.HoldingDialog mHoldingDialog;
	private TextView map_txvTitle;
	/**
	 * Never changed in this class, so only the first page of ten is requested.
	 */
	private int page = 0;
	private List<MobleOperatorsInfo> upSZTList;
	private UnitePhoneSZTAdapter upAdapter;
	private ListView unite_list_lv;
	String json;
	/**
	 * Server message from the reply, shown when the status is non-zero.
	 */
	private String message;
	private MyApplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unite_phone_szt);
		myapp = (MyApplication)getApplication();
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("手机深圳通办理");
		upSZTList = new ArrayList<MobleOperatorsInfo>();
		// The request goes out before the adapter and ListView fields are assigned. The list is
		// wired up only in the Handler, after init has finished.
		getMoble_OPERATORS();
		upAdapter = new UnitePhoneSZTAdapter(this, upSZTList);
		unite_list_lv = (ListView) findViewById(R.id.unite_list_lv);
	}

	/* 获取运营商列表参数 */
	public void getMoble_OPERATORS() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 10);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// RentInfo.loginData must already hold a logged-in session, because its token is sent with
		// the request.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MOBILE_OPERATORS_REQ, json, _pcb);
	}

	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			// A null response posts nothing, so the dialog closes and the screen stays empty with
			// no message.
			if (response != null) {
				// This first parse uses the raw generic type to read status, msg and total. The
				// reply is parsed again below with the element type, so that content becomes
				// MobleOperatorsInfo objects.
				Response<MobleOperators> datas = new Gson().fromJson(
						response.toString(),
						new TypeToken<Response<MobleOperators>>() {
						}.getType());
				message = datas.getMsg();
				if (datas.getStatus() == 0) {
					// A total of 0 means there are no operators, which gives message 3 and a
					// toast.
					if (datas.getData().getTotal() != 0) {
						Response<MobleOperators<MobleOperatorsInfo>> data = new Gson()
								.fromJson(
										response.toString(),
										new TypeToken<Response<MobleOperators<MobleOperatorsInfo>>>() {
										}.getType());
						List<MobleOperatorsInfo> mList = data.getData()
								.getContent();
						// Items are appended rather than replaced. Because only one request is
						// made, the list holds exactly one page.
						upSZTList.addAll(mList);
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}

				} else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The click listener is attached together with the adapter, so rows cannot be
				// tapped before data exists.
				unite_list_lv.setAdapter(upAdapter);
				unite_list_lv.setOnItemClickListener(listener);
				break;
			case 1:
				ToastUtil.showMsg(UnitePhoneSZTActivity.this, message);
				break;
			case 3:
				ToastUtil.showMsg(UnitePhoneSZTActivity.this, "无可用运营商");
				break;
			}
		};
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("你点击的是:"
					+ upSZTList.get(position).getOperatorID());
			// The chosen OperatorID is kept in MyApplication for later screens, in addition to the
			// extra passed below.
			myapp.setOperatorID(upSZTList.get(position).getOperatorID());
			Intent intent = new Intent(UnitePhoneSZTActivity.this,SetmealActivity.class);
			intent.putExtra("OperatorID", upSZTList.get(position).getOperatorID());
			startActivity(intent);
		}
	};

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
}
