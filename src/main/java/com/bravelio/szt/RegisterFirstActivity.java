/*
 * First registration step: collects a phone number and password, checks them locally, then asks
 * the server to send an SMS code. registerNextBtn reads the fields and builds two matchers;
 * judgmentMobile then returns either a message or the "return" sentinel. On the sentinel a
 * progress dialog is shown and thread() sends the request with _pcb as callback. The callback
 * stores seq and msgStr in fields and posts to handler, which either opens RegisterSecondActivity
 * with mobile, password and seq extras or toasts msgStr.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.RegisterSeq;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.Struct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFirstActivity extends Activity {
	/**
	 * Set in onCreate so that RegisterSecondActivity can finish this page once registration
	 * succeeds.
	 */
	public static RegisterFirstActivity INSTANCE = null;
	private String userNo;
	private String userPwd;
	private EditText register_et_Phone;
	private EditText register_et_Pwd;
	private ToggleButton show_pwd;
	private Button register_next_btn;
	private CheckBox agree_checkBox;
	private TextView condition_textView;
	private EditText againnew_password;
	private Button btn_del_Phone, btn_del_Pwd,btn_del_again_Pwd;
	private Button back_btn;
	private TextView map_txvTitle;
	private String msg;
	private Pattern p, p1;
	private Matcher m, m2;
	private String seq;// seq回传
	private String msgStr;
	/**
	 * Mirrors agree_checkBox through CheckBoxListener; judgmentMobile refuses to go on while it is
	 * false. It starts as true before any change of the box.
	 */
	private boolean flag = true;
	private String URI_SERVICE = "http://service.example/tos";
	private String URI_PRIVACY = "http://service.example/privacy";

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * toasts and startActivity run there. The callbacks only set fields and post what 1 (open page
	 * two) or what 2 (toast msgStr).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// 跳转到第二页
				Intent intent = new Intent(RegisterFirstActivity.this,
						RegisterSecondActivity.class);
				intent.putExtra("mobile", userNo);
				intent.putExtra("password", userPwd);
				intent.putExtra("seq", seq);
				startActivity(intent);

				break;

			case 2:
				// 提示服务器返回的失败信息
				ToastUtil.showMsg(RegisterFirstActivity.this, msgStr);
				break;
			}
		}
	};

	private WeightUtil.HoldingDialog mHoldingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		INSTANCE = this;
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.register_first_title));

		register_et_Phone = (EditText) findViewById(R.id.register_et_Phone);// 电话
		register_et_Pwd = (EditText) findViewById(R.id.register_et_Pwd);// 密码

		againnew_password = (EditText) findViewById(R.id.againnew_password);

		condition_textView = (TextView) findViewById(R.id.condition_textView);
		condition_textView.setTextColor(Color.BLACK);
		condition_textView.setTextSize(15);
		register_et_Pwd.setLongClickable(false);
		againnew_password.setLongClickable(false);
		register_et_Pwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		againnew_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		SpannableString sp = new SpannableString(
				getResources().getString(R.string.service_privacy));
		// The two links cover fixed character ranges of the service_privacy string, 6 to 10 and 11
		// to 15 with the end excluded. If that text changes, these offsets must change with it,
		// and an end past the string's length makes setSpan throw.
		sp.setSpan(new URLSpan(URI_SERVICE), 6, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new URLSpan(URI_PRIVACY), 11, 15,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		condition_textView.setText(sp);
		// LinkMovementMethod makes the URLSpans respond to taps; without it the links are drawn
		// but clicking them does nothing.
		condition_textView.setMovementMethod(LinkMovementMethod.getInstance());

		show_pwd = (ToggleButton) findViewById(R.id.show_pwd);// 查看密码
		show_pwd.setChecked(false);
		show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The toggle switches register_et_Pwd between two fixed input types;
				// againnew_password keeps its own type throughout.
				if (isChecked) {
					register_et_Pwd.setInputType(0x91);
				} else {
					register_et_Pwd.setInputType(0x81);
				}
			}
		});

		register_next_btn = (Button) findViewById(R.id.register_next_btn);// 用户下一步

		back_btn = (Button) findViewById(R.id.back_btn);// 返回按钮

		agree_checkBox = (CheckBox) findViewById(R.id.agree_checkBox);// 选择条款
		agree_checkBox.setOnCheckedChangeListener(new CheckBoxListener());
	}

	/**
	 * 下一步操作
	 * 
	 */
	public void registerNextBtn(View v) {
		userNo = register_et_Phone.getText().toString();
		userPwd = register_et_Pwd.getText().toString();
		// The matchers must exist before judgmentMobile runs, because it reads m and m2 to test
		// whether the whole password is only digits or only letters.
		p = Pattern.compile("[0-9]*");
		m = p.matcher(userPwd);
		p1 = Pattern.compile("[a-zA-Z]*");
		m2 = p1.matcher(userPwd);
		// judgmentMobile returns the literal "return" when every check passes; any other value is
		// a message to toast.
		msg = judgmentMobile();
		if (msg.equals("return")) {
			mHoldingDialog.showProgress();
			thread();
		} else {
			ToastUtil.showMsg(this, msg);
		}
	}

	class CheckBoxListener implements CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				flag = true;
			} else {
				flag = false;
			}
		}

	}

	/**
	 * 判断文本框输入的内容
	 * 
	 * @return
	 */
	private String judgmentMobile() {
		// Checks run in order and the first failure wins: a phone of exactly 11 characters, a
		// non-empty password of at least 6 characters, not all digits or all letters, equal to the
		// confirmation, and terms checked. For example, "123456" passes the length check but fully
		// matches m, giving letter_number; "abc123" matches neither pattern and moves on.
		if (userNo.length() != 11) {// 账号
			return getResources().getString(R.string.input_phone);
		} else if (userPwd == null || userPwd.length() == 0) {// 密码
			return getResources().getString(R.string.set_password);
		} else if (!(userPwd != null && userPwd.length() >= 6)) {// 密码
			return getResources().getString(R.string.short_password);
		} else if (!(!m.matches() && !m2.matches())) {
			return getResources().getString(R.string.letter_number);
		} else if (!userPwd.equals(againnew_password.getText().toString())) {// 确认密码
			return getResources().getString(R.string.inconsistent_password);
		} else if (!flag) {
			return getResources().getString(R.string.checkbox_selection);
		} else {
			return "return";
		}
	}

	/**
	 * 删除电话按钮
	 * 
	 */
	public void delPhoneBtn(View v) {
		register_et_Phone.setText("");
	}

	/**
	 * 删除密码按钮
	 * 
	 */
	public void delPwdBtn(View v) {
		register_et_Pwd.setText("");
	}

	/**
	 * 返回按钮
	 * 
	 */
	public void backBtnOnclick(View v) {
		finish();
	}

	/**
	 * 请求验证码
	 */

	private void thread() {
		// Only the mobile number goes into this request; the password stays on the device and
		// reaches page two through the intent extras.
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", userNo);
		data.put("bizType", "0");// 业务: 0 注册

		Struct sJson = new Struct();
		sJson.setAction("register");
		sJson.setData(data);

		Gson gson = new Gson();
		String json = gson.toJson(sJson);

		System.out.println("=========>请求验证码=======>" + json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SEND_SMS_CODE, json,
				_pcb);
	}

	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// A non-zero result or a null response cancels the dialog and posts what 2 with a
			// fixed message; only otherwise is the body parsed as Response<RegisterSeq>.
			if (result != 0 || response == null) {

				System.out.println("=========================>" + result);
				mHoldingDialog.cancelProgress();
				msgStr = "获取验证码失败，请稍后重试";
				handler.sendEmptyMessage(2);
			} else {
				if (response != null) {
					Gson gson = new Gson();
					Response<RegisterSeq> d = gson.fromJson(response,
							new TypeToken<Response<RegisterSeq>>() {
							}.getType());
					msgStr = d.getMsg();
					mHoldingDialog.cancelProgress();
					// Status 0 is success: the reply's seq is kept so the handler can pass it on
					// as the "seq" extra. Any other status toasts the server's msg.
					if (d.getStatus() == 0) {
						seq = d.getData().getSeq();

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				}
			}
		}
	};

}
