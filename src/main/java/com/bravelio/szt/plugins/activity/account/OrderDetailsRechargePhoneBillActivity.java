/*
 * Shows one phone-bill recharge order, loaded from the server by the order number in the launching
 * intent, and offers pay, cancel, refund and call-support actions depending on its status. Each
 * server request (details, cancel, pay, refund) fills a RequestBeanUser from the saved phone
 * number and token, records which request it is in handlerTag, and hands the shared response
 * handler to UserControl; onResponse then branches on that tag. Paying reads the third-party type
 * that refreshView stored in orderInfo, so the details must load before a payment can start.
 * Payment outcomes return through mPayHandler, the TO_READ_CARD broadcast or onActivityResult, and
 * each success path reloads the details.
 */
package com.bravelio.szt.plugins.activity.account;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;
import cn.alberio.order.client.emuns.OrderStatusEnum;

import com.alipay.android.msp.PayResult;
import com.bestpay.plugin.Plugin;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.RecargeOrderDetails;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ThirdPayUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * @desc 我的话费缴费订单详情
 */
public class OrderDetailsRechargePhoneBillActivity extends BaseActivity {

	// 此处是与订单列表页面的数据传递KEY

	public final static String orderNoKey = "orderNo";
	/** 请求码和结果码 */
	public final static int requestCode = 21, resultCode = 22;
	/**
	 * Order number taken from the intent extra under orderNoKey; every request sends it, and
	 * nothing is requested when it is null or empty.
	 */
	private String mOrderNo;
	/**
	 * Each view is bound from its layout id by the IocView annotation; where click is given it
	 * names the method called on tap.
	 */
	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.order_state)
	TextView order_state;
	@IocView(id = R.id.order_time)
	TextView orderTime;
	@IocView(id = R.id.order_id)
	TextView orderId;
	@IocView(id = R.id.order_money)
	TextView orderMoney;
	@IocView(id = R.id.order_pay_type)
	TextView order_pay_type;
	/** 第三方支付金额 */
	@IocView(id = R.id.order_third_pay_money)
	TextView order_third_pay_money;

	/**
	 * Made visible by refreshView only for the recharge-failed and refunding states.
	 */
	@IocView(id = R.id.line_retry)
	LinearLayout line_retry;
	/** 充值手机号 */
	@IocView(id = R.id.order_card_number)
	TextView order_card_number;

	@IocView(id = R.id.order_phone_type)
	TextView order_phone_type;

	/** 第三方支付Line */
	@IocView(id = R.id.third_pay_line)
	RelativeLayout third_pay_line;
	@IocView(id = R.id.third_pay_line_view)
	View third_pay_line_view;

	@IocView(id = R.id.remarkLayout)
	RelativeLayout remarkLayout;

	@IocView(id = R.id.order_ramark)
	TextView orderRamark;
	@IocView(id = R.id.batchLayout)
	RelativeLayout batchLayout;
	@IocView(id = R.id.batchLine)
	View batchLine;
	@IocView(id = R.id.order_batch)
	TextView orderBatch;
	@IocView(id = R.id.order_state_img)
	ImageView order_state_img;

	@IocView(id = R.id.retry_tips)
	TextView retry_tips;
	/**
	 * Opens the refund confirmation, but only when OrderStatus is PAYED or RECHARGE_FAIL.
	 */
	@IocView(id = R.id.retry_btn, click = "ButtonClick")
	TextView retry_btn;

	/**
	 * One button with two jobs: it pays a created order, or dials support for a failed or
	 * refunding order. ButtonClick chooses by OrderStatus.
	 */
	@IocView(id = R.id.order_btn, click = "ButtonClick")
	Button order_btn;

	@IocView(id = R.id.cancle_btn, click = "ButtonClick")
	Button cancle_btn;

	/**
	 * Built anew for each pay request with mPayHandler, so payment SDK results are posted to that
	 * handler.
	 */
	private ThirdPayUtils payUtils;
	/**
	 * Rebuilt by refreshView on every details load; the pay response reads its third-party type
	 * and writes the new order number and date into it.
	 */
	private MyOrderInfo orderInfo;
	private BaseApplication app;
	/**
	 * Shown in the response handler's onStart and dismissed in its onFinish.
	 */
	private ProgressHUD progressDialog = null;
	/**
	 * Tells the shared response handler which request it is answering: 1 details, 2 cancel, 3 pay,
	 * 5 refund. It is set just before each call, so the latest request decides how any response is
	 * read.
	 */
	private int handlerTag = 1;
	private IWXAPI msgApi;
	/**
	 * Last loaded status code. It stays 0 until details arrive, and ButtonClick compares it with
	 * OrderStatusEnum values parsed to int.
	 */
	private int OrderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_my_order_details_recharge_phone_bill);
		// init writes to TitleText, so it must run after the layout is set.
		init();
		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	private void init() {
		// Listens for TO_READ_CARD; an errCode of 0 in it reloads the details. The receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("TO_READ_CARD");
		registerReceiver(receiver, intentFilter);
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		mOrderNo = getIntent().getStringExtra(orderNoKey);
		TitleText.setText(R.string.my_orders_details);
		// Without an order number no request is made and the page keeps its empty layout.
		if (StringUtil.isNotEmpty(mOrderNo)) {
			getRechargeOrderDetails();
		}
	}

	// 订单详情
	private void getRechargeOrderDetails() {
		RequestBeanUser reqBean = new RequestBeanUser();
		// readAppConfig runs before phoneNum and userToken are read, so the request carries the
		// current stored credentials.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 1;
		UserControl.newInstance().RechargeOrderDetails(reqBean, handler);
	}

	// 取消订单
	private void CancleOrder() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 2;
		UserControl.newInstance().CancleOrder(reqBean, handler);

	}

	// 支付订单
	private void getThirdPayOrder() {
		// A fresh ThirdPayUtils is tied to mPayHandler before the server is asked for the payment
		// order.
		payUtils = new ThirdPayUtils(this, mPayHandler);
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 3;
		UserControl.newInstance().getThirdPayOrder(reqBean, handler);
	}

	private void Totel() {
		try {
			// ACTION_DIAL only opens the dialer with the support number filled in and needs no
			// call permission; any failure, such as no dialer app, is swallowed.
			Uri uri = Uri.parse("tel:" + getString(R.string.base_company_tel));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	// 订单退款
	private void OrderDrawback() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 5;
		UserControl.newInstance().OrderDrawback(reqBean, handler);
	}

	private void refreshView(RecargeOrderDetails info) {
		if (info != null) {

			// Every card order is recorded as the normal card type; the thirdparty code kept here
			// is what the pay branch of onResponse switches on.
			orderInfo = new MyOrderInfo();
			// 这里写上普通卡的类型
			orderInfo.setOrderSztType(CardTypeEnum.NORMAL_CARD.getCardType());
			orderInfo.setOrderNumber(info.getOrderNo());
			orderInfo.setOrderCardNumber(info.getSztCardNo());
			orderInfo.setOrderMoney(info.getOrderMoney());
			orderInfo.setOrderThirdPayType(info.getThirdparty());

			// 参照状态设置相应的图片
			OrderStatus = info.getOrderStatus();
			// The int status is turned into text for the label lookup, while the checks below
			// parse each enum's text to int for comparison.
			order_state.setText(OrderStatusEnum.getLable(OrderStatus + ""));
			// 订单成功
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.SUCCUEE.toString())) {
				order_state_img.setBackgroundResource(R.drawable.icon_order_succeed);
				order_btn.setVisibility(View.GONE);
				cancle_btn.setVisibility(View.GONE);

			} else if (OrderStatus == Integer.parseInt(OrderStatusEnum.CREATE.toString())) {
				order_state_img.setBackgroundResource(R.drawable.icon_order_wait);
				cancle_btn.setVisibility(View.VISIBLE);
				order_btn.setVisibility(View.VISIBLE);
			}
			// 订单取消
			else if (OrderStatus == Integer.parseInt(OrderStatusEnum.ORDER_CANCEL.toString())) {
				order_state_img.setBackgroundResource(R.drawable.icon_order_fail);
			}
			// 充值失败
			else if (OrderStatus == Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())) {
				order_state_img.setBackgroundResource(R.drawable.icon_order_fail);
				// order_btn becomes the support button, and retry_btn stays visible so a refund
				// can be requested.
				line_retry.setVisibility(View.VISIBLE);

				retry_tips.setText("充值失败请联系客服，或");
				order_btn.setVisibility(View.VISIBLE);

				order_btn.setText(getString(R.string.btn_text_order_details_kefu));
			}
			// 订单退款
			else if (Integer.parseInt(OrderStatusEnum.ORDER_REFUNDING.toString()) == OrderStatus) {
				// Refunding hides retry_btn, so no second refund can be asked for, and order_btn
				// turns into the support button.
				line_retry.setVisibility(View.VISIBLE);
				retry_btn.setVisibility(View.GONE);
				retry_tips.setText("退款金额预计三个工作日到账");
				order_btn.setVisibility(View.VISIBLE);
				order_btn.setText(getString(R.string.btn_text_order_details_kefu));
			} else {
				order_btn.setVisibility(View.GONE);
				cancle_btn.setVisibility(View.GONE);
			}

			// 订单处理中
			if (Integer.parseInt(OrderStatusEnum.RECHAREING.toString()) == OrderStatus) {
				order_state_img.setBackgroundResource(R.drawable.icon_order_wait);

			}

			orderId.setText(info.getOrderNo());
			orderMoney.setText(getString(R.string.hint_text_order_details_money, AmountUtils.changeF2Y(Long.valueOf(info.getOrderMoney()))));
			orderTime.setText(DateTimeUtil.getShowFormat(info.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
			order_card_number.setText(info.getRechargeMobile());
			order_phone_type.setText(CardTypeEnum.getLable(Integer.valueOf(info.getCardType())));
			order_third_pay_money.setText(getString(R.string.hint_text_order_details_money_normal, AmountUtils.changeF2Y(Long.valueOf(info.getThirdpartyMoney()))));

			// Codes 1, 2 and 5 name the wallet used; any other value, 0 included, hides the
			// third-party payment row and its divider.
			if (info.getThirdparty() == 1)
				order_pay_type.setText(getString(R.string.hint_text_order_pay_zfb));
			else if (info.getThirdparty() == 2)
				order_pay_type.setText(getString(R.string.hint_text_order_pay_wx));
			else if (info.getThirdparty() == 5)
				order_pay_type.setText(getString(R.string.hint_text_order_pay_yzf));
			else {
				third_pay_line.setVisibility(View.GONE);
				third_pay_line_view.setVisibility(View.GONE);
			}
			// 备注和批次号
			if (StringUtil.isNotEmpty(info.getRemark())) {
				orderRamark.setText(info.getRemark());
				remarkLayout.setVisibility(View.VISIBLE);
			} else {
				remarkLayout.setVisibility(View.GONE);
			}

			// Both the divider and the row follow whether a transaction number is present.
			if (StringUtil.isNotEmpty(info.getTransNo())) {
				batchLine.setVisibility(View.VISIBLE);
				batchLayout.setVisibility(View.VISIBLE);
				orderBatch.setText(info.getTransNo());
			} else {
				batchLine.setVisibility(View.GONE);
				batchLayout.setVisibility(View.GONE);
			}
		} else {
			// A null details object, from a response without a data object, shows only the
			// load-failure text.
			order_state.setText(getString(R.string.hint_order_loading_failure));
		}
	}

	/**
	 * Receives results from ThirdPayUtils: -1 means the pay order failed, 0 carries Bestpay data,
	 * 1 the Alipay result string, 2 a check result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: {
				ToastUtil.showShort("下单失败", OrderDetailsRechargePhoneBillActivity.this);
			}
				break;
			case 0: {
				@SuppressWarnings("unchecked")
				Hashtable<String, String> payData = (Hashtable<String, String>) msg.obj;
				// Hands the key-value pay data to the Bestpay plugin; its result comes back
				// through onActivityResult.
				Plugin.pay(OrderDetailsRechargePhoneBillActivity.this, payData);
			}

				break;

			// ali支付
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// A successful payment reloads the details so the new status and buttons
					// appear.
					getRechargeOrderDetails();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showShort("支付结果确认中", OrderDetailsRechargePhoneBillActivity.this);

					} else {
						// “4000”提示未安装支付宝，其他值视为支付失败
						if (TextUtils.equals(resultStatus, "4000")) {
							ToastUtil.showShort("很抱歉，您的手机未安装支付宝，请安装后使用 ", OrderDetailsRechargePhoneBillActivity.this);
						} else {
							ToastUtil.showShort("支付失败", OrderDetailsRechargePhoneBillActivity.this);
						}
					}
				}
			}
				break;
			case 2: {
				ToastUtil.showShort("检查结果为：" + msg.obj, OrderDetailsRechargePhoneBillActivity.this);
			}

				break;
			default:
				break;
			}
		}
	};
	// 用于异步处理服务器返回的数据
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		// Every request shows the progress HUD while it runs.
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(OrderDetailsRechargePhoneBillActivity.this, getString(R.string.progress_loading), true);
		}

		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		protected void onResponse(org.json.JSONObject response) {
			super.onResponse(response);
			// 订单详情
			if (handlerTag == 1 && response != null) {
				Gson gson = new Gson();
				JSONObject objectData = response.optJSONObject("data");
				RecargeOrderDetails orders = null;
				if (objectData != null) {
					orders = gson.fromJson(objectData.toString(), RecargeOrderDetails.class);
				}
				refreshView(orders);

			}
			// 取消订单
			if (handlerTag == 2 && response != null) {
				ToastUtil.showShort("订单取消成功");
				// RECHARGE_TAG and resultCode let the caller refresh its order list before this
				// page closes.
				sendBroadcast(new Intent("RECHARGE_TAG"));
				setResult(resultCode, getIntent());
				finish();
			}
			// 支付订单
			if (handlerTag == 3 && response != null) {
				// Uses the orderInfo from the last details load. The thirdOrder string goes to the
				// SDK that matches the stored type; an empty string, or a type other than 1, 2 or
				// 5, starts no payment.
				JSONObject objectData = response.optJSONObject("data");
				// 订单号
				String orderNum = objectData.optString("orderNo");
				orderInfo.setOrderNumber(orderNum);
				orderInfo.setOrderDate(DateTimeUtil.getNowTime());
				String payInfo = objectData.optString("thirdOrder");
				if (StringUtil.isNotEmpty(payInfo)) {
					// 1支付宝 2微信 5翼支付
					int Thirdparty = orderInfo.getOrderThirdPayType();
					if (Thirdparty == 1) {
						payUtils.AliPay(payInfo);
					} else if (Thirdparty == 5) {
						payUtils.Bestpay(payInfo);
					} else if (Thirdparty == 2) {
						payUtils.weixinPay(payInfo, msgApi);
					}


				}
			}
			// 退款申请
			if (handlerTag == 5 && response != null) {
				// Like cancel, a refund notifies the list through the broadcast and the result
				// code, then closes the page.
				ToastUtil.showShort("退款申请成功", OrderDetailsRechargePhoneBillActivity.this);
				sendBroadcast(new Intent("RECHARGE_TAG"));
				setResult(resultCode, getIntent());
				finish();
			}
		};
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// errCode defaults to -1 when the extra is absent, so only an explicit 0 reloads the
			// details.
			int errCode = intent.getIntExtra("errCode", -1);
			if (errCode == 0) {
				getRechargeOrderDetails();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected  void onResume()
	{
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each action checks OrderStatus again, so a button tapped in a state it does not belong to
	 * does nothing.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.order_btn: {
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.CREATE.toString())) {
				getThirdPayOrder();

			}
			// A separate if rather than an else; the support call covers both the refunding and
			// recharge-failed states.
			if (Integer.parseInt(OrderStatusEnum.ORDER_REFUNDING.toString()) == OrderStatus || Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString()) == OrderStatus) {
				Totel();
			}
		}
			break;
		case R.id.cancle_btn: {
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.CREATE.toString())) {
				CancleOrder();
			}
		}
			break;
		case R.id.retry_btn: {
			// Refund is offered only for a paid order or a failed recharge, and only after the
			// user confirms in the dialog.
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.PAYED.toString()) || OrderStatus == Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())) {
				showEnsureDialog();
			}
		}
			break;
		default:
			break;
		}
	}

	public void BackClick(View v) {
		finish();
	}

	private void showEnsureDialog() {
		// On confirm, order_btn and cancle_btn are disabled before the refund is sent, so they
		// cannot start another request while it is pending.
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(OrderDetailsRechargePhoneBillActivity.this, R.style.guideDialog, "小淘提示", " 是否确定退款？", getString(R.string.ensure), new TwoButtonTipsDialog.BtnCallBack() {
			@Override
			public void buttonEvent() {
				order_btn.setEnabled(false);
				cancle_btn.setEnabled(false);
				OrderDrawback();
			}
		});
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any returned result is read here.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("翼支付结果=====》");
		if (data != null) {
			String resMsg = data.getStringExtra("result");
			// Any result text other than the cancel message reloads the details; a null intent or
			// null result does nothing.
			if (resMsg != null && !resMsg.equalsIgnoreCase("取消支付")) {
				getRechargeOrderDetails();
			}
		}
	}
}
