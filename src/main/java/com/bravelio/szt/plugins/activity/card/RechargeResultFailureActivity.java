/*
 * Shows the outcome screen for a failed card recharge order passed in under the "RECHARGE_ORDER"
 * extra. init reads the order's result state and picks the tip texts, error code, button label and
 * whether the retry row shows. The main button sends states 1, 2 and 4 back to
 * RechargeReadCardActivity with the same order. The refund link opens a confirm dialog whose
 * confirm button sends a refund request, with the shared handler tracking its progress. Every exit
 * through the back icon or back key broadcasts "RECHARGE_TAG" with the order's card type.
 */
package com.bravelio.szt.plugins.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class RechargeResultFailureActivity extends BaseActivity {
	public static final String RESULT_STATE = "RESULT_STATE";

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.result_btn, click = "BtnClick")
	Button result_btn;

	@IocView(id = R.id.result_text_tips)
	TextView result_text_tips;

	@IocView(id = R.id.result_text_tips_base)
	TextView result_text_tips_base;

	@IocView(id = R.id.result_error_code)
	TextView result_error_code;

	@IocView(id = R.id.back_money, click = "BackMoneyClick")
	TextView back_money;

	@IocView(id = R.id.line_failure)
	LinearLayout line_failure;

	@IocView(id = R.id.line_retry)
	LinearLayout line_retry;

	@IocView(id = R.id.read_card_layout)
	LinearLayout read_card_layout;

	@IocView(id = R.id.wait_layout)
	LinearLayout wait_layout;

	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;

	private ProgressHUD progressDialog = null;

	private BaseApplication app;

	private MyOrderInfo rechargeOrder;

	private boolean isSkyOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		// init writes to the annotated views, so it has to run after the layout is set.
		setAbContentView(R.layout.activity_recharge_result_failure);
		init();
		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	private void init() {
		TitleText.setText(getString(R.string.card_recharge));
		rechargeOrder = (MyOrderInfo) getIntent().getExtras().getSerializable("RECHARGE_ORDER");

		// With no order there is nothing to show, so the screen closes before any view is filled.
		if (rechargeOrder == null) {
			finish();
			return;
		}

		// The retry row follows the order's drawback flag here, but state 4 below hides it either
		// way.
		if (!rechargeOrder.isDrawback()) {
			line_retry.setVisibility(View.GONE);
		} else {
			line_retry.setVisibility(View.VISIBLE);
		}
		// The state checks are separate ifs, but one state value matches only one of them; state 2
		// fills its texts whatever the card type.
		if (rechargeOrder.getResultState() == 2) {
			result_error_code.setText(rechargeOrder.getResultErrorCode());
			result_text_tips_base.setText(getText(R.string.hint_text_recharge_result_retry_base));
			result_text_tips.setText(getText(R.string.hint_text_recharge_result_retry_tips_over_money));
			result_btn.setText(getText(R.string.hint_text_recharge_result_retry_btn_over_money));
		}
		// State 1 marks the order with retry type "00" before it can be handed on to card reading;
		// the tip texts change only for normal cards, and other card types keep the layout's
		// default texts.
		if (rechargeOrder.getResultState() == 1) {
			result_error_code.setText(rechargeOrder.getResultErrorCode());
			rechargeOrder.setRetryType("00");
			if (rechargeOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD.getCardType().intValue()) {
				result_text_tips_base.setText(getText(R.string.hint_text_recharge_result_retry_base));
				result_text_tips.setText(getText(R.string.hint_text_recharge_result_retry_tips));
				result_btn.setText(getText(R.string.hint_text_recharge_result_retry_btn));
			}
		}
		// State 3 sets time-out texts and no error code; BtnClick has no case for 3, so this
		// button does nothing in that state.
		if (rechargeOrder.getResultState() == 3) {
			result_text_tips_base.setText(getText(R.string.hint_text_recharge_result_retry_base_over_time));
			result_text_tips.setText(getText(R.string.hint_text_recharge_result_retry_tips_over_time));
			result_btn.setText(getText(R.string.hint_text_recharge_result_retry_btn_over_time));
		}
		// State 4 hides the retry row and marks the order with retry type "03"; as in state 1,
		// only normal cards get the changed texts.
		if (rechargeOrder.getResultState() == 4) {
			line_retry.setVisibility(View.GONE);
			result_error_code.setText(rechargeOrder.getResultErrorCode());
			rechargeOrder.setRetryType("03");
			if (rechargeOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD.getCardType().intValue()) {
				result_text_tips_base.setText(getText(R.string.hint_text_recharge_result_error_base));
				result_text_tips.setText(getText(R.string.hint_text_recharge_result_retry_tips));
				result_btn.setText(getText(R.string.hint_text_recharge_result_retry_check));
			}
		}
		// In state 0 the button is hidden whatever the card type, so the screen offers only the
		// back and refund paths.
		if (rechargeOrder.getResultState() == 0) {
			result_error_code.setText(rechargeOrder.getResultErrorCode());
			if (rechargeOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD.getCardType().intValue()) {
				result_text_tips_base.setText(getText(R.string.hint_text_recharge_result_retry_base));
				result_text_tips.setText(getText(R.string.hint_text_recharge_result_retry_tips));
				result_btn.setVisibility(View.GONE);
			}
			result_btn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Bound through the bt_back annotation; any receiver registered for "RECHARGE_TAG" gets the
	 * card type before this screen closes.
	 */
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

	public void BackMoneyClick(View v) {
		this.showEnsureDialog();
	}

	/**
	 * For example, an order in state 4 reaches card reading carrying retry type "03" set in init;
	 * states 0 and 3, and any other value, fall through with no action.
	 */
	public void BtnClick(View v) {
		switch (rechargeOrder.getResultState()) {
		case 1:
			ToReadCard();
			break;
		case 2:
			ToReadCard();
			break;
		case 4:
			ToReadCard();
			break;
		}
	}

	/**
	 * The same order object is passed on, with any retry type set in init, and this screen
	 * finishes so back does not return to it.
	 */
	private void ToReadCard() {
		Intent intent = new Intent(RechargeResultFailureActivity.this, RechargeReadCardActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("RECHARGE_ORDER", rechargeOrder);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Shared by the refund request: a progress HUD shows on start and is dismissed on finish, and
	 * a non-null response shows a short success toast and closes the screen without the
	 * "RECHARGE_TAG" broadcast.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RechargeResultFailureActivity.this, getString(R.string.progress_loading), true);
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
				ToastUtil.showShort("退款申请成功", RechargeResultFailureActivity.this);
				finish();
			}
		}
	};

	/**
	 * Saved config is reloaded before the phone number and token are read, so the request uses the
	 * current login values.
	 */
	private void OrderDrawback() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(rechargeOrder.getOrderNumber());
		UserControl.newInstance().OrderDrawback(reqBean, handler);
	}

	/**
	 * The refund request is sent only from the dialog's confirm callback, never straight from the
	 * link click.
	 */
	private void showEnsureDialog() {

		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(RechargeResultFailureActivity.this, R.style.guideDialog, "小淘提示", " 是否确定退款？", getString(R.string.ensure),
				new TwoButtonTipsDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {
						OrderDrawback();
					}
				});
		dialog.show();
	}
}
