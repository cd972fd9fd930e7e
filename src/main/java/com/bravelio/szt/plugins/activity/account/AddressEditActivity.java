/*
 * Form for adding a delivery address or editing one. If the intent carries "address_model", the
 * fields are prefilled and saving sends an update for that model's maId; otherwise saving creates
 * a new address. saveAddress checks the fields in order (address, contact name, phone, zip code)
 * and stops at the first failure with a toast. The handler shows progress and blocks repeat saves
 * through canClick while the request runs. On success it returns
 * AddressActivity.ADDRESS_RESULTTCODE and closes, which makes the list screen reload.
 */
package com.bravelio.szt.plugins.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.AddressResponse;
import com.bravelio.szt.plugins.model.RequestBeanAddress;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 账户-编辑配送地址
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.deliveryName)
	EditText deliveryName;

	@IocView(id = R.id.mobile)
	EditText mobile;

	@IocView(id = R.id.postalcode)
	EditText postalcode;

	@IocView(id = R.id.addressDetail)
	EditText addressDetail;

	@IocView(id = R.id.saveBtn)
	Button saveBtn;

	private AddressResponse model;// 如果非空则为修改地址
    /**
     * Cleared in the handler's onStart and set again in onFinish, so taps on save during a request
     * are ignored.
     */
    private boolean canClick=true;
	private ProgressHUD progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_address_edit);
		init();
	}

	private void init() {
		// A null result means no model was passed, and the screen works in add mode.
		model = (AddressResponse) getIntent().getSerializableExtra("address_model");// 获取传递过来的地址model

		saveBtn.setOnClickListener(this);

		if (model == null) {
			TitleText.setText(R.string.add_address);
		} else {
			TitleText.setText(R.string.address_edit);
			deliveryName.setText(model.getName());
			mobile.setText(model.getPhone());
			postalcode.setText(model.getZipcode());
			addressDetail.setText(model.getAddress());
		}
	}

	private void saveAddress() {
		// Trimming turns input made only of spaces into an empty string, so it fails the emptiness
		// check.
		final String address = addressDetail.getText().toString().trim();
		if (StringUtil.isEmpty(address)) {
			ToastUtil.showShort("请输入地址",this);
			return;
		}else{
			if (!StringUtil.isCommonCharacter(address)) {
				ToastUtil.showShort("地址"+getString(R.string.illegal_character));
				return;
			}
		}
		final String contactsName = deliveryName.getText().toString().trim();
		if (StringUtil.isEmpty(contactsName)) {
			ToastUtil.showShort("请输入收货人姓名",this);
			return;
		}else{
			if(!StringUtil.isCommonCharacter(contactsName)){
				ToastUtil.showShort("收货人姓名"+getString(R.string.illegal_character));
				return;
			}

		}
		final String contactsTel = mobile.getText().toString().trim();
		if (StringUtil.isEmpty(contactsTel)) {
			ToastUtil.showShort("请输入收货人手机号码",this);
			return;
		}else if (!StringUtil.isMobileNumber(contactsTel)) {
			showToast(getString(R.string.toast_phone_is_error));
			return;
		}
		// The zip code is only checked for being empty; no format check is applied here.
		final String zipcode = postalcode.getText().toString().trim();
		if (StringUtil.isEmpty(zipcode)) {
			ToastUtil.showShort("请输入邮编",this);
			return;
		}
		RequestBeanAddress reqBean=new RequestBeanAddress();
		AppSaveConfig.readAppConfig();
		reqBean.setMobile(AppSaveConfig.phoneNum);
		reqBean.setMemberId(AppSaveConfig.userID+"");
		reqBean.setContactsTel(contactsTel);
		reqBean.setAddress(address);
		reqBean.setContactsName(contactsName);
		reqBean.setZipcode(zipcode);
		reqBean.setmToken(AppSaveConfig.userToken);

		// The model passed in decides the request: no model creates an address, a model updates
		// the record its maId names.
		if (model == null) {
			UserControl.newInstance().saveAddressInfo(reqBean, handler);

		} else {
			reqBean.setMaId(model.getMaId());
			UserControl.newInstance().updateAddressInfo(reqBean, handler);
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

	public void BackClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saveBtn:
				if(canClick){
					saveAddress();
				}
				break;
			default:
				break;
		}
	}
	private SimpleResponseHandler handler = new SimpleResponseHandler(this){
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(AddressEditActivity.this,getString(R.string.progress_loading),true);
			canClick=false;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			canClick=true;
		}

		@Override
		protected void onResponse(JSONObject object) {
			super.onResponse(object);
			// Tells the list screen to reload.
			setResult(AddressActivity.ADDRESS_RESULTTCODE);
			finish();
		}
		@Override
		protected void onError(JSONObject object) {
			// Only a missing error body gets the server-error toast here; the form stays open in
			// both cases so the user can try again.
			if(object==null) {
				ToastUtil.showShort(AddressEditActivity.this,R.string.toast_server_exceptions);
			}
			super.onError(object);
		}
	};

}
