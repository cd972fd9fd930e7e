/*
 * Shows the details of one card-return order. The order number arrives as an intent extra, and
 * init builds a request from the stored phone number and token, which UserControl sends with the
 * shared handler. The handler shows a progress dialog while the call runs and parses the
 * response's data object into a ReturnCardDetail with Gson. It passes that object to refreshView,
 * which fills the status text, status icon and order fields, or shows a load-failure message when
 * no data came back.
 */
package com.bravelio.szt.plugins.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.model.ReturnCardDetail;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class OrderDetailsReturnCardActivity extends BaseActivity {
	/**
	 * Intent extra key that callers must set; without a non-empty value no request is sent and the
	 * screen keeps its layout defaults.
	 */
	public static final String orderNoKey = "orderNo";
	private String mOrderNo;

	private BaseApplication app;

	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(id = R.id.order_money)
	TextView order_money;
	@IocView(id = R.id.order_state)
	TextView order_state;
	@IocView(id = R.id.order_state_img)
	ImageView order_state_img;
	@IocView(id = R.id.creat_time)
	TextView creat_time;

	@IocView(id = R.id.szt_card_no)
	TextView szt_card_no;
	@IocView(id = R.id.return_serial)
	TextView return_serial;
	@IocView(id = R.id.return_name)
	TextView return_name;
	@IocView(id = R.id.return_acc)
	TextView return_acc;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	private ProgressHUD progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_my_order_details_retrun_card);

		// init runs after setAbContentView because it writes to TitleText and may start the
		// request that fills the other views.
		init();

		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	private void init() {
		mOrderNo = getIntent().getStringExtra(orderNoKey);
		TitleText.setText(R.string.my_orders_details);
		if (StringUtil.isNotEmpty(mOrderNo)) {
			getRechargeOrderDetails();
		}

	}

	private void getRechargeOrderDetails() {
		RequestBeanUser reqBean = new RequestBeanUser();

		// Called before AppSaveConfig.phoneNum and userToken are read, since the request carries
		// them as the caller's credentials.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmOrderNo(mOrderNo);

		UserControl.newInstance().returnOrderDetails(reqBean, handler);
	}

	/**
	 * progressDialog is set in onStart and dismissed in onFinish, so onFinish assumes onStart has
	 * already run.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		;

		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(OrderDetailsReturnCardActivity.this,
					getString(R.string.progress_loading), true);
		};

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

				// Only the data object is parsed; a missing or non-object data field leaves orders
				// null, which refreshView shows as a load failure.
				JSONObject objectData = response.optJSONObject("data");
				ReturnCardDetail orders = null;
				if (objectData != null) {
					orders = gson.fromJson(objectData.toString(), ReturnCardDetail.class);
				}

				refreshView(orders);
			}
		};

	};

	private String OrderStatus;

	private void refreshView(ReturnCardDetail info) {
		if (info != null) {
			// Statuses 1 and 6 get the success icon, 3 to 5 the waiting icon, and 2, 7 and 8 the
			// failure icon; the checks are separate ifs, and any other value leaves the status
			// text and icon unchanged.
			this.OrderStatus = info.getAuditStatus();// 状态1开通成功2开通失败3申请注销中4正在注销5退款中6已退款7注销失败8注销异常

			// ~~~~~~~~~~~~进度信息 begin~~~~~~~~~~~~~~~~~~~~~~~~~~
			if (OrderStatus.equals("1")) {// 1开通成功
				order_state.setText("开通成功");
				order_state_img.setBackgroundResource(R.drawable.icon_order_succeed);
			}
			if (OrderStatus.equals("2")) {// 2开通失败
				order_state.setText("开通失败");
				order_state_img.setBackgroundResource(R.drawable.icon_order_fail);
			}
			if (OrderStatus.equals("3")) {// 3申请注销中
				order_state.setText("申请注销中");
				order_state_img.setBackgroundResource(R.drawable.icon_order_wait);
			}
			if (OrderStatus.equals("4")) {// 4正在注销
				order_state.setText("正在注销");
				order_state_img.setBackgroundResource(R.drawable.icon_order_wait);
			}
			if (OrderStatus.equals("5")) {// 5退款中
				order_state.setText("正在退款");
				order_state_img.setBackgroundResource(R.drawable.icon_order_wait);
			}
			if (OrderStatus.equals("6")) {// 6已退款
				order_state.setText("已退款");
				order_state_img.setBackgroundResource(R.drawable.icon_order_succeed);
			}
			if (OrderStatus.equals("7")) {// 7注销失败
				order_state.setText("注销失败");
				order_state_img.setBackgroundResource(R.drawable.icon_order_fail);
			}
			if (OrderStatus.equals("8")) {// 8注销异常
				order_state.setText("注销异常");
				order_state_img.setBackgroundResource(R.drawable.icon_order_fail);
			}
			// ~~~~~~~~~~~~进度信息 end~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

			// ~~~~~~~~~~~~~~~订单信息 begin~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
			return_name.setText(info.getAccountName());// 姓名
			// The card money goes through AmountUtils.changeF2Y and is then formatted into the
			// order-money string resource.
			order_money.setText(getString(R.string.hint_text_order_details_money,
					AmountUtils.changeF2Y(info.getCardMoney())));// 卡余额
			String creatTime = info.getOrderTime();
			// Drops the last five characters of the order time, so the value must be at least five
			// characters long or substring throws; for example, a 21-character time shows its
			// first 16 characters.
			creat_time.setText(creatTime.substring(0, creatTime.length() - 5));// 退卡时间
			return_acc.setText(info.getAccountNo());// 退卡账号
			return_serial.setText(info.getOrderNo());// 退卡流水号
			szt_card_no.setText(info.getCardNo());// 卡号
			// ~~~~~~~~~~~~~~~订单信息 end~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		} else {// 获取数据失败
			// Only the status text changes on failure; the other fields keep their layout text.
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

	/**
	 * Bound to bt_back through the click attribute of its IocView annotation.
	 */
	public void BackClick(View v) {
		finish();
	}

}
