/*
 * Shows the result of one card top-up order and offers retry, refund or cancel, and re-reading the
 * card. onCreate reads the order number and status codes from the Intent, chooses which panels and
 * buttons show and the refund type, then requests the order details. Both server calls, details
 * and refund, go through SztTunnel callbacks. These store results in fields and post a code to the
 * Handler, which updates views and shows toasts on the main thread. The static INSTANCE lets other
 * screens finish this one, and backBtnOnclick closes other screens through their own INSTANCE
 * fields.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.app.UserLoginActivity;
import com.bravelio.szt.R;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.MessageInfo;
import com.bravelio.szt.bean.OrderDetailsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值结果页面
 */
public class PhoneInformationActivity extends BaseActivity {

	private Button again_btn,// 重新充值
			drawback_btn;// 退款
	private TextView map_txvTitle, money_textView,// 卡充值金额
			order_num,// 订单号
			pay_way,// 支付方式
			pay_time,// 支付时间
			pay_static,// 流水类型
			pay_money, // 付款金额
			pay_card_number, // 支付卡号
			found_time,// 建单时间
			static_textView;// 处理状态
	private LinearLayout recharge_default_fl,// 充值失败，已退款
			recharge_unknow_fl;// 记录处理失败

	public static PhoneInformationActivity INSTANCE;

	private String orderNo, msgStr, cardID;
	String json;
	private double totalAmount;
	/**
	 * AppRst and MyorderListAppRst are -1000000 when their extra is absent. btnFlag is 0 when
	 * opened from the scan flow and -1 when absent.
	 */
	private int AppRst, MyorderListAppRst, btnFlag;// 订单查询 里面判断order的状态

	private OrderDetailsInfo datas;
	/**
	 * Sent as the refund request's type. It stays -1 unless a status below sets 0 (failed top-up)
	 * or 1 (cancel order).
	 */
	private int type = -1;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_information);
		INSTANCE = this;
		myApp = (MyApplication) getApplication();
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		totalAmount = intent.getDoubleExtra("totalAmount", 0);
		// -1000000 marks "extra not given", which leaves 0 and -1 usable as real codes.
		AppRst = intent.getIntExtra("AppRst", -1000000); // 通提交鉴权AppRst为空
		MyorderListAppRst = intent.getIntExtra("MyorderListAppRst", -1000000); // 通过订单查询按钮处理
		btnFlag = intent.getIntExtra("btnFlag", -1); // 通过扫码返回，检测按钮状态
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.order_information_title));
		again_btn = (Button) findViewById(R.id.again_btn);
		drawback_btn = (Button) findViewById(R.id.drawback_btn);
		money_textView = (TextView) findViewById(R.id.money_textView);
		order_num = (TextView) findViewById(R.id.order_num);
		pay_way = (TextView) findViewById(R.id.pay_way);
		pay_time = (TextView) findViewById(R.id.pay_time);
		pay_static = (TextView) findViewById(R.id.pay_static);
		pay_money = (TextView) findViewById(R.id.pay_money);
		pay_card_number = (TextView) findViewById(R.id.pay_card_number);
		found_time = (TextView) findViewById(R.id.found_time);
		static_textView = (TextView) findViewById(R.id.static_textView);
		recharge_default_fl = (LinearLayout) findViewById(R.id.recharge_default_fl);
		recharge_unknow_fl = (LinearLayout) findViewById(R.id.recharge_unknow_fl);
		// Both panels start hidden; only the status branches below show one.
		recharge_unknow_fl.setVisibility(View.GONE);
		recharge_default_fl.setVisibility(View.GONE);
		// AppRst wins when both codes are present, and MyorderListAppRst is read only when AppRst
		// is absent. Example: AppRst 201 with btnFlag 0 shows the failure panel, sets type 0 and
		// disables both buttons.
		if (AppRst != -1000000) {// 通提交鉴权AppRst为空
			if (AppRst == 201) { // cpu撤销失败
				recharge_default_fl.setVisibility(View.VISIBLE);
				recharge_unknow_fl.setVisibility(View.GONE);
				type = 0;
				if (btnFlag == 0) {
					again_btn.setEnabled(false);
					drawback_btn.setEnabled(false);
				}
			}
		} else if (MyorderListAppRst != -1000000) {
			if (MyorderListAppRst == 5) { // cpu返回校验码错误 充值失败未退款
				recharge_default_fl.setVisibility(View.VISIBLE);
				recharge_unknow_fl.setVisibility(View.GONE);
				type = 0; // 充值失败/未退款
				if (btnFlag == 0) {
					again_btn.setEnabled(false);
					drawback_btn.setEnabled(false);
				}
			} else if (MyorderListAppRst == 6) { // cpu撤销失败
				recharge_default_fl.setVisibility(View.GONE);
				recharge_unknow_fl.setVisibility(View.VISIBLE);
			} else if (MyorderListAppRst == 10) { // 正在处理中
				recharge_default_fl.setVisibility(View.GONE);
				recharge_unknow_fl.setVisibility(View.GONE);
			} else if (MyorderListAppRst == 3) { // 充值失败/已退款
				recharge_default_fl.setVisibility(View.VISIBLE);
				recharge_unknow_fl.setVisibility(View.GONE);
				type = 0;
			} else if (MyorderListAppRst == 2) { // 已取消
				recharge_default_fl.setVisibility(View.VISIBLE);
				recharge_unknow_fl.setVisibility(View.GONE);
				again_btn.setVisibility(View.GONE);
				drawback_btn.setText("取消订单");
				type = 1; // 取消订单
			}
		}
		// Runs for every status, including those that set no panel.
		getOrderDetails();
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void backBtnOnclick(View v) {
		// From the scan flow, this closes any of the four screens still alive and opens the order
		// list instead of just going back. Each INSTANCE is checked for null because that screen
		// may never have been created.
		if (btnFlag == 0) { // 如果btid返回为0，标记为从扫描页面跳转过来
			if (ReadCardActivity.INSTANCE != null) {
				ReadCardActivity.INSTANCE.finish();
			}
			if (PukaDepositActivity.INSTANCE != null) {
				PukaDepositActivity.INSTANCE.finish();
			}
			if (UserLoginActivity.INSTANCE != null) {
				UserLoginActivity.INSTANCE.finish();
			}
			if (PukaDepositSuccessActivity.INSTANCE != null) {
				PukaDepositSuccessActivity.INSTANCE.finish();
			}
			Intent intent = new Intent(PhoneInformationActivity.this,
					MyOrderActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Codes: 1 details loaded, 2 transport failure, 3 details rejected by the server, 4 refund
	 * accepted, 5 refund rejected. msgStr must be set before 3, 4 or 5 are posted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				money_textView.setText("" + datas.getTotalNumber());
				order_num.setText("" + datas.getOrderNo());
				pay_way.setText("" + datas.getPayTypeName());
				pay_time.setText("" + datas.getPayData());
				pay_static.setText("" + datas.getSztTypeName());
				// TotalNumber is divided by 100 here while money_textView above shows it as is;
				// for example 2550 shows as 2550 and ￥25.5.
				pay_money.setText("￥" + datas.getTotalNumber() / 100.0);
				pay_card_number.setText("" + datas.getSztNO());
				found_time.setText("" + datas.getCtreateTime());
				static_textView.setText("" + datas.getStatusName());
				// cardID is known only from this point on, and retry and re-read pass it along.
				cardID = datas.getSztNO();
				break;
			case 2:
				ToastUtil.showMsg(PhoneInformationActivity.this, "服务器异常");
				break;
			case 3:
				ToastUtil.showMsg(PhoneInformationActivity.this, msgStr);
				break;
			case 4:
				ToastUtil.showMsg(PhoneInformationActivity.this, msgStr);
				drawback_btn.setEnabled(false);
				again_btn.setEnabled(false);
				break;
			case 5:
				ToastUtil.showMsg(PhoneInformationActivity.this, msgStr);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 订单详情
	 */
	public void getOrderDetails() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PHONEINFORMATION, json, _pcbOrderDetails);
	}

	SztTunnel.IRequestCb _pcbOrderDetails = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// A non-zero result posts code 2 and skips parsing; a zero result with a null response
			// posts nothing.
			if (result != 0) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else if (response != null) {
				Gson gson = new Gson();
				Response<OrderDetailsInfo> data = gson
						.fromJson(
								response,
								new TypeToken<Response<OrderDetailsInfo>>() {
								}.getType());
				// Kept for code 3, which shows the server's message when status is non-zero.
				msgStr = data.getMsg();
				if (data.getStatus() == 0) {
					datas = data.getData();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * 退款申请
	 */
	private void repayment() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("reason", "申请");
		// The -1, 0 or 1 chosen in onCreate from the order status.
		data.put("type", type);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json==========>" + json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_REPAYMENT, json, repayment_Rep);
	}

	SztTunnel.IRequestCb repayment_Rep = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			if (response != null) {
				Response<MessageInfo> datas = new Gson().fromJson(
						response.toString(),
						new TypeToken<Response<MessageInfo>>() {
						}.getType());
				// On success the outer message is replaced by the inner MessageInfo text. Code 4
				// then also disables both buttons so neither can be tapped again.
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					msgStr = datas.getData().getMsg();
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 5;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * 拨打客服电话
	 * 
	 * @param v
	 */
	public void callPhoneOnclick(View v) {
		// ACTION_CALL places the call straight away instead of opening the dialer, which Android
		// allows only with the CALL_PHONE permission.
		String mobile = "4000000000";
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ mobile));
		startActivity(intent);
	}

	/**
	 * 重新充值按钮
	 * 
	 * @param v
	 */
	public void againOnclick(View v) {
		// 重新充值，从用户登录页面开始
		if (datas == null) {
			// Retry needs the loaded details for the amount, so it does nothing until code 1 has
			// run.
			return;
		}
		// The order and card are handed over through MyApplication, and the login screen then
		// starts the top-up again.
		myApp.setOrderNo_overall(orderNo);
		myApp.setCardID(cardID);
		Intent intent = new Intent(PhoneInformationActivity.this, UserLoginActivity.class);
		// TotalNumber is divided by 100 (2550 becomes 25.5) and sent next to the totalAmount this
		// screen received.
		intent.putExtra("sumMoney_int", datas.getTotalNumber() / 100.0);
		intent.putExtra("totalAmount", totalAmount);
		startActivity(intent);
		finish();
	}

	/**
	 * 退款
	 * 
	 * @param v
	 */
	public void drawbackOnclick(View v) {
		System.out.println("退款咯");
		// The request carries the type set in onCreate, so for an order with code 2 it asks to
		// cancel rather than refund.
		repayment();
	}

	/**
	 * 再次读卡按钮
	 * 
	 * @param v
	 */
	public void readCardOnclick(View v) {
		// 再次读卡
		Intent intent = new Intent(PhoneInformationActivity.this, ReadCardActivity.class);
		// cardID is still null if the details have not loaded yet.
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("readCardStatic", "readCard");
		intent.putExtra("sztCardID", cardID);
		startActivity(intent);
	}
}
