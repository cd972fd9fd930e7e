/*
 * Lists the member's delivery addresses in a swipe list and lets the user add, edit, delete or
 * choose the default one. getData sends the saved phone number, token and member id; the handler
 * turns data.memberAddressList into AddressResponse objects, keeps them in mList and shows either
 * the list or the no-data view. Add and edit open AddressEditActivity for a result, and a save
 * there makes this screen call getData again. Delete and set-default come from the adapter through
 * AddressCallBackInterface and go through delHandler, whose success also reloads the list.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.AddressListAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.AddressResponse;
import com.bravelio.szt.plugins.model.RequestBeanAccout;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户-配送地址
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, AddressListAdapter.AddressCallBackInterface {

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.list)
	SwipeListView list;

	@IocView(id = R.id.addBtn)
	TextView addBtn;

	@IocView(id = R.id.noData)
	LinearLayout noData;

	private AddressListAdapter mAdapter;

	private Context mContext;

	private ProgressHUD progressDialog = null;
	/**
	 * Used both as the request code and as the result code AddressEditActivity returns after a
	 * save (it calls setResult(ADDRESS_RESULTTCODE)), which makes this screen reload.
	 */
	public static final int ADDRESS_RESULTTCODE = 10;// 地址编辑返回码
	/**
	 * The last list parsed from a reply. onError redraws with it, so a failed reload keeps the
	 * previous addresses, or shows the no-data view if none were ever loaded (null).
	 */
	private List<AddressResponse> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_address);
		mContext = this;
		init();
	}

	private void init() {
		TitleText.setText(R.string.delivery_address);

		getData();

		addBtn.setOnClickListener(this);

		// 获取屏幕的宽度
		int Width = AppConfig.phoneWidth;
		// Integer arithmetic divides first. Example: a width of 1080 gives 1080 / 4 = 270, then
		// 270 * 3 = 810.
		list.setOffsetLeft(Width / 4 * 3);

		// Starts with no data; refreshView fills it through refreshData once a non-empty reply
		// arrives.
		mAdapter = new AddressListAdapter(mContext, null, this);
		list.setAdapter(mAdapter);
	}

	private void getData() {
		RequestBeanAccout reqBean = new RequestBeanAccout();
		AppSaveConfig.readAppConfig();
		reqBean.setMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setMemberId(AppSaveConfig.userID + "");
		UserControl.newInstance().AccountAddressInfo(reqBean, handler);
	}

	private void refreshView(List<AddressResponse> addressList) {
		// A null list, or one with no entries, hides the list and shows the no-data view.
		if (null == addressList || addressList.size() <= 0) {
			noData.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			noData.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mAdapter.refreshData(addressList);
		}
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(this){
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(AddressActivity.this,getString(R.string.progress_loading),true);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}
		@Override
		protected void onResponse(JSONObject object) {
			super.onResponse(object);
			if(object != null){
				JSONObject o=object.optJSONObject("data");
				List<AddressResponse> addressList=new ArrayList<AddressResponse>();
				JSONArray arrayData = o.optJSONArray("memberAddressList");

				for (int i = 0; i< arrayData.length(); i++){
					AddressResponse address = new AddressResponse();
					JSONObject addressData=arrayData.optJSONObject(i);
					address.setAddress(addressData.optString("address"));
					address.setMaId(addressData.optString("maId"));
					address.setName(addressData.optString("contactsName"));
					address.setPhone(addressData.optString("contactsTel"));
					address.setMemberId(addressData.optString("memberId"));
					address.setZipcode(addressData.optString("zipcode"));
					// Only a flag of exactly 1 marks the default address. Any other value,
					// including a missing field that optInt reads as 0, gives false.
					int flag = addressData.optInt("flag");
					address.setFlag(flag == 1?true:false);
					addressList.add(address);
				}
				mList = addressList;
				refreshView(addressList);
			}
			else{
				return;
			}
		}
		@Override
		protected void onError(JSONObject object) {
			if(object==null) {
				ToastUtil.showShort(AddressActivity.this,R.string.toast_server_exceptions);
			}
			refreshView(mList);

			super.onError(object);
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
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addBtn:
				Intent intent = new Intent(this, AddressEditActivity.class);
				startActivityForResult(intent,ADDRESS_RESULTTCODE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Only the result code is checked. Leaving the editor without saving gives RESULT_CANCELED
		// (0), so the list is not reloaded.
		if (responseCode == ADDRESS_RESULTTCODE) {// 返回码
			getData();
		}
		super.onActivityResult(requestCode, responseCode, data);
	}
	@Override
	public void delete(String id) {
		// Closes any swiped-open row before the request, so no row stays open while the list
		// reloads.
		list.closeOpenedItems();

		RequestBeanAccout reqest=new RequestBeanAccout();
		AppSaveConfig.readAppConfig();
		reqest.setmToken(AppSaveConfig.userToken);
		reqest.setMobile(AppSaveConfig.phoneNum);
		reqest.setMaId(id);
		UserControl.newInstance().deletAddressInfo(reqest, delHandler);
	}

	@Override
	public void setDefaultAddress(String maId) {
		RequestBeanAccout reqBean = new RequestBeanAccout();
		AppSaveConfig.readAppConfig();
		reqBean.setMobile(AppSaveConfig.phoneNum);
		reqBean.setMemberId(AppSaveConfig.userID + "");
		reqBean.setMaId(maId);
		reqBean.setmToken(AppSaveConfig.userToken);
		// Reuses delHandler, so a successful change also triggers getData and the list shows the
		// new default. No progress dialog is shown for this request.
		UserControl.newInstance().updateDefaultAddress(reqBean, delHandler);
	}

	@Override
	public void updateAddress(AddressResponse model) {
		Intent intent = new Intent(this, AddressEditActivity.class);
		intent.putExtra("address_model", model);
		startActivityForResult(intent,ADDRESS_RESULTTCODE);
	}
	/**
	 * Shared by delete and set-default. Unlike the main handler it shows no progress dialog; any
	 * successful reply reloads the whole list through getData.
	 */
	private SimpleResponseHandler delHandler = new SimpleResponseHandler(this){
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		protected void onResponse(JSONObject object) {
			super.onResponse(object);
			getData();
		}

		@Override
		protected void onError(JSONObject object) {
			if(object==null) {
				ToastUtil.showShort(AddressActivity.this,R.string.toast_server_exceptions);
			}
			super.onError(object);
		}
	};
}
