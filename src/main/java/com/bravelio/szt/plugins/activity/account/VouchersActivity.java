/*
 * Shows the saved user's vouchers. On create it sends one request built from the stored phone,
 * member ID and token. The handler parses the "data" array with Gson into MyVoichersInfo items,
 * then either fills the list or shows the empty view. The adapter is created on the first
 * non-empty result and refreshed with later results.
 */
package com.bravelio.szt.plugins.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.MyVoicherAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.MyVoichersInfo;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VouchersActivity extends BaseActivity {

	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	@IocView(id = R.id.lvvouchers)
	ListView lvvouchers;
	@IocView(id = R.id.noData)
	LinearLayout noData;
	/**
	 * Stays null until the first non-empty result, so refreshList must check it before clearing.
	 */
	private MyVoicherAdapter voicherAdapter;
	private BaseApplication app;
	private ProgressHUD progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_card_vouchers);
		init();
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

	private void init() {
		TitleText.setText(R.string.vouchers);
		getList();
	}

	private void getList() {
		RequestBeanUser reqBean = new RequestBeanUser();
		// Loads the stored config first so phoneNum, userID and userToken match the last saved
		// login, and the numeric ID is sent as a string.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmMemberId(String.valueOf(AppSaveConfig.userID));
		reqBean.setmToken(AppSaveConfig.userToken);
		UserControl.newInstance().myVouchers(reqBean, handler);
	}

	/**
	 * A null or empty list switches to the empty view. Otherwise the list is made visible and the
	 * adapter is either created with lmList or given the new data.
	 */
	private void refreshListView(List<MyVoichersInfo> lmList) {
		if (lmList == null || lmList.isEmpty()) {
			refreshList();
		} else {
			noData.setVisibility(View.GONE);
			lvvouchers.setVisibility(View.VISIBLE);
			if (voicherAdapter == null) {
				voicherAdapter = new MyVoicherAdapter(VouchersActivity.this, lmList);
				lvvouchers.setAdapter(voicherAdapter);
			} else {
				voicherAdapter.refreshData(lmList);
			}
		}
	}

	/**
	 * Clears any old rows before hiding the list, so stale vouchers do not stay in the adapter.
	 */
	private void refreshList() {
		if (voicherAdapter != null) {
			voicherAdapter.clear();
		}
		noData.setVisibility(View.VISIBLE);
		lvvouchers.setVisibility(View.GONE);
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(VouchersActivity.this, getString(R.string.progress_loading), true);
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
				// A missing or non-array "data" gives null here, and refreshListView treats that
				// like an empty list.
				JSONArray objectData = response.optJSONArray("data");
				// The TypeToken keeps the element type, so Gson builds MyVoichersInfo objects
				// rather than generic maps.
				List<MyVoichersInfo> voichers = objectData == null ? null : gson.<List<MyVoichersInfo>>fromJson(objectData.toString(), new TypeToken<List<MyVoichersInfo>>() {
				}.getType());
				refreshListView(voichers);
			}
		}

		@Override
		protected void onError(JSONObject response) {
			// Only a null error response gets a toast here, and other errors are left to the base
			// handler.
			if (response == null) {
				ToastUtil.showShort(VouchersActivity.this, R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};

	public void BackClick(View v) {
		finish();
	}
}
