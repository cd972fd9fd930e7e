/*
 * Changes the login password. SubmitClick checks the three fields in order, and only when all are
 * filled and the new and confirmation values match does it send a request. That request carries
 * the stored phone number, member id and token, with both passwords passed through
 * SwapCode.MD5_XOR. The shared handler shows a progress dialog during the call and toasts server
 * tips and failures. On a response it clears the saved login config and default preferences, then
 * opens LoginActivity and closes this screen.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanPasswordEdit;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ClearEditText;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class PasswordEditActivity extends BaseActivity {
	@IocView(id = R.id.currentPassword)
	ClearEditText currentPassword;
	@IocView(id = R.id.newPassword)
	ClearEditText newPassword;
	@IocView(id = R.id.surePassword)
	ClearEditText surePassword;

	@IocView(click = "SubmitClick", id = R.id.submit_btn)
	Button btnSubmit;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	private TextView TitleText;

	private ProgressHUD progressDialog = null;
	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_password_edit);

		findView();
		init();

		app = (BaseApplication) getApplication();
		app.addActivity(this);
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

	private void findView() {
		// The title view is looked up directly here instead of through IocView injection, after
		// setAbContentView has set the layout.
		TitleText = (TextView) findViewById(R.id.TitleText);
		TitleText.setText(getString(R.string.change_password));
	}

	private void init() {

	}

	public void SubmitClick(View v) {
		String currentPasswordStr = currentPassword.getText().toString();
		// Validation stops at the first problem and shows one toast: empty current password, then
		// empty new password, then empty confirmation, then mismatch.
		if (StringUtil.isEmpty(currentPasswordStr)) {
			showToast(R.string.current_pwd_null_hint);
		} else {
			String newPasswordStr = newPassword.getText().toString();
			if (StringUtil.isEmpty(newPasswordStr)) {
				showToast(getString(R.string.new_pwd_null_hint));
			} else {
				String surePasswordStr = surePassword.getText().toString();
				if (StringUtil.isEmpty(surePasswordStr)) {
					showToast(R.string.sure_pwd_null_hint);
				} else {
					// The match test ignores surrounding spaces but the untrimmed values are
					// hashed, so a new value "abc " with confirmation "abc" passes this check and
					// "abc " is what gets hashed and sent.
					if (!newPasswordStr.trim().equals(surePasswordStr.trim())) {
						showToast(R.string.two_pwd_not_equals);
					} else {
						RequestBeanPasswordEdit bean = new RequestBeanPasswordEdit();
						AppSaveConfig.readAppConfig();
						bean.setmMobile(AppSaveConfig.phoneNum);
						bean.setmLoginPwd(SwapCode.MD5_XOR(currentPasswordStr));
						bean.setNewPwd(SwapCode.MD5_XOR(newPasswordStr));
						bean.setmMemberId(AppSaveConfig.userID + "");
						bean.setmToken(AppSaveConfig.userToken);

						UserControl.newInstance().editPwd(bean, handler);
					}

				}
			}
		}
	}

	public void BackClick(View v) {
		finish();
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		// Tips and failure tips are shown as toasts before the superclass handling runs.
		protected void onTips(String msg) {
			showToast(msg);
			super.onTips(msg);
		};

		@Override
		protected void onFailureTips(String msg) {
			showToast(msg);
			super.onFailureTips(msg);
		}

		public void onStart() {
			super.onStart();
			// The dialog is dismissed in onFinish, which therefore relies on onStart having run
			// first.
			progressDialog = ProgressHUD.show(PasswordEditActivity.this, getString(R.string.progress_login), true);
		};

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			// The shared HTTP client is cleared through BaseHttp after the dialog is dismissed.
			BaseHttp.clearHttpClient();
		}

		@Override
		protected void onResponse(org.json.JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				// A non-null response is treated as success: stored login data is cleared and
				// reread, all default shared preferences are wiped, and the user must sign in
				// again.
				AppSaveConfig.clearLocation();
				AppSaveConfig.readAppConfig();
				PreferenceUtils.clearPreference(PasswordEditActivity.this,
						PreferenceManager.getDefaultSharedPreferences(PasswordEditActivity.this));

				Intent intent = new Intent(BaseApplication.baseApp, LoginActivity.class);
				// NEW_TASK is set on an intent that is built against the application context
				// rather than this activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		};

		@Override
		protected void onError(JSONObject response) {
			// A toast is shown only for a null error response; a non-null one is left entirely to
			// the superclass handling.
			if (response == null) {
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		}

	};
}
