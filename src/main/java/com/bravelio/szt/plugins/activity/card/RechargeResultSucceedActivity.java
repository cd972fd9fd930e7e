/*
 * Shows the details of a card order after payment and, for normal-type cards, offers to bind the
 * card. init reads the order and an open-card flag from the Intent, then asks UserControl for
 * either open-card or recharge order details. The shared handler shows a progress dialog while the
 * request runs, parses the reply's "data" object with Gson and passes it to refreshView to fill
 * the text views. The complete button can send a second request through isbindHandler, which
 * either opens the bind-card dialog or closes the page. Both handlers write the same
 * progressDialog field.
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
import com.bravelio.szt.plugins.dialog.TwoButtonCheckboxDialog;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.RecargeOrderDetails;
import com.bravelio.szt.plugins.model.RequestBeanBindCard;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class RechargeResultSucceedActivity extends BaseActivity {

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.recharge_tv)
	TextView recharge_tv;
	@IocView(id = R.id.balance_tv)
	TextView balance_tv;
	@IocView(id = R.id.order_number)
	TextView order_number;
	@IocView(id = R.id.order_card_number)
	TextView order_card_number;
	@IocView(id = R.id.order_szt_type)
	TextView order_szt_type;
	@IocView(id = R.id.order_third_pay_money)
	TextView order_third_pay_money;
	@IocView(id = R.id.order_account_pay_money)
	TextView order_account_pay_money;
	@IocView(id = R.id.order_date)
	TextView order_date;
	@IocView(id = R.id.order_voucher_pay_money)
	TextView order_voucher_pay_money;
	@IocView(id = R.id.detail_time)
	TextView detail_time;
	@IocView(id = R.id.order_pay_type)
	TextView order_pay_type;
	@IocView(id = R.id.balance_line)
	RelativeLayout balance_line;
	@IocView(id = R.id.balance_splitline)
	View balance_splitline;
	@IocView(id = R.id.result_tx)
	TextView result_tx;
	@IocView(id = R.id.amount_title)
	TextView amount_title;
	@IocView(id = R.id.third_pay_line)
	RelativeLayout third_pay_line;
	@IocView(id = R.id.third_pay_line_view)
	View third_pay_line_view;
	@IocView(click = "btnClick", id = R.id.complete_btn)
	Button complete_btn;
	@IocView(id = R.id.card_no_layout)
	RelativeLayout card_no_layout;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	/**
	 * Shared by both handlers: each onStart stores a new dialog here and each onFinish dismisses
	 * whatever this field holds at that moment.
	 */
	private ProgressHUD progressDialog = null;
	private BaseApplication app;
	/**
	 * The order this page was opened for; refreshView reads its retry type, and btnClick and
	 * isBindCard read its card type and card number.
	 */
	private MyOrderInfo rechargeOrder;
	private String mOrderNo;
	/**
	 * Chooses which details request init sends: true for open-card details, false for recharge
	 * details.
	 */
	private boolean isOpenSky = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_recharge_result_succeed);
		// init writes to the annotated views, so it runs after the layout is set.
		init();
		// app is assigned after init, but its first use is in refreshView, which runs only from a
		// response callback.
		this.app = (BaseApplication) this.getApplication();
		this.app.addActivity(this);
	}

	private void init() {
		TitleText.setText(R.string.card_recharge);

		// The order arrives serialized under "RECHARGE_ORDER"; when that entry is missing the page
		// closes before any request is sent.
		rechargeOrder = (MyOrderInfo) getIntent().getExtras().getSerializable(
				"RECHARGE_ORDER");
		isOpenSky = getIntent().getBooleanExtra("SKY_OPEN", false);
		if (rechargeOrder == null) {
			finish();
			return;
		}
		this.mOrderNo = rechargeOrder.getOrderNumber();
		// With an empty order number no request is sent, and the views keep their layout defaults.
		if (StringUtil.isNotEmpty(mOrderNo)) {
			if (isOpenSky)
				getOpenCardOrderDetails();
			else
				getRechargeOrderDetails();
		}
	}

	// 发送开卡订单详情查询请求
	private void getOpenCardOrderDetails() {
		RequestBeanUser reqBean = new RequestBeanUser();
		// readAppConfig runs before the static phoneNum and userToken fields are copied into the
		// request; getRechargeOrderDetails builds the same request and differs only in the
		// UserControl call.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		UserControl.newInstance().openCardOrderDetails(reqBean, handler);
	}

	// 发送充值订单详情查询请求
	private void getRechargeOrderDetails() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		UserControl.newInstance().RechargeOrderDetails(reqBean, handler);
	}

	/**
	 * One handler serves both details requests, so either reply ends in refreshView.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RechargeResultSucceedActivity.this,
					getString(R.string.progress_loading), true);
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
				// A response without a "data" object gives no details, and the page stays as it is.
				JSONObject objectData = response.optJSONObject("data");
				RecargeOrderDetails orders = objectData == null ? null : gson.fromJson(objectData.toString(),
						RecargeOrderDetails.class);
				refreshView(orders);
			}
		}
	};

	/*
	 * 刷新充值订单详情页面数据
	 */
	private void refreshView(RecargeOrderDetails info) {
		// Only when details arrived are the balance row and its divider made visible.
		if (info != null) {
			balance_splitline.setVisibility(View.VISIBLE);
			balance_line.setVisibility(View.VISIBLE);
			recharge_tv.setText(AmountUtils
					.changeF2Y(info.getOrderMoney())
					+ "");

			// For retry type "03" the balance shown is app.getOverMoney alone; otherwise the order
			// money is added to it. For example, overMoney "1000" and orderMoney 500 give
			// changeF2Y(1500) in the else branch, but changeF2Y(1000.0) for "03".
			if (rechargeOrder.getRetryType().equals("03")) {
				balance_tv
						.setText(AmountUtils
								.changeF2Y(StringUtil.paseDouble(app
										.getOverMoney()))
								+ "");
			} else {
				balance_tv
						.setText(AmountUtils.changeF2Y(StringUtil
								.paseDouble(app.getOverMoney()).longValue()
								+ info.getOrderMoney())
								+ "");
			}
			order_number.setText(info.getOrderNo());
			order_card_number.setText(info.getSztCardNo());
			order_szt_type
					.setText(CardTypeEnum.getLable(info.getCardType()));
			order_third_pay_money.setText(getString(
					R.string.hint_text_order_details_money_normal,
					AmountUtils.changeF2Y(info.getThirdpartyMoney())));
			order_account_pay_money
					.setText(getString(
							R.string.hint_text_order_details_money_normal,
							AmountUtils.changeF2Y(info.getAccountPayMoney())));
			order_voucher_pay_money.setText(getString(
					R.string.hint_text_order_details_money_normal,
					AmountUtils.changeF2Y(info.getVoucherMoney())));
			// Third-party codes 1, 2 and 5 each set their own pay-type label. Any other code hides
			// the third-party row and its divider, and order_pay_type keeps its layout text,
			// although order_third_pay_money is still filled above.
			if (info.getThirdparty() == 1) {
				order_pay_type
						.setText(getString(R.string.hint_text_order_pay_zfb));
			} else if (info.getThirdparty() == 2) {
				order_pay_type
						.setText(getString(R.string.hint_text_order_pay_wx));
			} else if (info.getThirdparty() == 5) {
				order_pay_type
						.setText(getString(R.string.hint_text_order_pay_yzf));
			} else {
				third_pay_line.setVisibility(View.GONE);
				third_pay_line_view.setVisibility(View.GONE);
			}
			order_date
					.setText(DateTimeUtil.getShowFormat(info.getOrderTime(),
							"yyyy-MM-dd HH:mm:ss"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Its name matches the click value in complete_btn's annotation. Only normal-card orders with
	 * the bind prompt enabled in AppSaveConfig reach the binding check; every other case closes
	 * the page at once.
	 */
	public void btnClick(View v) {
		if (rechargeOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD
				.getCardType().intValue()) {
			if (AppSaveConfig.getIsShowBindCard())// 是否显示绑卡提示
				isBindCard();
			else
				finish();
		} else {
			finish();
		}
	}

	public void BackClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes the page, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * 绑卡提示框
	 */
	private void BindCardDialog() {
		// The page closes on both buttons: confirm first starts BindCardHomeActivity, and cancel
		// only finishes.
		TwoButtonCheckboxDialog dialog = new TwoButtonCheckboxDialog(this,
				R.style.guideDialog, "小淘提示",
				"绑定卡片后可使用更多功能哦。",
				getString(R.string.bind_card), new TwoButtonCheckboxDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {
						Intent intent = new Intent(
								RechargeResultSucceedActivity.this, BindCardHomeActivity.class);
						RechargeResultSucceedActivity.this.startActivity(intent);
						finish();
					}

					@Override
					public void buttonCancleEvent() {
						finish();
					}

				});
		dialog.show();
	}

	/*
	 * 是否绑卡
	 */
	private void isBindCard() {
		// Asks the server whether the order's card number is bound to the saved user; the reply
		// goes to isbindHandler.
		RequestBeanBindCard reqBean = new RequestBeanBindCard();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmCardNo(rechargeOrder.getOrderCardNumber());
		UserControl.newInstance().isBindMySzt(reqBean, isbindHandler);
	}

	/**
	 * Uses its own callbacks so this reply decides between the bind dialog and closing the page,
	 * while it reuses the progressDialog field.
	 */
	private SimpleResponseHandler isbindHandler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RechargeResultSucceedActivity.this,
					getString(R.string.progress_loading), true);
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
				JSONObject objectData = response.optJSONObject("data");
				// 0 means not bound and brings up the prompt; any other value, or a missing field or
				// data object (read as 0), is handled by the same rule.
				int buildFlag = objectData == null ? 0 : objectData.optInt("buildFlag");// 0：未绑定,1:已绑定
				if (buildFlag == 0) {
					BindCardDialog();
				} else {
					finish();
				}
			}
		}

		@Override
		protected void onError(JSONObject response) {
			// A null error reply gets a server-exception toast; the base handler then handles
			// every error reply.
			if (response == null)
				ToastUtil.showShort(RechargeResultSucceedActivity.this,
						R.string.toast_server_exceptions);
			super.onError(response);
		}
	};

}
