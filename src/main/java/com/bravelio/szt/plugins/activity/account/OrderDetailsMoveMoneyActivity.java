/*
 * Shows the details of one balance-transfer order. The order number arrives as an intent extra. It
 * is sent with the saved phone number and token through UserControl. The response handler parses
 * the "data" object into RecargeOrderDetails and passes it to refreshView, which fills the labels
 * and picks a status text, icon and button visibility. The button opens VerifyCardOnline with
 * request code 25, and a result code of 26 reloads the order and broadcasts "RECHARGE_TAG".
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;
import cn.alberio.order.client.emuns.OrderStatusEnum;

import com.google.gson.Gson;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.card.VerifyCardOnline;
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

/**
 * 转移余额
 * 
 *
 */
public class OrderDetailsMoveMoneyActivity extends BaseActivity {

	/**
	 * Intent extra key that callers use to pass the order number read in init.
	 */
	public static final String orderNoKey = "orderNo";

	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(id = R.id.order_szt_type)
	TextView order_szt_type;
	@IocView(id = R.id.order_card_number)
	TextView order_card_number;
	@IocView(click = "OrderClick", id = R.id.order_btn)
	Button order_btn;
	@IocView(id = R.id.order_time)
	TextView orderTime;
	@IocView(id = R.id.order_money)
	TextView orderMoney;
	@IocView(id = R.id.order_id)
	TextView orderId;
	@IocView(id = R.id.order_state)
	TextView order_state;
	@IocView(id = R.id.order_state_img)
	ImageView order_state_img;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	/**
	 * Raw status of the last loaded order. refreshView writes it and OrderClick reads it, so it
	 * stays 0 until a response with data arrives.
	 */
	private int OrderStatus;

	RecargeOrderDetails orders; // 订单详情
	private MyOrderInfo orderInfo;
	private String mOrderNo;

	private ProgressHUD progressDialog = null;
	private int orderType = 0;

	private BaseApplication app;

	/** 查询充值时 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(
			OrderDetailsMoveMoneyActivity.this) {
		public void onStart() {
			super.onStart();
			// Shows the loading overlay for the request. onFinish dismisses this same instance, so
			// it depends on onStart having run first.
			progressDialog = ProgressHUD.show(
					OrderDetailsMoveMoneyActivity.this,
					getString(R.string.progress_loading), true);
		};

		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		protected void onResponse(org.json.JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				Gson gson = new Gson();
				// If "data" is missing or is not an object, orders stays null and refreshView
				// shows the load-failure text. A null response skips refreshView entirely.
				JSONObject objectData = response.optJSONObject("data");
				RecargeOrderDetails orders = null;
				if (objectData != null) {
					orders = gson.fromJson(objectData.toString(),
							RecargeOrderDetails.class);
				}
				refreshView(orders);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_my_order_details_move);
		init();
		app = (BaseApplication) OrderDetailsMoveMoneyActivity.this
				.getApplication();
		// Registers this screen with the application's activity list.
		app.addActivity(this);
	}

	private void init() {
		// With no extra or an empty value, no request is made and the views keep their layout
		// defaults.
		mOrderNo = getIntent().getStringExtra(orderNoKey);
		TitleText.setText(R.string.my_orders_details);
		if (StringUtil.isNotEmpty(mOrderNo)) {
			getRechargeOrderDetails();
		}
	}

	private void getRechargeOrderDetails() {
		RequestBeanUser reqBean = new RequestBeanUser();
		// Re-reads the saved config so the static phone number and token are current before the
		// request is built.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);
		UserControl.newInstance().MoveOrderDetails(reqBean, handler);
	}

	private void refreshView(RecargeOrderDetails info) {

		// 订单详细信息
		if (info != null) {
			orderInfo = new MyOrderInfo();
			// The card type is always set to the normal card, whatever info reports. This object
			// is what VerifyCardOnline receives.
			orderInfo.setOrderSztType(CardTypeEnum.NORMAL_CARD.getCardType());
			orderInfo.setOrderNumber(info.getOrderNo());
			orderInfo.setOrderCardNumber(info.getSztCardNo());
			orderInfo.setOrderMoney(info.getOrderMoney());

			OrderStatus = info.getOrderStatus();
			// Each status is compared by parsing the enum's toString as an int, so these enum
			// strings must be numeric.
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.SUCCUEE
					.toString())) {
				order_state.setText("余额转移成功");
				order_state_img
						.setBackgroundResource(R.drawable.icon_order_succeed);
				order_btn.setVisibility(View.GONE);
			}
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.RECHAREING
					.toString())) {
				order_state.setText("余额转移中");
				order_state_img
						.setBackgroundResource(R.drawable.icon_order_wait);
				order_btn.setVisibility(View.GONE);
			}
			if (OrderStatus == Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL
					.toString())) {
				order_state.setText("余额转移失败");
				order_state_img
						.setBackgroundResource(R.drawable.icon_order_fail);
				order_btn.setVisibility(View.GONE);
			}

			if (OrderStatus == Integer.parseInt(OrderStatusEnum.CREATE
					.toString())) {
				order_state.setText("订单创建");
				order_state_img
						.setBackgroundResource(R.drawable.icon_order_fail);
				order_btn.setVisibility(View.GONE);
			}
			if (OrderStatus == Integer
					.parseInt(OrderStatusEnum.ORDER_EXCEPTION.toString())) {
				order_state.setText("订单状态未知");
				order_state_img
						.setBackgroundResource(R.drawable.icon_order_fail);
				// This is the only branch that sets the button visible, and it leads to card
				// verification in OrderClick.
				order_btn.setVisibility(View.VISIBLE);
			}
			orderId.setText(info.getOrderNo());
			// The amount string is parsed as a long and converted by AmountUtils.changeF2Y before
			// it is formatted into the money resource. A non-numeric value throws
			// NumberFormatException.
			orderMoney.setText(getString(R.string.hint_text_order_details_money,
					AmountUtils.changeF2Y(Long.valueOf(info.getOrderMoney()))));
			orderTime.setText(DateTimeUtil.getShowFormat(info.getOrderTime(),
					"yyyy-MM-dd HH:mm:ss"));
			order_card_number.setText(info.getSztCardNo());
			// The type label is set only for the normal card; other types keep the layout text.
			if (info.getCardType() == CardTypeEnum.NORMAL_CARD.getCardType()) {
				order_szt_type.setText("深圳通普通卡");
			}
		} else {
			// Only the status label changes on failure; the other fields keep their earlier
			// content.
			order_state.setText(getString(R.string.hint_order_loading_failure));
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

	public void OrderClick(View v) {
		switch (v.getId()) {
		case R.id.order_btn:
			// 订单状态未知时进入读卡校验
			if (OrderStatus == Integer
					.parseInt(OrderStatusEnum.ORDER_EXCEPTION.toString())) {
				Intent intentCard = new Intent(
						OrderDetailsMoveMoneyActivity.this, VerifyCardOnline.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MOVE_ORDER", orderInfo);
				intentCard.putExtras(bundle);
				// Request code 25 is matched in onActivityResult.
				startActivityForResult(intentCard, 25);
			}
			break;
		}
	}

	public void BackClick(View v) {
		// Closes the screen without any request.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 26 from request 25 reloads the order and sends the "RECHARGE_TAG" broadcast.
		// Any other result, such as a cancel, leaves the screen unchanged.
		if (25 == requestCode && 26 == resultCode) {
			getRechargeOrderDetails();
			Intent intent = new Intent("RECHARGE_TAG");
			sendBroadcast(intent);
		}
	}

}
