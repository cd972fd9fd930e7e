/*
 * Shows the card stored in BaseApplication (type, number and balance) and, when the bind button is
 * tapped, sends a request to bind that card to the stored user. The reply arrives in bindHandler,
 * which shows a progress HUD while the call runs. On success it marks ServeFragment for refresh,
 * returns result code 10 and closes. The fields baseApp and app both hold the same Application
 * object.
 */
package com.bravelio.szt.plugins.activity.card;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.fragment.ServeFragment;
import com.bravelio.szt.plugins.model.RequestBeanBindCard;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class BindCardDetailsActivity extends BaseActivity {

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.card_type)
	TextView cardType;

	@IocView(id = R.id.card_num)
	TextView cardNum;

	@IocView(id = R.id.card_money)
	TextView cardMoney;

	@IocView(click = "BindClick", id = R.id.bind_btn)
	Button bind_btn;

	private BaseApplication baseApp;
	private BaseApplication app;
	private ProgressHUD progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_bind_card_details);
		app = (BaseApplication) getApplication();
		init();
		refreshView();
	}

	private void init() {
		baseApp = (BaseApplication) getApplication();
		TitleText.setText(R.string.card_detail);
	}

	private void refreshView() {
		// Only type 1 gets a label here; any other type leaves the card_type view with the text
		// set in the layout.
		int type = baseApp.getCardType();
		if (type == 1) {
			cardType.setText("深圳通普通卡");
		}
		cardNum.setText(getString(R.string.hint_text_card_num,baseApp.getCardNo()));
		// The balance goes through AmountUtils.changeF2Y, gets "元" appended, and is rendered with
		// Html.fromHtml, so the string resource can style it.
		cardMoney.setText(Html.fromHtml(getString(R.string.hint_text_card_money, AmountUtils
				.changeF2Y(baseApp.getOverMoney())+"元")));
	}

	/**
	 * 绑卡请求
	 */
	private void BindCard() {
		RequestBeanBindCard reqBean = new RequestBeanBindCard();
		// Reloads the saved config so the request carries the current phone number and token.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmCardNo(app.getCardNo());
		reqBean.setmCardMoney(app.getOverMoney());
		reqBean.setmCardCode(app.getCardId());
		// The card type is always sent as NORMAL_CARD and the status as "1", whatever getCardType
		// returned.
		reqBean.setmCardType(CardTypeEnum.NORMAL_CARD.getCardType()+"");
		reqBean.setmCardStatus("1");
		UserControl.newInstance().BindMySzt(reqBean, bindHandler);
	}

	/**
	 * A field initializer, so it is built before onCreate, with this activity passed as the
	 * handler's context.
	 */
	private SimpleResponseHandler bindHandler = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(BindCardDetailsActivity.this,
					getString(R.string.progress_loading), true);
		}

		public void onFinish() {
			super.onFinish();
			// Relies on onStart having run first, since that is where progressDialog is created.
			progressDialog.dismiss();
		};

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			// Any non-null response counts as a successful bind.
			if (response != null) {
				ServeFragment.isRefresh = true;
				ToastUtil.showShort("绑卡成功", BindCardDetailsActivity.this);
				// Result code 10 matches BindCardHomeActivity.resultCode, so that activity
				// forwards the result and closes too.
				setResult(10, getIntent());
				BindCardDetailsActivity.this.finish();
			}
		}

		@Override
		protected void onError(JSONObject response) {
			// Only a null error body shows the generic server toast; a non-null body is left to
			// the superclass.
			if (response == null) {
				ToastUtil.showShort(BindCardDetailsActivity.this,
						R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};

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

	public void BackClick(View v) {
		BindCardDetailsActivity.this.finish();
	}

	public void BindClick(View v) {
		BindCard();
	}
}
