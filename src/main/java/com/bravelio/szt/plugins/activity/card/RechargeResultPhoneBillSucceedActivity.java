/*
 * Shows the details of a successful phone-bill recharge for the order passed in under the
 * "RECHARGE_ORDER" extra. init shows loading text and, when the order number is non-empty,
 * requests the order details from the server. The handler parses the "data" object of the response
 * into RecargeOrderDetails and hands it to refreshView, which fills the amount, order, phone, card
 * type, payment and date views. The complete button, the back icon and the back key each broadcast
 * "RECHARGE_TAG" with the card type and close the screen.
 */
package com.bravelio.szt.plugins.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.google.gson.Gson;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.RecargeOrderDetails;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class RechargeResultPhoneBillSucceedActivity extends BaseActivity {

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.result_tx)
	TextView result_tx;
	@IocView(id = R.id.recharge_tv)
	TextView recharge_tv;

	@IocView(id = R.id.third_pay_line)
	RelativeLayout third_pay_line;

	@IocView(id = R.id.third_pay_line_view)
	View third_pay_line_view;

	@IocView(id = R.id.order_number)
	TextView order_number;

	@IocView(id = R.id.order_date)
	TextView order_date;

	@IocView(id = R.id.order_third_pay_money)
	TextView order_third_pay_money;

	@IocView(id = R.id.order_pay_type)
	TextView order_pay_type;

	@IocView(id = R.id.order_account_pay_money)
	TextView order_account_pay_money;

	@IocView(id = R.id.order_voucher_pay_money)
	TextView order_voucher_pay_money;

	@IocView(id = R.id.order_card_number)
	TextView order_card_number;

	@IocView(id = R.id.order_szt_type)
	TextView order_szt_type;

	@IocView(id = R.id.complete_btn, click = "btnClick")
	Button complete_btn;

	@IocView(id = R.id.dialogTitleImg)
	ImageView dialogTitleImg;

	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;

	private ProgressHUD progressDialog = null;

	private BaseApplication app;

	/**
	 * 订单
	 */
	private MyOrderInfo rechargeOrder;

	private String mOrderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_recharge_phone_bill_result_succeed);
		init();
		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	private void init() {
		// The loading text stays until refreshView replaces it with the result text.
		result_tx.setText(R.string.progress_loading);

		rechargeOrder = (MyOrderInfo) getIntent().getExtras().getSerializable("RECHARGE_ORDER");
		if (rechargeOrder == null) {
			finish();
			return;
		}

		TitleText.setText(R.string.card_recharge);

		mOrderNo = rechargeOrder.getOrderNumber();
		// With an empty order number no request is sent, so the screen keeps the loading text and
		// empty fields.
		if (StringUtil.isNotEmpty(mOrderNo)) {
			getRechargeOrderDetails();
		}
	}

	/**
	 * The progress HUD opens when the request starts and is dismissed when it finishes; only a
	 * non-null response reaches parsing and refreshView.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			super.onStart();

			progressDialog = ProgressHUD.show(RechargeResultPhoneBillSucceedActivity.this, getString(R.string.progress_loading), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();

			progressDialog.dismiss();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				Gson gson = new Gson();
				JSONObject objectData = response.optJSONObject("data");
				RecargeOrderDetails orders = gson.fromJson(objectData.toString(), RecargeOrderDetails.class);
				refreshView(orders);
			}
		}
	};

	/**
	 * 获取充值订单信息
	 */
	private void getRechargeOrderDetails() {
		// Saved config is reloaded first so the phone number and token sent with the request are
		// the current ones.
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		UserControl.newInstance().RechargeOrderDetails(reqBean, handler);
	}

	/**
	 * 刷新界面
	 */
	private void refreshView(RecargeOrderDetails order) {

		result_tx.setText(R.string.hint_text_ota_result);
		// The order money string is parsed as a long before AmountUtils.changeF2Y; a non-numeric
		// value throws NumberFormatException.
		recharge_tv.setText(AmountUtils.changeF2Y(Long.valueOf(order.getOrderMoney())) + "");

		order_number.setText(order.getOrderNo());
		order_card_number.setText(order.getRechargeMobile());
		// The card type arrives as a string and is parsed to an int to look up its label in
		// CardTypeEnum.
		order_szt_type.setText(CardTypeEnum.getLable(Integer.valueOf(order.getCardType())));

		// The third-party amount is set even when the payment row is hidden below.
		order_third_pay_money.setText(getString(R.string.hint_text_order_details_money_normal, AmountUtils.changeF2Y(Long.valueOf(order.getThirdpartyMoney()))));

		// Only types 1, 2 and 5 get a payment label; any other value, for example 3, hides the
		// third-party row and its divider line.
		int thirdPayType = order.getThirdparty();
		if (thirdPayType == 1) {
			order_pay_type.setText(getString(R.string.hint_text_order_pay_zfb));
		} else if (thirdPayType == 2) {
			order_pay_type.setText(getString(R.string.hint_text_order_pay_wx));
		} else if (thirdPayType == 5) {
			order_pay_type.setText(getString(R.string.hint_text_order_pay_yzf));
		} else {
			third_pay_line.setVisibility(View.GONE);
			third_pay_line_view.setVisibility(View.GONE);
		}
		// The order time is shown in the "yyyy-MM-dd HH:mm:ss" pattern through DateTimeUtil.
		order_date.setText(DateTimeUtil.getShowFormat(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The complete button ends the flow the same way as back, so listeners for "RECHARGE_TAG" get
	 * the card type on every exit.
	 */
	public void btnClick(View v) {
		Intent intent = new Intent("RECHARGE_TAG");
		intent.putExtra("CARD_TYPE", rechargeOrder.getOrderSztType());
		sendBroadcast(intent);
		finish();
	}

	public void BackClick(View v) {
		Intent intent = new Intent("RECHARGE_TAG");
		intent.putExtra("CARD_TYPE", rechargeOrder.getOrderSztType());
		sendBroadcast(intent);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("RECHARGE_TAG");
			intent.putExtra("CARD_TYPE", rechargeOrder.getOrderSztType());
			sendBroadcast(intent);
			this.finish();
		}
		return super.onKeyUp(keyCode, event);
	}

}
