/*
 * Lets the user pick a monthly tariff for an operator and returns the choice to the calling
 * screen. onCreate shows a progress dialog and reads OperatorID from the intent, defaulting to -1.
 * init then requests the first page of tariffs through SztTunnel. _pcb decodes the reply, fills
 * traList and posts a code to the handler, which attaches the list adapter or toasts the server
 * message. Tapping a row returns its name and id with result code 300 and closes the screen.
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
import com.bravelio.szt.adapter.TraiffAdapter;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.TraiffInfo;
import com.bravelio.szt.bean.TraiffStructs;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraiffActivity extends BaseActivity{
	private TextView map_txvTitle;
	private ListView traiff_lv;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private TraiffAdapter traAdapter;
	private List<TraiffInfo> traList; 
	/**
	 * Never changed here, so only the first page of up to 10 tariffs is requested.
	 */
	private int page = 0;
	private int OperatorID;
	/**
	 * message is set from the reply in _pcb and read by handler cases 1 and 2; json keeps the last
	 * request body.
	 */
	private String json,message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traiff);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();
		// Must be read before init, because getTraiff puts OperatorID into the request.
		OperatorID = getIntent().getIntExtra("OperatorID", -1);
		init();
	}
	private void init() {
		map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("选择当月资费");
		traiff_lv = (ListView)findViewById(R.id.traiff_lv);
		traList = new ArrayList<TraiffInfo>();
		getTraiff();
		// The adapter wraps the same traList that _pcb fills; it is attached to the ListView only
		// in handler case 0.
		traAdapter = new TraiffAdapter(TraiffActivity.this, traList);
		
	}
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("==============="+">"+response);
			// The dialog is cancelled at the start of every callback, before any checks, including
			// when response is null.
			mHoldingDialog.cancelProgress();
			if(response!=null){
				Response<TraiffStructs<TraiffInfo>> datas = new Gson()
						.fromJson(response.toString(), new TypeToken<Response<TraiffStructs<TraiffInfo>>>() {}.getType());
				 message = datas.getMsg();
				// A non-zero status shows the message and skips the total check below.
				if(datas.getStatus()!=0){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					return;
				}
				// The total field, not the content size, decides the outcome: total 0 posts code 2
				// and toasts the message, any other total appends the content and posts code 0.
				if(datas.getData().getTotal()!=0){
					List<TraiffInfo> tList = datas.getData().getContent();
					traList.addAll(tList);
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{//无任何记录
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Codes 1 (error status) and 2 (no records) both toast the server message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				traiff_lv.setAdapter(traAdapter);
				traiff_lv.setOnItemClickListener(listener);
			break;
			
			case 1:
				ToastUtil.showMsg(TraiffActivity.this, message);
			break;
			
			case 2:
				ToastUtil.showMsg(TraiffActivity.this, message);
			break;
			}
		};
	};
	private void getTraiff(){
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 10);
		data.put("OperatorID", OperatorID);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// RentInfo.loginData must already be set; a null loginData would throw
		// NullPointerException here.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson(); 
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MOBILE_MONTHPAYRATE_REQ, json, _pcb);
	}
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(TraiffActivity.this, PhoneSZTDetailsActivity.class);
			// position is used directly as an index into traList.
			intent.putExtra("MonthPayName", traList.get(position).getMonthPayName());
			intent.putExtra("MonthPayID", traList.get(position).getMonthPayID());
			// The intent only carries extras for the caller's onActivityResult; setResult does not
			// start PhoneSZTDetailsActivity.
			setResult(300,intent);
			finish();
		}
	};
}
