/*
 * Shows the result of a card top-up from the launching intent's extras, reports that result to the
 * server, and lets the user open order details, retry, re-read the card or request a refund.
 * onCreate reads the extras, then init picks one of three screen states from rechargeFlag and sets
 * AppRst, then updateSta sends AppRst, so init must run before updateSta. A refund runs
 * drawbackOnclick's dialog, then repayment, then the repayment_Rep callback, which stores its text
 * in msgStr and posts a message to handler. The handler shows that text and, on success, disables
 * both buttons.
 */
package com.bravelio.szt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.R;
import com.bravelio.szt.bean.MessageInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 代充结果界面
 * 
 */
public class PukaDepositSuccessActivity extends BaseActivity {
	/**
	 * Set to the newest instance in onCreate; nothing in this class sets it back to null.
	 */
	public static PukaDepositSuccessActivity INSTANCE = null;

	private RelativeLayout my_recharge_rl;// 我的订单跳转
	private TextView map_txvTitle;
	private int rechargeFlag;// 充值结果标识
	private LinearLayout recharge_default_fl, recharge_unknow_fl, deposit_ll;
	private Button drawback_btn, again_btn;// 退款Btn
	private TextView money_int_tv, cardNo_tv, textView2, flag_tv, overMoney_tv;
	private String orderNo, flowNo, sztCard, tradeTime, msgStr,overmoney;
	/**
	 * AppRst stays -1 when rechargeFlag is none of 200, 201 or 202, and that -1 is what updateSta
	 * uploads. btnFlag stays -1 until a refund is confirmed.
	 */
	private int AppRst = -1,result_data = -10000,btnFlag =-1;
	private double totalAmount,sumMoney_int,overMoney;

	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setContentView(R.layout.activity_pukadeposit_success);
		INSTANCE = this;

		Intent intent = getIntent();
		rechargeFlag = intent.getIntExtra("rechargeFlag", -1);// 获取充值结果,默认-1
		orderNo = intent.getStringExtra("orderNo");
		flowNo = intent.getStringExtra("flowNo");
		sztCard = intent.getStringExtra("sztCard");
		tradeTime = intent.getStringExtra("tradeTime");
		overmoney = intent.getStringExtra("overmoney");
		totalAmount = intent.getDoubleExtra("totalAmount", 0.00);
		sumMoney_int = intent.getDoubleExtra("sumMoney_int", 0.00);
		// Becomes AppRst only in the failure case (201); -10000 if the extra is absent.
		result_data = intent.getIntExtra("result", -10000);
		System.out.println("sumMoney_int======333333==================>"+sumMoney_int);
		System.out.println("totalAmount=======333333=================>"+totalAmount);
		System.out.println("tradeTime========================>"+tradeTime);
		init();
		updateSta();// 充值凭证上传
		onclick();
	}

	/**
	 * 
	 * 初始化
	 */
	private void init() {
		// 标题
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		// The title embeds the card operator's poscharge result code, which updateSta also uploads
		// as errCode.
		map_txvTitle.setText("充值结果(" + SZTCardOperator.poschargeResult() + ")");
		// 我的订单跳转
		my_recharge_rl = (RelativeLayout) findViewById(R.id.my_recharge_rl);
		// 充值结果
		recharge_default_fl = (LinearLayout) findViewById(R.id.recharge_default_fl);
		recharge_unknow_fl = (LinearLayout) findViewById(R.id.recharge_unknow_fl);
		deposit_ll = (LinearLayout) findViewById(R.id.deposit_ll);
		deposit_ll.setVisibility(View.GONE);
		// 退款
		drawback_btn = (Button) findViewById(R.id.drawback_btn);
		// 再次充值
		again_btn = (Button) findViewById(R.id.again_btn);
		// 充值金额
		money_int_tv = (TextView) findViewById(R.id.money_int_tv);
		// 本次加款
		textView2 = (TextView) findViewById(R.id.textView2);
		// 充值结果标识
		flag_tv = (TextView) findViewById(R.id.flag_tv);
		// 卡号
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		// 卡余额
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);

		if (rechargeFlag == 200) {
			AppRst = 0;
			// 充值成功
			flag_tv.setText("充值成功");
			money_int_tv.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			// The success state shows EofMoney, while the failure and unknown states show
			// OverMoney. Both values and ChargeMoney are divided by 100.0, so 1500 is shown as
			// ￥15.0.
			overMoney_tv.setText("￥" + SZTCardOperator.EofMoney() / 100.0);

			money_int_tv.setText("￥" + SZTCardOperator.ChargeMoney() / 100.0);
			drawback_btn.setVisibility(View.GONE);
			again_btn.setVisibility(View.GONE);
			recharge_default_fl.setVisibility(View.GONE);
			recharge_unknow_fl.setVisibility(View.GONE);

		} else if (rechargeFlag == 201) {
			// In the failure case the server gets the intent's "result" code instead of a fixed
			// value.
			AppRst = result_data;
			// 充值失败
			flag_tv.setText("充值失败");
			textView2.setVisibility(View.GONE);
			overMoney_tv.setText("￥" + SZTCardOperator.OverMoney() / 100.0);
			money_int_tv.setVisibility(View.GONE);
			drawback_btn.setVisibility(View.VISIBLE);
			again_btn.setVisibility(View.VISIBLE);
			recharge_default_fl.setVisibility(View.VISIBLE);
			recharge_unknow_fl.setVisibility(View.GONE);

		} else if (rechargeFlag == 202) {
			// Unknown differs from failure only in AppRst 2 and in showing recharge_unknow_fl
			// instead of recharge_default_fl.
			AppRst = 2;
			// 充值未知
			flag_tv.setText("充值未知");
			textView2.setVisibility(View.GONE);
			overMoney_tv.setText("￥" + SZTCardOperator.OverMoney() / 100.0);
			money_int_tv.setVisibility(View.GONE);
			drawback_btn.setVisibility(View.VISIBLE);
			again_btn.setVisibility(View.VISIBLE);
			recharge_default_fl.setVisibility(View.GONE);
			recharge_unknow_fl.setVisibility(View.VISIBLE);
		}

		// If no "sztCard" extra was sent, string concatenation renders it as "卡号:null".
		cardNo_tv.setText("卡号:" + sztCard);

	}

	/**
	 * 上传凭证
	 * 
	 */
	private void updateSta() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("flowNo", flowNo);
		data.put("sztCard", sztCard);
		data.put("tradeTime", tradeTime);
		// AppRst goes as an int while errCode is converted to a String below.
		data.put("AppRst", AppRst);
		data.put("errCode", String.valueOf(SZTCardOperator.poschargeResult()));
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// RentInfo.loginData is dereferenced here, so a login must already have set it or this
		// throws a NullPointerException.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		// gson解析类
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json==========>" + json);
		SztTunnel pTunnel = new SztTunnel();
		// CMD_NFC_TRADE_RST selects the voucher-upload request. The callback only logs the reply, so a
		// failed upload changes nothing on screen.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_NFC_TRADE_RST, json, updateSta_Req);

	}

	// 上传凭证返回信息
	SztTunnel.IRequestCb updateSta_Req = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
		}
	};

	/**
	 * 我的订单跳转
	 */
	private void onclick() {
		my_recharge_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PukaDepositSuccessActivity.this,
						PhoneInformationActivity.class);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("totalAmount", totalAmount);
				// The "AppRst" extra carries rechargeFlag (200/201/202), not the AppRst field.
				// btnFlag is 0 once a refund has been confirmed and -1 otherwise.
				intent.putExtra("AppRst", rechargeFlag);
				intent.putExtra("btnFlag", btnFlag);
				startActivity(intent);
			}
		});
	}

	/**
	 * 完成按钮事件
	 * 
	 * @param v
	 */
	public void overBtnOnclick(View v) {
		// Finishes the earlier screens of this flow if they still exist, so the user does not
		// return to them after this screen closes.
		if (PhoneInformationActivity.INSTANCE != null) {
			PhoneInformationActivity.INSTANCE.finish();
		}
		if (PukaDepositActivity.INSTANCE != null) {
			PukaDepositActivity.INSTANCE.finish();
		}
		finish();
	}

	/**
	 * 再次充值按钮事件
	 * 
	 * @param v
	 */
	public void againOnclick(View v) {
		// Retry starts UserLoginActivity with the original amounts and closes this screen.
		// Read-card below leaves this screen open underneath.
		Intent intent = new Intent(PukaDepositSuccessActivity.this,
				UserLoginActivity.class);
		intent.putExtra("sumMoney_int", sumMoney_int);
		intent.putExtra("totalAmount", totalAmount);
		startActivity(intent);
		finish();
	}

	/**
	 * 读卡按钮事件
	 * 
	 * @param v
	 */
	public void readCardOnclick(View v) {
		Intent intent = new Intent(PukaDepositSuccessActivity.this,
				ReadCardActivity.class);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("readCardStatic", "readCard");
		intent.putExtra("sztCardID", sztCard);
		intent.putExtra("sumMoney_int", sumMoney_int);
		intent.putExtra("totalAmount", totalAmount);
		startActivity(intent);
	}

	/**
	 * 退款按钮事件
	 * 
	 * @param v
	 */
	public void drawbackOnclick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定退款吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The confirming "确定" action is the negative button. The positive button, labelled "取消",
		// only dismisses the dialog.
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// btnFlag is set as soon as the refund is confirmed, before the server
						// replies. Order details then report 0 even if the request fails.
						btnFlag = 0;
						repayment();
					}
				});

		builder.create().show();
	}

	/**
	 * 申请退款
	 * 
	 */
	private void repayment() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("reason", "退款申请");
		// The refund request always sends the same fixed reason text and type 1.
		data.put("type", 1);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		// gson解析类
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json==========>" + json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_REPAYMENT, json, repayment_Rep);

	}

	// 订单申请退款返回信息
	SztTunnel.IRequestCb repayment_Rep = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// On a transport failure a fixed message is shown through case 1, leaving the buttons
			// enabled.
			if (result != 0) {
				msgStr = "退款申请失败";
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {// 退款申请返回
				// With result 0 and a null response, no message is posted, so the user sees
				// nothing.
				if (response != null) {
					// Throws if the reply is not valid JSON for Response<MessageInfo>. If data is
					// missing, the reply's own message is shown.
					Response<MessageInfo> datas = new Gson().fromJson(
							response.toString(),
							new TypeToken<Response<MessageInfo>>() {
							}.getType());
					// The text comes from the nested data's msg when data exists, otherwise from
					// the top-level msg. msgStr is shared with handler, which reads it when the
					// message is handled.
					msgStr = datas.getData() != null ? datas.getData().getMsg() : datas.getMsg();

					// Status 0 means success and goes through case 0, which disables both buttons.
					// Any other status only shows the text.
					if (datas.getStatus() == 0) {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				}

			}

		}
	};

	// 发送信息
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 退款申请成功，不允许再次申请
				ToastUtil.showMsg(PukaDepositSuccessActivity.this, msgStr);
				drawback_btn.setEnabled(false);
				again_btn.setEnabled(false);
				break;
			case 1:
				ToastUtil.showMsg(PukaDepositSuccessActivity.this, msgStr);
				break;

			}
		};
	};

	/**
	 * Only delegates to the superclass; no request code is handled here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
