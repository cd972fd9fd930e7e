/*
 * Runs one phone-number form in one of three modes, picked from the "skipType" intent extra:
 * registering, resetting a forgotten password, or changing the password. Fields are validated in a
 * fixed order before a request goes out through UserControl, and each request has its own
 * SimpleResponseHandler that shows a ProgressHUD while it runs. A verification code is requested
 * first, and when the server confirms it, a countdown keeps the code button disabled. A successful
 * register or reset shows a dialog whose button logs in with the same phone and password, and a
 * successful login saves the session and opens MainActivity.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TaoButtonPopDialog;
import com.bravelio.szt.plugins.global.Constant;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ClearEditText;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	//注册
	public static final int skip_register = 1;
	//忘记密码
	public static final int skip_forget = 2;
	//更改密码
	public static final int skip_change = 3;

	/**
	 * This view has no annotation, so findView looks it up, and findView must run before the mode
	 * switch in onCreate sets its text.
	 */
	private TextView TitleText;
	/**
	 * Each click name matches a public method below that takes a View, and nothing in this class
	 * calls those methods directly, so keep both names identical when renaming.
	 */
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(click = "SubmitClick", id = R.id.submit_btn)
	Button btnSubmit;

	@IocView(id = R.id.is_show)
	CheckBox isShow;

	@IocView(click = "GetAuthClick", id = R.id.btn_get_auth)
	Button btnGetAuth;

	@IocView(id = R.id.register_et_Phone)
	ClearEditText etPhone;
	@IocView(id = R.id.register_et_auth)
	EditText etAuth;
	@IocView(id = R.id.register_et_Pwd)
	EditText etPass;

	@IocView(id = R.id.agree_line)
	LinearLayout agreeLine;
	@IocView(id = R.id.condition_textView)
	TextView conditionText;
	@IocView(id = R.id.agree_checkBox)
	CheckBox isAgree;
	@IocView(click = "privacyClick",id = R.id.privacy)
	TextView privacy;
	@IocView(click = "tosClick",id = R.id.tos)
	TextView tos;


	/**
	 * Created in init, before any code request can finish, and started only after the server
	 * confirms that a code was sent.
	 */
	private TimeCount timeCount;
	private BaseApplication app;
	private boolean DialogIsShow = false;
	
	/**
	 * Defaults to registration when the extra is absent. It is read once in onCreate, and every
	 * submit, code request and success dialog checks it afterwards.
	 */
	private int skipType = skip_register;
	
	/**
	 * All three handlers share this field: each onStart replaces it with a new HUD and the
	 * matching onFinish dismisses it, so onFinish depends on onStart having run first.
	 */
	private ProgressHUD progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_register);
		findView();
		Intent i = getIntent();
		skipType = i.getIntExtra("skipType", skip_register);
		if (skipType == skip_register) {
			TitleText.setText(R.string.register);
			etPass.setHint("请输入登陆密码");
			btnSubmit.setText(R.string.ensure);
		} else if (skipType == skip_forget) {
			TitleText.setText(R.string.forget);
			etPass.setHint("请输入新密码");
			agreeLine.setVisibility(View.GONE);
		} else if (skipType == skip_change) {
			TitleText.setText(R.string.change_password);
			etPass.setHint("请输入新密码");
			agreeLine.setVisibility(View.GONE);
			// In change mode the phone field is filled from the saved config, so readAppConfig
			// must run first to load phoneNum.
			AppSaveConfig.readAppConfig();
			etPhone.setText(AppSaveConfig.phoneNum);
		}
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
		TitleText = (TextView) findViewById(R.id.TitleText);
	}

	private void init() {
		// Ticks every second over Constant.SHOW_GET_AUTH_CODE_TIME milliseconds, and onTick
		// divides by 1000 so the button shows whole seconds left.
		timeCount = new TimeCount(Constant.SHOW_GET_AUTH_CODE_TIME, 1000);
		// Toggling isShow switches the password field between plain and masked text without
		// clearing what was typed.
		isShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, showing only that toast. For example, a
	 * valid phone and code with password "abc12" fails the length check (5 < 6) before verifyPass
	 * runs. The request is built only when every check passes.
	 */
	public void SubmitClick(View v) {
		if (StringUtil.isEmpty(etPhone.getText().toString())) {
			showToast(R.string.toast_phone_is_null);
		} else if (!StringUtil.isMobileNumber(etPhone.getText().toString())) {
			showToast(getString(R.string.toast_phone_is_error));
		} else if (StringUtil.isEmpty(etAuth.getText().toString())) {
			showToast(R.string.toast_auth_is_null);
		} else if (StringUtil.isEmpty(etPass.getText().toString())) {
			showToast(R.string.toast_pwd_is_null);
		} else if (etPass.getText().toString().length() < 6) {
			showToast(R.string.toast_pwd_is_short);
		} else if (!(StringUtil.verifyPass(etPass.getText().toString()))) {
			showToast(R.string.toast_pwd_is_error);
		} else if(!isAgree.isChecked()){
			showToast(R.string.toast_agreement_no_check);
		} else {
			RequestBeanUser pams = new RequestBeanUser();
			// Reloads the saved config so the token sent is the latest stored userToken.
			AppSaveConfig.readAppConfig();
			pams.setmMobile(etPhone.getText().toString());
			// The password is sent only in SwapCode.MD5_XOR form, and login applies the same call,
			// so both must change together.
			pams.setmLoginPwd(SwapCode.MD5_XOR(etPass.getText().toString()));
			pams.setmCaptcha(etAuth.getText().toString());
			pams.setmToken(AppSaveConfig.userToken);
			// Captcha type "0" is used for registration and "1" for both reset modes, the same
			// values GetAuthClick sends, so the code requested matches the code submitted.
			// Registration also sends member type "6".
			if (skipType == skip_register) {
				pams.setmCaptchaType("0");
				pams.setMemberType("6");
				// Both branches report to handlerRegister, which reads skipType again to pick the
				// success dialog.
				UserControl.newInstance().Register(pams, handlerRegister);
			} else if (skipType == skip_forget || skipType == skip_change) {
				pams.setmCaptchaType("1");
				UserControl.newInstance().ForgetPwd(pams, handlerRegister);
			}
		}
	}

	/**
	 * Logs in with whatever is still in the phone and password fields, and sends nothing if either
	 * is empty. The success dialogs call it.
	 */
	private void login(){
		if (!StringUtil.isEmpty(etPhone.getText().toString()) && !StringUtil.isEmpty(etPass.getText().toString())) {
			RequestBeanUser loginB = new RequestBeanUser();
			loginB.setmMobile(etPhone.getText().toString());
			loginB.setmLoginPwd(SwapCode.MD5_XOR(etPass.getText().toString()));
			UserControl.newInstance().Login(loginB, handlerLogin);
		}
	}
	@SuppressWarnings("deprecation")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button text, background and clickability that the code handler's
			// success changed.
			cancel();
			btnGetAuth.setText(getString(R.string.btn_text_get_auth_r));
			btnGetAuth.setBackgroundResource(R.drawable.selector_submit_btn_small);
			btnGetAuth.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is disabled again on every tick so the button stays locked for the
			// whole countdown; for example, 59400 ms left shows 59.
			btnGetAuth.setClickable(false);
			btnGetAuth.setText(getString(R.string.btn_text_get_auth_m,millisUntilFinished / 1000));
		}
	}

	private SimpleResponseHandler handlerGetAuth = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RegisterActivity.this, getString(R.string.progress_get), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			BaseHttp.clearHttpClient();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			showToast(R.string.toast_get_auth_succeed);
			// The button is disabled and greyed before the timer starts, and only
			// TimeCount.onFinish enables it again.
			btnGetAuth.setClickable(false);
			btnGetAuth.setBackgroundResource(R.drawable.corner_round_bg_gray);
			timeCount.start();
		}

		@Override
		protected void onError(JSONObject response) {
			super.onError(response);
		}
	};
	private SimpleResponseHandler handlerRegister = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RegisterActivity.this, getString(R.string.progress_loading), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			BaseHttp.clearHttpClient();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			TaoButtonPopDialog dialog = null;
			// Each known mode builds a dialog whose button calls login, and forget and change
			// share the reset message. The dialog stays null only for an unknown skipType, and
			// then nothing is shown.
			switch (skipType) {
				case skip_register:
					dialog = new TaoButtonPopDialog(RegisterActivity.this,
							R.style.guideDialog,
							getString(R.string.toast_register_succeed),
							"",
							getString(R.string.ensure),
							true,
							new TaoButtonPopDialog.BtnCallBack() {

								@Override
								public void buttonEvent() {
									login();
								}
							});
					break;
				case skip_forget:
					dialog = new TaoButtonPopDialog(RegisterActivity.this,
							R.style.guideDialog,
							getString(R.string.toast_reset_pwd_succeed),
							"",
							getString(R.string.ensure),
							true,
							new TaoButtonPopDialog.BtnCallBack() {

								@Override
								public void buttonEvent() {
									login();
								}
							});
					break;
				case skip_change:
					dialog = new TaoButtonPopDialog(RegisterActivity.this,
							R.style.guideDialog,
							getString(R.string.toast_reset_pwd_succeed),
							"",
							getString(R.string.ensure),
							true,
							new TaoButtonPopDialog.BtnCallBack() {

								@Override
								public void buttonEvent() {
									login();
								}
							});
					break;
			}
			if (dialog != null){
				dialog.show();
			}
		}

		@Override
		protected void onError(JSONObject response) {
			super.onError(response);
		}
	};
	
	private SimpleResponseHandler handlerLogin = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RegisterActivity.this, getString(R.string.progress_login), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			BaseHttp.clearHttpClient();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {

				showToast(R.string.toast_login_succeed);
				// The token comes from the top-level "token" key, while memberId comes from the
				// nested "data" object.
				JSONObject objectData = response.optJSONObject("data");
				AppSaveConfig.phoneNum = etPhone.getText().toString();
				AppSaveConfig.userToken = response.optString("token");
				AppSaveConfig.userID = objectData.optLong("memberId");
				// The fields are set on AppSaveConfig first and then persisted in one
				// saveAppConfig call.
				AppSaveConfig.saveAppConfig();

				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity
				// from the back stack, and finish removes this form as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onError(JSONObject response) {
			// A null response gets a generic server error toast, and other errors are left to the
			// base handler.
			if (response == null) {
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};
	
	public void GetAuthClick(View v) {
		// The empty check trims spaces, but the format check and the request use the untrimmed
		// text.
		if (StringUtil.isEmpty(etPhone.getText().toString().trim())) {
			showToast(getString(R.string.toast_phone_is_null));
		} else if (!StringUtil.isMobileNumber(etPhone.getText().toString())) {
			showToast(getString(R.string.toast_phone_is_error));
		} else {
			RequestBeanUser loginB = new RequestBeanUser();
			if (skipType == skip_register) {
				loginB.setmCaptchaType("0");
			} else if (skipType == skip_forget || skipType == skip_change) {
				loginB.setmCaptchaType("1");
			}
			loginB.setmMobile(etPhone.getText().toString());
			UserControl.newInstance().GetAuth(loginB, handlerGetAuth);
		}
	}

	public void BackClick(View v) {
		finish();
	}

	public void privacyClick(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// privacy and tos open bundled HTML assets in WebViewActivity through the "web_url" extra.
		intent.putExtra("web_url", "file:///android_asset/html/privacy_policy.html");
		startActivity(intent);
	}

	public void tosClick(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("web_url", "file:///android_asset/html/TOS.html");
		startActivity(intent);
	}
}
