/*
 * Drives a recharge for one order: it polls the order status, sends the recharge once the status
 * reads 0, and then opens PhoneDepositSecondActivity. Each network callback only posts a numbered
 * message to handler, which runs the next step: 1 sends the recharge, 2 schedules another poll, 3
 * moves on with the order number and 4 asks whether to retry. orderNo, amount and mobile come from
 * the starting Intent and feed every request.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.OrderNoInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;

import java.util.HashMap;
import java.util.Map;

public class SubmitOrderActivity extends BaseActivity {

	private TextView map_txvTitle; // 标题
	private String orderNo;
	private double amount;
	private String mobile;
	/**
	 * Last request body built; the status and recharge requests both overwrite it.
	 */
	String json;
	long startTime = System.currentTimeMillis();
	long  endTime = System.currentTimeMillis();
	public static SubmitOrderActivity INSTANCE;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		init();
		INSTANCE = this;
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		// A missing amount extra is sent as 0.
		amount = intent.getDoubleExtra("amount", 0);
		mobile = intent.getStringExtra("mobile");
		// Without an order number no request is made and the screen stays idle.
		if (orderNo != null) {
			getOrderStatic();
		}else {
			orderNo = null;
		}
		
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("提交订单");
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

	//获取订单状态
	public void getOrderStatic() {
		// The status request carries only the order number and goes out under request code 12309;
		// the reply arrives at _pcbOrderStatic.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(12309, json, _pcbOrderStatic);
	}
	
	
	// 回调
	SztTunnel.IRequestCb _pcbOrderStatic = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// Any status other than 0 keeps polling; a null response posts nothing, so polling
			// stops.
			if (response != null) {
				Gson gson5 = new Gson();
				OrderNoInfo datas = gson5.fromJson(response,
						new TypeToken<OrderNoInfo>() {
						}.getType());
				System.out.println("datas.getStatus()===========>"+datas.getStatus());
				if (datas.getStatus() == 0) { //发起充值请求
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}else { //轮询状态
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	
	/**
	 * Sends the recharge request (request code CMD_RECHARGEREQUEST) with the order number, amount and
	 * mobile from the Intent.
	 */
	public void rechargeReq() {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("orderNo", orderNo);
			data.put("amount", amount);
			data.put("mobile", mobile);
			VoicherStruct sJson = new VoicherStruct();
			sJson.setAction("");
			sJson.setUserToken(RentInfo.loginData.getUserToken());
			sJson.setData(data);
			Gson gson = new Gson();
			json = gson.toJson(sJson);
			SztTunnel pTunnel = new SztTunnel();
			pTunnel.AsynGetResponse(ServiceCMD.CMD_RECHARGEREQUEST, json, _rechargeReq);
	}

	// 回调
	SztTunnel.IRequestCb _rechargeReq = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// A failed recharge and a null response both lead to code 4, the retry dialog.
			if (response != null) {
				Gson gson5 = new Gson();
				OrderNoInfo datas = gson5.fromJson(response,
						new TypeToken<OrderNoInfo>() {
						}.getType());
				System.out.println("datas.getStatus()===========>"+datas.getStatus());
				if (datas.getStatus() == 0) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}else { // 未连接到服务器
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Built as a field, so it runs on the thread that creates the activity; the callbacks reach
	 * the UI only by posting here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// a closed screen neither polls nor recharges
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				rechargeReq();
				break;
			case 2:
				// Waits 2 seconds between status polls; the next poll is posted to the handler
				// with that delay, so its thread is not held meanwhile.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						getOrderStatic();
					}
				}, 2000);
				break;
			case 3://充值成功,跳转到下一页面
				// The next screen gets the same order number; finish drops this screen from the
				// back stack.
				Intent intent = new Intent(SubmitOrderActivity.this,PhoneDepositSecondActivity.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				finish();
				break;
			case 4: //充值调用失败
				System.out.println("手机深圳通充值请求失败============================>");
				dialog();
				break;
			
			default:
				break;
			}
		};
	};
	/**
	 * Cancel closes the screen; confirm sends the recharge again, whose reply returns through
	 * _rechargeReq, so this dialog can reappear after each failure.
	 */
	protected void dialog() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("提示").setContentText("是否进行充值？")
				.setCancelText("暂不充值").setConfirmText("继续充值")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						finish();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						rechargeReq();
					}
				}).show();
	}
}
