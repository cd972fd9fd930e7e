/*
 * Shows one card-recharge order fetched by the order number passed in the Intent, and drives its
 * next step from the order status: pay, cancel, refund, re-check or call support. Every request
 * sent through the shared `handler` first sets `handlerTag`, and `onResponse` uses that tag to
 * pick the branch, so only one such request should be in flight at a time. `refreshView` builds
 * `orderInfo` from the details reply. The pay, recharge and read-card paths then read and update
 * `orderInfo`. After a third-party payment reports back, a `Timer` polls the payment status up to
 * five times. On success it hands `orderInfo` to `RechargeReadCardActivity` and finishes.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alberio.order.client.emuns.BusiTypeEnum;
import cn.alberio.order.client.emuns.CardTypeEnum;
import cn.alberio.order.client.emuns.OrderStatusEnum;

import com.alipay.android.msp.PayResult;
import com.bestpay.plugin.Plugin;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.card.CardRechargeActivity;
import com.bravelio.szt.plugins.activity.card.RechargeHelpActivity;
import com.bravelio.szt.plugins.activity.card.RechargeReadCardActivity;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.CardControl;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.LoadingView;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.RecargeOrderDetails;
import com.bravelio.szt.plugins.model.RequestBeanRecharge;
import com.bravelio.szt.plugins.model.RequestBeanRechargeSave;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.model.RequestCancelUpdatedRecharge;
import com.bravelio.szt.plugins.utils.ActivityUtil;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ThirdPayUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
	/**
	 * Intent extra key for the order number read in `init`. With no value or an empty one, no
	 * details request is sent and the screen keeps its layout defaults.
	 */
	public static final String orderNoKey = "orderNo";	
	
	/**
	 * `UPDATE_CARD` is used as an extra key, set to false, when starting the read-card screen
	 * after a follow-up recharge order is created.
	 */
	public static final String OPEN_CARD = "OPEN_CARD";   // 开卡
	public static final String UPDATE_CARD = "UPDATE_CARD";  // 升级

	/**
	 * `resultCode` is what cancel and refund success pass to `setResult` before finishing, so the
	 * calling screen can tell that the order changed.
	 */
	public static final int requestCode = 21;
	public static final int resultCode = 22;

	@IocView(id = R.id.TitleText)
	TextView TitleText;
	
	@IocView(click = "BackClick", id = R.id.TitleTextRight)
	TextView TitleTextRight;
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	@IocView(id = R.id.order_state)
	TextView order_state;
	@IocView(id = R.id.order_state_img)
	ImageView order_state_img;
	@IocView(id = R.id.batchLayout)
	RelativeLayout batchLayout;
	@IocView(id = R.id.order_batch)
	TextView orderBatch;
	@IocView(id = R.id.batchLine)
	View batchLine;
	@IocView(id = R.id.order_id)
	TextView orderId;
	@IocView(id = R.id.order_money)
	TextView orderMoney;
	@IocView(id = R.id.order_money_title)
	TextView order_money_title;
	@IocView(id = R.id.order_time)
	TextView orderTime;
	@IocView(id = R.id.remarkLayout)
	RelativeLayout remarkLayout;
	@IocView(id = R.id.order_ramark)
	TextView orderRamark;
	@IocView(id = R.id.order_szt_type)
	TextView order_szt_type;
	@IocView(id = R.id.order_card_number)
	TextView order_card_number;
	@IocView(click = "ButtonClick", id = R.id.order_btn)
	Button order_btn;
	@IocView(click = "ButtonClick", id = R.id.cancle_btn)
	Button cancle_btn;
	@IocView(click = "ButtonClick", id = R.id.retry_btn)
	TextView retry_btn;
	@IocView(id = R.id.retry_tips)
	TextView retry_tips;
	@IocView(id = R.id.order_third_pay_money)
	TextView order_third_pay_money;
	@IocView(id = R.id.recharge_card_no)
	RelativeLayout recharge_card_no;
	
	@IocView(id = R.id.order_account_pay_money)
	TextView order_account_pay_money;
	@IocView(id = R.id.order_voucher_pay_money)
	TextView order_voucher_pay_money;

	@IocView(id = R.id.order_pay_type)
	TextView order_pay_type;
	@IocView(id = R.id.third_pay_line)
	RelativeLayout third_pay_line;
	@IocView(id = R.id.third_pay_line_view)
	View third_pay_line_view;
	@IocView(id = R.id.urge_tips)
	TextView urge_tips;
	
	@IocView(id = R.id.line_retry)
	LinearLayout line_retry;
	
	@IocView(id = R.id.acc_pay_layout)
	RelativeLayout coupon_layout;
	
	@IocView(id = R.id.coupon_layout)
	RelativeLayout acc_pay_layout;

	private ProgressHUD progressDialog = null;
	private String mOrderNo;
	private BaseApplication app;
	private MyOrderInfo orderInfo;

	/**
	 * Third-party pay channel copied from the details reply. 1, 2 and 5 select both the pay-type
	 * label in `refreshView` and the SDK call in the handlerTag 3 reply. Any other value hides the
	 * third-party rows.
	 */
	private int Thirdparty = 0;		

	private IWXAPI msgApi;
	/**
	 * Numeric status of the loaded order, compared against `Integer.parseInt` of the
	 * `OrderStatusEnum` string forms. It stays 0 until a details reply arrives, so the button
	 * branches depend on it being loaded.
	 */
	private int OrderStatus;
	/**
	 * Selects the `onResponse` branch of the shared handler: 1 details, 2 cancel, 3 third-party
	 * order, 4 payment status, 5 refund, 6 check order. Each request method sets it just before
	 * sending.
	 */
	private int handlerTag = 1;
	
	/**
	 * Only read in `onDestroy`, where true broadcasts `RECHARGE_TAG` on the way out.
	 */
	private boolean reLoadList=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `init` writes to view fields such as `TitleText`, so it runs after the layout is set.
		// The activity is then registered with the application object.
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_my_order_details);
		init();
		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	private void init() {
		mOrderNo = getIntent().getStringExtra(orderNoKey);

		TitleText.setText(R.string.my_orders_details);

		msgApi = WXAPIFactory.createWXAPI(this, null);
		// The WeChat API object registered here is later passed to `ThirdPayUtils.weixinPay` when
		// `Thirdparty` is 2.
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

		IntentFilter filter = new IntentFilter("TO_READ_CARD");
		// Paired with the `unregisterReceiver` in `onDestroy`. Only a broadcast carrying errCode 0
		// acts, by starting the payment-status polling.
		registerReceiver(receiver, filter);

		if (StringUtil.isNotEmpty(mOrderNo)) {
			getRechargeOrderDetails();
		}
	}
	
	/**
	 * 获取订单详情
	 */
	private void getRechargeOrderDetails() {
		// Sends the stored phone number, token and order number. The reply goes through `handler`
		// with tag 1 into `refreshView`.
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 1;
		UserControl.newInstance().RechargeOrderDetails(reqBean, handler);
	}

	/**
	 * 取消订单
	 */
	private void CancleOrder() {
		// Tag 2: on any non-null reply the handler toasts, broadcasts `RECHARGE_TAG`, sets the
		// result and finishes.
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 2;
		UserControl.newInstance().CancleOrder(reqBean, handler);
	}
	
	/**
	 * 订单退款
	 */
	private void OrderDrawback() {
		// Tag 5 refund request, reached only from the confirm button of `showEnsureDialog`.
		// Success finishes the screen the same way a cancel does.
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 5;
		UserControl.newInstance().OrderDrawback(reqBean, handler);
	}
	
	/**
	 * 获取订单信息(第三方下单,得到orderInfo)
	 */
	private void getThirdPayOrder() {
		// `payUtils` is created here, before the request, because the tag 3 reply calls it. Its
		// callbacks arrive on `mPayHandler`.
		payUtils = new ThirdPayUtils(this, mPayHandler);
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();

		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		handlerTag = 3;
		UserControl.newInstance().getThirdPayOrder(reqBean, handler);
	}
	
	/**
	 * 支付成功
	 */
	private void PaySucceed() {
		// Polled payment-status request. It uses `orderInfo`'s order number, which the tag 3 reply
		// replaced with the number from the third-party order response. The tag 4 reply acts only
		// when data equals 1.
		RequestBeanRecharge reqBean = new RequestBeanRecharge();
		AppSaveConfig.readAppConfig();

		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setMorderNo(orderInfo.getOrderNumber());
		reqBean.setMpayFlag("1");
		handlerTag = 4;
		CardControl.newInstance().OrderPaySucceed(reqBean, handler);
	}
	
	
	/**
	 * 刷新数据
	 */
	private void refreshView(RecargeOrderDetails info) {
		// A null `info` comes from a reply without a data object. That path only shows the
		// load-failure text and builds no new `orderInfo`.
		if (info != null) {
			orderInfo = new MyOrderInfo();
			Thirdparty = info.getThirdparty();
			// Pay type and third-party money are copied only for a non-zero channel, while account
			// and voucher amounts are always copied.
			if(Thirdparty!= 0){
				orderInfo.setOrderThirdPayType(Thirdparty);
				orderInfo.setOrderThirdPayMoney(info.getThirdpartyMoney());
			}
			orderInfo.setAccountPayMoney(info.getAccountPayMoney());
			orderInfo.setVoucherMoney(StringUtil.paseDouble(info.getVoucherMoney()));
			
			orderInfo.setOrderSztType(info.getCardType());
			orderInfo.setOrderMoney(info.getOrderMoney());
			orderInfo.setOrderNumber(info.getOrderNo());
			OrderStatus = info.getOrderStatus();
			order_state.setText(OrderStatusEnum.getLable(OrderStatus+""));
			// A recharge-type order that is paid is shown as waiting for recharge, overriding the
			// generic status label set just above.
			if(BusiTypeEnum.RECHARGE.getBusiType() == info.getOrderType()  && Integer.parseInt(OrderStatusEnum.PAYED.toString()) == OrderStatus){
				order_state.setText("等待充值");
			}
			if (Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString()) == OrderStatus // 充值失败
					|| Integer.parseInt(OrderStatusEnum.ORDER_AUDIT_NOT_PASS.toString()) == OrderStatus //审核不通过
					|| Integer.parseInt(OrderStatusEnum.ORDER_EXCEPTION.toString()) == OrderStatus) { //异常
				order_state_img.setBackgroundResource(R.drawable.icon_order_fail);
			}
			if (Integer.parseInt(OrderStatusEnum.RECHAREING.toString()) == OrderStatus) {   //充值中
				order_state_img.setBackgroundResource(R.drawable.icon_order_wait);
			}
			if (StringUtil.isNotEmpty(info.getTransNo())) {
				batchLine.setVisibility(View.VISIBLE);
				batchLayout.setVisibility(View.VISIBLE);
				orderBatch.setText(info.getTransNo());
			} else {
				batchLine.setVisibility(View.GONE);
				batchLayout.setVisibility(View.GONE);
			}
			orderId.setText(info.getOrderNo());
			// Order money is parsed with `Long.valueOf` and converted with `AmountUtils.changeF2Y`
			// before formatting. A non-numeric value throws here and stops the rest of the view
			// update.
			orderMoney.setText(getString(R.string.hint_text_order_details_money, AmountUtils.changeF2Y(Long.valueOf(info.getOrderMoney()))));
			orderTime.setText(DateTimeUtil.getShowFormat(info.getOrderTime(),"yyyy-MM-dd HH:mm:ss"));
			// The card-number row is hidden only when the order is waiting or just created and has
			// no card number. Every other case writes the number, even if it is empty.
			if ((Integer.parseInt(OrderStatusEnum.ORDER_WAIT.toString()) == OrderStatus
					|| Integer.parseInt(OrderStatusEnum.CREATE.toString()) == OrderStatus)
						&& StringUtil.isEmpty(info.getSztCardNo())) {
				recharge_card_no.setVisibility(View.GONE);
			} else {
				order_card_number.setText(info.getSztCardNo());
			}
			order_szt_type.setText(CardTypeEnum.getLable(Integer.valueOf(info.getCardType())));

			order_third_pay_money.setText(getString(R.string.hint_text_order_details_money_normal, AmountUtils.changeF2Y(Long.valueOf(info.getThirdpartyMoney()))));
			order_account_pay_money.setText(getString(R.string.hint_text_order_details_money_normal, AmountUtils.changeF2Y(Long.valueOf(info.getAccountPayMoney()))));
			order_voucher_pay_money.setText(getString(R.string.hint_text_order_details_money_normal,  AmountUtils.changeF2Y(info.getVoucherMoney())));
			if (info.getThirdparty() == 1 ) {
				order_pay_type.setText(getString(R.string.hint_text_order_pay_zfb));
			} else if (info.getThirdparty() == 2) {
				order_pay_type.setText(getString(R.string.hint_text_order_pay_wx));
			} else if (info.getThirdparty() == 5) {
				order_pay_type.setText(getString(R.string.hint_text_order_pay_yzf));
			} else {
				third_pay_line.setVisibility(View.GONE);
				third_pay_line_view.setVisibility(View.GONE);
			}
			if (StringUtil.isNotEmpty(info.getRemark())) {
				orderRamark.setText(info.getRemark());
				remarkLayout.setVisibility(View.VISIBLE);
			} else {
				remarkLayout.setVisibility(View.GONE);
			}
			// The status blocks below are independent ifs, each adding the buttons and tips for
			// one status. `ButtonClick` repeats the same status tests to decide what a press does.
			if (Integer.parseInt(OrderStatusEnum.CREATE.toString()) == OrderStatus) {	
				order_btn.setVisibility(View.VISIBLE);
				cancle_btn.setVisibility(View.VISIBLE);
				order_btn.setText(getString(R.string.btn_text_order_details_pay));
			}			
		
			if (Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString()) == OrderStatus) { 
				retry_tips.setText("重新充值不需要再次付款,或");
				order_btn.setText(getString(R.string.btn_text_order_details_recharge));
				line_retry.setVisibility(View.VISIBLE);	
				order_btn.setVisibility(View.VISIBLE);
			}
			// For an exception order, `orderInfo` gets retry type "03" and the card number,
			// because the check-order path later passes `orderInfo` on to the read-card screen.
			if (Integer.parseInt(OrderStatusEnum.ORDER_EXCEPTION.toString()) == OrderStatus) {
				orderInfo.setRetryType("03");
				orderInfo.setOrderCardNumber(info.getSztCardNo());
				line_retry.setVisibility(View.GONE);	
				order_btn.setVisibility(View.VISIBLE);
				order_btn.setText(getString(R.string.btn_text_order_details_check_card));
			}
			if (Integer.parseInt(OrderStatusEnum.PAYED.toString()) == OrderStatus) {	
				line_retry.setVisibility(View.VISIBLE);	
				order_btn.setVisibility(View.VISIBLE);
				order_btn.setText(getString(R.string.btn_text_order_details_recharge));
			}
			if (Integer.parseInt(OrderStatusEnum.ORDER_REFUNDING.toString()) == OrderStatus) {	//退款中
				line_retry.setVisibility(View.VISIBLE);	
				retry_btn.setVisibility(View.GONE);
				retry_tips.setText("退款金额预计三个工作日到账");
				order_btn.setVisibility(View.VISIBLE);
				order_btn.setText(getString(R.string.btn_text_order_details_kefu));
			}

			if (Integer.parseInt(OrderStatusEnum.ORDER_WAIT.toString()) == OrderStatus) {
				order_btn.setVisibility(View.VISIBLE);
			order_btn.setText(getString(R.string.btn_text_order_details_kefu));
			}
		} else {
			order_state.setText(getString(R.string.hint_order_loading_failure));
		}
	}
	
	/**
	 * Shared by six request types. `onStart` clears `timerTag` and `onFinish` sets it again, so
	 * polling ticks that fall while any request on this handler is in flight skip without
	 * counting.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			progressDialog = ProgressHUD.show(OrderDetailsActivity.this, getString(R.string.progress_loading), true);
			timerTag=false;
			super.onStart();
		}

		@Override
		public void onFinish() {
			timerTag=true;
			progressDialog.dismiss();
			super.onFinish();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			Log.i("response", response.toString());
			
			// Tag 1: the data object is mapped with Gson into `RecargeOrderDetails`. A missing
			// data object gives null, which `refreshView` reports as a load failure.
			if(handlerTag == 1 && response != null){
				Gson gson = new Gson();
				JSONObject objectData = response.optJSONObject("data");
				RecargeOrderDetails orders=null;
				if(objectData != null){
					orders = gson.fromJson(objectData.toString(), RecargeOrderDetails.class);
				}
				refreshView(orders);
			}
			if(handlerTag == 2 && response != null){
				ToastUtil.showShort("订单取消成功",OrderDetailsActivity.this);
				Intent intentBroad2 = new Intent("RECHARGE_TAG");
				sendBroadcast(intentBroad2);
				setResult(resultCode, getIntent());
				finish();
			}
			if(handlerTag == 3 && response != null){
				// getThirdPayOrder is only offered for CREATE orders. Those are shown after
				// refreshView has built orderInfo, so orderInfo is not null here. A reply without
				// objectData is reported as a failed order.
				JSONObject objectData = response.optJSONObject("data");
				if (objectData == null) {
					ToastUtil.showShort("下单失败",OrderDetailsActivity.this);
					return;
				}
				// The returned order number replaces the one in `orderInfo`, and the date is
				// stamped now. An empty thirdOrder string, or a channel other than 1, 2 or 5,
				// launches no payment.
				String orderNum = objectData.optString("orderNo");
				orderInfo.setOrderNumber(orderNum);
				orderInfo.setOrderDate(DateTimeUtil.getNowTime());
				String payInfo= objectData.optString("thirdOrder");
				if (StringUtil.isNotEmpty(payInfo)) {
					if (Thirdparty == 1) {
						 payUtils.AliPay(payInfo);
						} else if (Thirdparty == 5) {
							 payUtils.Bestpay(payInfo);
						} else if (Thirdparty == 2) {
							payUtils.weixinPay(payInfo, msgApi);
						}
					} 
			}
			// Tag 4 comes from a polling tick. Any data value other than 1 leaves the timer
			// running for the next tick.
			if(handlerTag == 4 && response != null){
				int data= response.optInt("data");
				System.out.println("-----支付状态------------"+data);
				if(data==1){
					LoadingView.hideLoading(soleCode);
					ToastUtil.showShort("支付成功");
					stopHeartBeatThread();
					ToReadCard();
				}
			}
			
			if(handlerTag == 5 && response != null){
				ToastUtil.showShort("退款申请成功",OrderDetailsActivity.this);
				Intent intentBroad3 = new Intent("RECHARGE_TAG");
				sendBroadcast(intentBroad3);
				setResult(resultCode, getIntent());
				finish();
			}
			// Tag 6 answers `ToCheckOrder`: any non-null reply goes to the read-card screen with
			// the current `orderInfo`.
			if(handlerTag == 6 && response != null){
				ToReadCard();
			}
		}
	};

	
	@Override
	protected void onDestroy() {
		// Polling is stopped here too, so a pending timer does not fire requests after the screen
		// is gone.
		super.onDestroy();
		if(receiver!= null)
			unregisterReceiver(receiver);
		if(reLoadList){
			Intent intent = new Intent("RECHARGE_TAG");
			sendBroadcast(intent);
		}
		stopHeartBeatThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void BackClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.TitleTextRight:
			Intent intent = new Intent(this, RechargeHelpActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	//-------------生成订单
		private void showAfterUpdateDialog() {
			// The message embeds `orderInfo`'s order money, so `orderInfo` must already be built.
			// Confirm creates a follow-up recharge order, and cancel sends the
			// cancel-updated-recharge request. Touching outside does not dismiss it, but the back
			// key does.
			TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(this,
					R.style.guideDialog, "小淘提示",
					"是否将升级后放入账户的" + 
					getString(R.string.hint_text_order_details_money,
							AmountUtils.changeF2Y(Long.valueOf(orderInfo.getOrderMoney())))
					+ "金额冲回卡中？",
					 "确定","取消", new TwoButtonTipsDialog.BtnCallBack() {
						@Override
						public void buttonEvent() {
							createRechargeOrder();
						}
					}, new TwoButtonTipsDialog.BtnCancle() {
						@Override
						public void buttonEvent() {
							cancelUpdatedRecharge();
						}
					});
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.show();
		}

	
	/**
	 * 取消充值 
	 */
	private void cancelUpdatedRecharge() {
		// Uses its own handler, so `handlerTag` and `timerTag` are untouched. The reply is only
		// logged.
		RequestCancelUpdatedRecharge reqBeanSaveOrder = new RequestCancelUpdatedRecharge();
		AppSaveConfig.readAppConfig();
		
		reqBeanSaveOrder.setMobile(AppSaveConfig.phoneNum);
		reqBeanSaveOrder.setmToken(AppSaveConfig.userToken);
		reqBeanSaveOrder.setIsRecharge("1");
		reqBeanSaveOrder.setOrderNo(mOrderNo);
		CardControl.newInstance().CancelUpdatedRecharge(reqBeanSaveOrder, handlerCancelRechage);
	}
	
	private SimpleResponseHandler  handlerCancelRechage  = new SimpleResponseHandler(this) {
		
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(OrderDetailsActivity.this, getString(R.string.progress_loading), true);
			progressDialog.setCancelable(false);

		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			Log.i("取消充值", response.toString());
		}
		
		@Override
		protected void onError(JSONObject response) {
			if (response == null)
				showToast(R.string.toast_server_exceptions);
			super.onError(response);
		}
	};
	
	
	private void createRechargeOrder() {
		// Builds a RECHARGE order for the same money and card type, with the current order as
		// parent, plus device and app version data. `handlerSaveOrder` receives the result.
		RequestBeanRechargeSave reqBeanSaveOrder = new RequestBeanRechargeSave();
		AppSaveConfig.readAppConfig();
		
		reqBeanSaveOrder.setMobile(AppSaveConfig.phoneNum);
		reqBeanSaveOrder.setmToken(AppSaveConfig.userToken);
		reqBeanSaveOrder.setOrderType(BusiTypeEnum.RECHARGE.getBusiType()+"");
		reqBeanSaveOrder.setOrderMoney(orderInfo.getOrderMoney()+"");
		reqBeanSaveOrder.setParentOrderNo(orderInfo.getOrderNumber());
		reqBeanSaveOrder.setCardType(orderInfo.getOrderSztType()+"");
		reqBeanSaveOrder.setRechargeSystem("android");
		reqBeanSaveOrder.setRechargeSystemVersion(AppConfig.getOsVersion());
		reqBeanSaveOrder.setAppVersion(AppConfig.getVersionCode(this)+"");
		reqBeanSaveOrder.setSysBrand(AppConfig.getPhoneModel());
		reqBeanSaveOrder.setRemark("");
		CardControl.newInstance().RechargeOrder(reqBeanSaveOrder, handlerSaveOrder);
	}
	
	
	/**
	 * On success it replaces `orderInfo`'s number with the new order number and opens the
	 * read-card screen with `UPDATE_CARD` and `SKY_OPEN` both false, then finishes. A reply
	 * without data only toasts.
	 */
	private SimpleResponseHandler  handlerSaveOrder   = new SimpleResponseHandler(this) {
			
			@Override
			public void onStart() {
				super.onStart();
				progressDialog = ProgressHUD.show(OrderDetailsActivity.this, getString(R.string.progress_loading), true);
				progressDialog.setCancelable(false);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}

			@Override
			protected void onResponse(JSONObject response) {
				super.onResponse(response);
				if(response!= null){
					JSONObject objectData = response.optJSONObject("data");
					if (objectData == null) {
						ToastUtil.showShort("下单失败",OrderDetailsActivity.this);
						return;
					}
					String orderNum = objectData.optString("orderNo");
					orderInfo.setOrderNumber(orderNum);
					
					Intent intentCard= new Intent(OrderDetailsActivity.this,RechargeReadCardActivity.class);
					intentCard.putExtra(UPDATE_CARD, false);
					intentCard.putExtra("SKY_OPEN",false);
					Bundle bundle = new Bundle();
					bundle.putSerializable("RECHARGE_ORDER", orderInfo);
					intentCard.putExtras(bundle);
					OrderDetailsActivity.this.startActivity(intentCard);
					finish();
				}
			}
			
			@Override
    		protected void onError(JSONObject response) {
    			// A null error body gets a server-exception toast before the base class handles
    			// the error.
    			if (response == null)
    				showToast(R.string.toast_server_exceptions);
    			super.onError(response);
    		}
		};
	
	/**
	 * Each branch re-tests `OrderStatus`, so the same button pays, re-checks or dials depending on
	 * the status `refreshView` loaded. For CREATE, `RECHARGE_TAG` is broadcast before the
	 * third-party order request.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.order_btn:
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.CREATE.toString()) ) {			
				Intent intentBroad = new Intent("RECHARGE_TAG");
				sendBroadcast(intentBroad);		
				getThirdPayOrder();
			}			
			
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.PAYED.toString()) 
					|| OrderStatus == Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString()) 
					|| Integer.parseInt(OrderStatusEnum.ORDER_EXCEPTION.toString()) == OrderStatus) {
				ToCheckOrder();
			}
			if(Integer.parseInt(OrderStatusEnum.ORDER_REFUNDING.toString()) == OrderStatus || Integer.parseInt(OrderStatusEnum.ORDER_WAIT.toString()) == OrderStatus){
				Totel();
			}
			
			if(Integer.parseInt(OrderStatusEnum.RECHAREING.toString()) == OrderStatus){ //充值中
				 
			}
			break;
		// Only a CREATE order sends a cancel, and the other status checks here do nothing.
		case R.id.cancle_btn:
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.CREATE.toString())) {
				CancleOrder();
			}
			if(OrderStatus == Integer.parseInt(OrderStatusEnum.RECHAREING.toString())){
				
			}
			if(OrderStatus == Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())){
				
			}
			break;
		// Paid or recharge-failed orders get a refund confirmation. Other statuses ignore the
		// press.
		case R.id.retry_btn:
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.PAYED.toString()) 
					|| OrderStatus == Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())) {
				showEnsureDialog();
			}
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// `requestCode` is not checked. Any returned result string other than "取消支付", compared
		// ignoring case, starts payment polling, and a missing result does nothing.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("翼支付结果=====》");
		if (data != null) {
			String resMsg = data.getStringExtra("result");
			if(resMsg!= null && !resMsg.equalsIgnoreCase("取消支付")){
				startHeartBeatThread();
			}
		}
	}
	
	private void ToReadCard() {
		Intent intentCard= new Intent(OrderDetailsActivity.this,RechargeReadCardActivity.class);
		// The order date is restamped before `orderInfo` is passed as `RECHARGE_ORDER`. The screen
		// then finishes so the back key does not return to a stale order.
		orderInfo.setOrderDate(DateTimeUtil.getNowTime());
		Bundle bundle = new Bundle();
		bundle.putSerializable("RECHARGE_ORDER", orderInfo);
		intentCard.putExtras(bundle);
		startActivity(intentCard);
		finish();
	}
	 
	void Totel() {
		try {
			// Opens the dialer with the support number from resources. Any exception, such as no
			// app handling the dial Intent, is swallowed.
			Uri uri = Uri.parse("tel:" + getString(R.string.base_company_tel));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	 private void ToCheckOrder() {
		 RequestBeanRechargeSave reqBeanSaveOrder = new RequestBeanRechargeSave();
			AppSaveConfig.readAppConfig();
			reqBeanSaveOrder.setRechargeSystem("android");
			reqBeanSaveOrder.setRechargeSystemVersion(AppConfig.getOsVersion());
			reqBeanSaveOrder.setAppVersion(AppConfig.getVersionCode(this)+"");
			reqBeanSaveOrder.setSysBrand(AppConfig.getPhoneModel());
			reqBeanSaveOrder.setMobile(AppSaveConfig.phoneNum);			
			// Sends the original `mOrderNo`, not `orderInfo`'s number, with tag 6, so the reply
			// lands in the branch that opens the read-card screen.
			reqBeanSaveOrder.setmOrderNo(mOrderNo);
			reqBeanSaveOrder.setmToken(AppSaveConfig.userToken);
			handlerTag = 6;
			UserControl.newInstance().CheckOrder(reqBeanSaveOrder, handler);
	}
	 
	 private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing errCode reads as -1 and falls to the default branch, so only 0 starts
				// polling.
				int errCode = intent.getIntExtra("errCode", -1);
				switch (errCode) {
				case 0:
					startHeartBeatThread();
					break;

			default:
				break;
					
				}
			}
		};
		
		private void showEnsureDialog() {
			TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(this,
					R.style.guideDialog, "小淘提示", " 是否确定退款？",
					getString(R.string.ensure), new TwoButtonTipsDialog.BtnCallBack() {
						@Override
						public void buttonEvent() {
							// Both action buttons are disabled before the refund request so they
							// cannot be pressed again while it runs.
							order_btn.setEnabled(false);
							cancle_btn.setEnabled(false);
							OrderDrawback();
						}
					});
			dialog.show();
		}
		
		//----------------翼支付
		@SuppressLint("HandlerLeak")
		private Handler mPayHandler = new Handler() {

			// `ThirdPayUtils` posts here: 0 carries a Hashtable for `Plugin.pay`, 1 carries the
			// `PayResult` raw string, 2 a check result to toast, and -1 an order failure.
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:						
					Plugin.pay(OrderDetailsActivity.this, (Hashtable<String, String>) msg.obj);
					break;
				case 1:
					// 支付宝支付结果，在这里处理订单信息
					PayResult payResult = new PayResult((String) msg.obj);
					
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						startHeartBeatThread();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showShort("支付结果确认中",OrderDetailsActivity.this);

					} else if (TextUtils.equals(resultStatus, "4000")) {
						ToastUtil.showShort("很抱歉，您的手机未安装支付宝，请安装后使用 ",OrderDetailsActivity.this);
					} else {
						ToastUtil.showShort("支付失败",OrderDetailsActivity.this);
					}
					break;

				case 2:
					ToastUtil.showShort("检查结果为：" + msg.obj,OrderDetailsActivity.this);
					break;
				case -1:
					ToastUtil.showShort("下单失败",OrderDetailsActivity.this);
					break;

				default:
					break;
				}
			}
		};
		
		private ThirdPayUtils payUtils ;
		
		/**
		 * Message 0 is posted from the timer thread once five polls have gone without success.
		 * Handling it here hides the loading view, stops the timer and resets `timerNub` so a
		 * later start gets five polls again.
		 */
		private Handler mSWPhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					LoadingView.hideLoading(soleCode);
					ToastUtil.showShort("支付异常，请到我的订单中查看订单状态");
					stopHeartBeatThread();
					timerNub=0;
					break;
					
				default:
					break;
				}
			}
		};
		
		/**
		 * 开启线程，查询是否支付成功
		 */
		private void startHeartBeatThread() {
			// Shows the loading view under `soleCode`, the same key the success and give-up paths
			// use to hide it.
			LoadingView.showLoading(OrderDetailsActivity.this, soleCode);
			heartBeatTimer = new Timer();
			heartBeatTask = new TimerTask() {
				@Override
				public void run() {
					// Worked timing: the period is 12 * 1000 / 6 = 2000 ms, starting at once.
					// Ticks at 0, 2, 4, 6 and 8 s each send one status request when no request is
					// in flight. The first tick that finds `timerNub` at 5 posts the give-up
					// message.
					if(timerNub<5){
						if (timerTag) {
							PaySucceed();
							timerNub++ ;
						}
					}else{
						mSWPhandler.sendEmptyMessage(0);
					}
				}
			};
			heartBeatTimer.schedule(heartBeatTask, 0, 12 * 1000 / 6);
		}

		/**
		 * 关闭定时查询状态的线程
		 */
		private void stopHeartBeatThread() {
			// The null checks let this run when no timer was ever started, as it does from
			// `onDestroy`. Both the timer and its task are cancelled.
			if (heartBeatTimer != null) {
				heartBeatTimer.cancel();
				heartBeatTimer = null;
			}
			if (heartBeatTask != null) {
				heartBeatTask.cancel();
				heartBeatTask = null;
			}
		}
		
		/**
		 * True while no request on the shared handler is running. It gates each polling tick.
		 */
		private boolean timerTag =true;
		private int timerNub=0;
		Timer heartBeatTimer;
		TimerTask heartBeatTask;
		/**
		 * Key for `LoadingView` show and hide, taken from `ActivityUtil.getSoleCode` for
		 * `CardRechargeActivity`. It must match between the two calls or the loading view stays
		 * up.
		 */
		final long soleCode = ActivityUtil.getSoleCode(CardRechargeActivity.class);
				
}
