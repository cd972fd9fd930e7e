/*
 * Runs the login screen. It checks the phone and password, sends the login through UserControl,
 * and on success stores the phone, token, member id and openId in AppSaveConfig. Where it goes
 * next depends on LoginType, which is read from the LOGIN_TYPE extra. The register and forgot
 * password links both open RegisterActivity, told apart by skipType. Back goes through the
 * application's exit method.
 */
package com.bravelio.szt.plugins.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;

/**
 * 描述：登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * REQUEST_LOGIN, REQUEST_VERIFY and FromSharkey are the LOGIN_TYPE values the success branch
     * knows. Any other value still saves the credentials but leaves the screen open.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_VERIFY = 2;


    /**
     * LOGIN_TAG is the broadcast action sent after a REQUEST_VERIFY login. LOGIN_TYPE is the
     * intent extra key that selects the mode.
     */
    public static final String LOGIN_TAG = "LOGIN_TAG";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";

    public static final int requestCode = 3;
    /**
     * This is the result code handed back to the caller after a REQUEST_VERIFY login.
     */
    public static final int resultCode = 4;

    public static final int FromSharkey = 8;

    /**
     * Defaults to REQUEST_LOGIN and is replaced in init from the launching intent.
     */
    private int LoginType = REQUEST_LOGIN;


    TextView register;
    TextView forgetPwd;
    Button login_btn;
    EditText etPhone;
    EditText etPass;
    CheckBox isShow;
    private Activity mContext;

    private BaseApplication app;

    private ProgressHUD progressDialog = null;
    /**
     * The callback object for the login request. Its onFinish runs whether the login succeeds or
     * fails.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(LoginActivity.this, getString(R.string.progress_login), true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
            // After every attempt the HTTP client is cleared through BaseHttp.clearHttpClient,
            // right after the dialog closes.
            BaseHttp.clearHttpClient();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                // The phone number saved here is read again from the input field, not taken from
                // the request object.
                AppSaveConfig.savePhoneNo(etPhone.getText().toString());
                ToastUtil.showShort(mContext, R.string.toast_login_succeed);
                JSONObject objectData = response.optJSONObject("data");
                AppSaveConfig.phoneNum = etPhone.getText().toString();
                // The token comes from the top level of the reply, while memberId and openId come
                // from its "data" object. saveAppConfig runs only after all four static fields are
                // assigned, so it stores the new values.
                AppSaveConfig.userToken = response.optString("token");
                AppSaveConfig.userID = objectData.optLong("memberId");
                AppSaveConfig.openId = objectData.optString("openId");
                AppSaveConfig.saveAppConfig();

                if (LoginType == REQUEST_VERIFY) {
                    // A verify login returns resultCode 4 with the original intent and broadcasts
                    // LOGIN_TAG before closing.
                    LoginActivity.this.setResult(resultCode, getIntent());
                    Intent intentBroad = new Intent(LOGIN_TAG);
                    sendBroadcast(intentBroad);
                    finish();
                } else if ((LoginType == REQUEST_LOGIN)) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // CLEAR_TOP lets an existing MainActivity in the task be reused, with the
                    // screens above it removed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (LoginType == FromSharkey) {
                    // FromSharkey is used both as the mode and as the result code handed back,
                    // here 8.
                    LoginActivity.this.setResult(FromSharkey, getIntent());
                    finish();
                }
            }
        }

        @Override
        protected void onError(JSONObject response) {
            if (response == null) {
                // Same rule as the other screens: a toast appears only when no body came back.
                ToastUtil.showShort(mContext, R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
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

    private void init() {
        register = (TextView) findViewById(R.id.register_btn);
        forgetPwd = (TextView) findViewById(R.id.forget_passwd);
        login_btn = (Button) findViewById(R.id.login_btn);
        etPhone = (EditText) findViewById(R.id.login_et_Phone);
        etPass = (EditText) findViewById(R.id.login_et_Pwd);
        isShow = (CheckBox) findViewById(R.id.is_show);
        register.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        // The mode is read before the listeners can fire, falling back to REQUEST_LOGIN when the
        // extra is absent.
        LoginType = getIntent().getIntExtra(LOGIN_TYPE, REQUEST_LOGIN);

        isShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When the box is checked the password shows as plain text through
                // HideReturnsTransformationMethod. When it is unchecked,
                // PasswordTransformationMethod masks it again.
                if (isChecked) {// 隐藏密码为明文
                    etPass.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {// 显示密码为小黑点
                    etPass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        // Fills in the last saved phone number, if there is one, so a returning user types only
        // the password.
        if (StringUtil.isNotEmpty(AppSaveConfig.getPhoneNo())) {
            etPhone.setText(AppSaveConfig.getPhoneNo());
        }
    }

    public void LoginClick() {
        // Checks run in order: empty phone, then a malformed phone according to
        // StringUtil.isMobileNumber, then an empty password. The first failure shows its toast and
        // no request is sent.
        if (StringUtil.isEmpty(etPhone.getText().toString())) {
            ToastUtil.showShort(mContext, R.string.toast_phone_is_null);
        } else if (!StringUtil.isMobileNumber(etPhone.getText().toString())) {
            ToastUtil.showShort(mContext, R.string.toast_phone_is_error);
        } else if (StringUtil.isEmpty(etPass.getText().toString())) {
            ToastUtil.showShort(mContext, R.string.toast_pwd_is_null);
        } else {
            final RequestBeanUser loginB = new RequestBeanUser();
            loginB.setmMobile(etPhone.getText().toString());
            // The phone is sent as typed, but the password goes through SwapCode.MD5_XOR before it
            // is placed in the request.
            loginB.setmLoginPwd(SwapCode.MD5_XOR(etPass.getText().toString()));
            UserControl.newInstance().Login(loginB, handler);
            // The login event is counted only when a request is actually sent.
            EventCount.onEvent(this, "login_click_event");
        }
    }

    public void registerClick() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // skipType 1 means registration and 2 means password reset. Both use RegisterActivity.
        intent.putExtra("skipType", 1);
        startActivity(intent);
        EventCount.onEvent(this, "register_click_event");
    }

    public void forgetPwdClick() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("skipType", 2);
        startActivity(intent);
        EventCount.onEvent(this, "forget_password_click_event");
    }

    @Override
    public void onBackPressed() {
        // Back goes to BaseApplication.baseApp.exit instead of the default finish, so it does not
        // just return to an earlier screen.
        BaseApplication.baseApp.exit(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three controls and dispatches by view id.
        switch (v.getId()) {
            case R.id.login_btn:
                LoginClick();

                break;

            case R.id.register_btn://用户注册
                registerClick();
                break;

            case R.id.forget_passwd://忘记密码
                forgetPwdClick();
                break;
            default:
                break;

        }

    }

}
