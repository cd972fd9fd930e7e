/*
 * Account security screen with two actions: changing the password and logging out. The password
 * row opens PasswordEditActivity and records a click event. The logout button first asks for
 * confirmation in a two-button dialog, and only its confirm callback sends the logout request with
 * the saved phone number and token. On a non-null reply the handler wipes the saved login data and
 * default preferences, reports resultCode to the caller and closes the screen.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 账户-账户安全
 */
public class AccountSecurityActivity extends BaseActivity {

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.change_password_rl, click = "changePasswordClick")
	RelativeLayout change_password_rl;

	@IocView(id = R.id.logout_btn, click = "logoutClick")
	Button logoutBtn;

	private BaseApplication app;

	public static final int requestCode = 5;

	/**
	 * Passed to setResult after a successful logout, so a caller that started this screen for a
	 * result can tell that the user logged out.
	 */
	public static final int resultCode = 6;

	private ProgressHUD progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_account_security);
		init();

		// Registers the screen with the application object, which keeps its own list of
		// activities.
		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	private void init() {
		TitleText.setText(R.string.account_securit);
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

	public void changePasswordClick(View v) {
		Intent intent = new Intent(this, PasswordEditActivity.class);
		startActivity(intent);

		EventCount.onEvent(this, "modify_password_click_event");
	}

	public void logoutClick(View v) {
		showEnsureDialog();
	}

	public void BackClick(View v) {
		finish();
	}

	/**
	 * 确认注销登录的对话框
	 */
	private void showEnsureDialog() {
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(this, R.style.guideDialog, "小淘提示", "是否确定注销登录！", getString(R.string.ensure),
				new TwoButtonTipsDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {
						RequestBeanUser logoutB = new RequestBeanUser();
						AppSaveConfig.readAppConfig();
						logoutB.setmMobile(AppSaveConfig.phoneNum);
						logoutB.setmToken(AppSaveConfig.userToken);
						// The same handler drives the progress dialog and the logout result for
						// this request.
						UserControl.newInstance().Logout(logoutB, handler);
					}
				});
		dialog.show();
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(AccountSecurityActivity.this, getString(R.string.progress_loading), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		@Override
		protected void onResponse(JSONObject object) {
			super.onResponse(object);

			if (object != null) {// 为空的话，会抛出空指针异常
				// Clears the stored login data, then re-reads it so AppSaveConfig's static fields
				// reflect the cleared state and not the old account.
				AppSaveConfig.clearLocation();
				AppSaveConfig.readAppConfig();
				PreferenceUtils.clearPreference(AccountSecurityActivity.this, PreferenceManager.getDefaultSharedPreferences(AccountSecurityActivity.this));
				ToastUtil.showShort("注销成功！", AccountSecurityActivity.this);
				setResult(resultCode, getIntent());
				finish();
			}
		}

		@Override
		protected void onError(JSONObject object) {
			// With no error body the screen shows a server-error toast and closes. With an error
			// body only the base handling runs and the screen stays open.
			if (object == null) {
				showToast(R.string.toast_server_exceptions);
				finish();
			}
			super.onError(object);
		}

	};

}
