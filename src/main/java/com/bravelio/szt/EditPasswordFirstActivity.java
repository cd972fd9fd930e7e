/*
 * Changes a logged-in user's password in two server round trips before handing off to the SMS
 * verification screen. NextOnclick checks the inputs locally and asks the server to validate the
 * old password. _validateLogPwd turns the reply into handler message 3 or 4. Case 3 requests an
 * SMS code, and _pcb turns that reply into message 1 or 2. Case 1 passes the mobile number, both
 * passwords and the returned seq on to VerificationCodeActivity. The callbacks only store values
 * in fields and post messages, so all toasts and navigation happen inside handleMessage.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.RegisterSeq;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordFirstActivity extends BaseActivity {

	private ToggleButton show_pwd;// 是否显示密码
	private ClearEditText old_password;// 旧密码
	private ClearEditText new_password;// 新密码
	private ClearEditText againnew_password;// 再次输入新密码
	private String old_pwd;// 获取旧密码
	private String new_pwd;// 获取新密码
	private WeightUtil.HoldingDialog mHoldingDialog;
	private String mobile;// 登陆所得到的手机号码
	private String seq;// 获取加密验证码所得到的序列号
	private String json;
	private Pattern numberPattern;

	private Matcher numberMatcher;

	private Pattern letterPattern;

	private Matcher letterMatcher;
	private String msgStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password_first);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		// The mobile number comes from the stored login JSON at data.loginId; if the stored JSON
		// is missing or has no such key, mobile stays null and is later sent and passed on as
		// null.
		JSONObject jsons = PreferHelper.readJson("customerszt", "customerszt");
		if (jsons != null) {
			try {
				mobile = jsons.getJSONObject("data").getString("loginId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		new_password = (ClearEditText) findViewById(R.id.new_password);
		old_password = (ClearEditText) findViewById(R.id.old_password);
		againnew_password = (ClearEditText) findViewById(R.id.againnew_password);
		show_pwd = (ToggleButton) findViewById(R.id.show_pwd);
		// Starts with the toggle off and both new-password fields masked; the listener below only
		// switches the first new-password field between masked and visible text.
		show_pwd.setChecked(false);
		new_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		againnew_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 说明点击了，那么显示密码，输入类型为文本类型
					new_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 如果没有点击，那么隐藏密码，输入类型为密码类型
					new_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

	}

	@Override
	public void backBtnOnclick(View view) {
		finish();
	}

	/**
	 * 下一步按钮被点击时调用
	 * 
	 * @param view
	 */
	public void NextOnclick(View view) {
		new_pwd = new_password.getText().toString();// 获取新密码
		old_pwd = old_password.getText().toString();// 获取原始密码
		// matches() must consume the whole string, so "[0-9]*" means all digits and "[a-zA-Z]*"
		// means all letters; "123456" and "abcdef" are rejected, while "abc123" passes both tests.
		numberPattern = Pattern.compile("[0-9]*");
		numberMatcher = numberPattern.matcher(new_pwd);
		letterPattern = Pattern.compile("[a-zA-Z]*");
		letterMatcher = letterPattern.matcher(new_pwd);
		// The checks run in a fixed order: empty, shorter than 6, digits-only or letters-only,
		// same as old, confirmation mismatch. Only the first failing rule is shown, so "12345"
		// reports length rather than composition.
		if (new_pwd == null || new_pwd.length() == 0 || old_pwd == null
				|| old_pwd.length() == 0) {
			ToastUtil.showMsg(EditPasswordFirstActivity.this, "密码不能为空");
		} else if (new_pwd.length() < 6 || old_pwd.length() < 6) {
			ToastUtil.showMsg(EditPasswordFirstActivity.this, "密码不能少于6位");
		} else if (numberMatcher.matches() || letterMatcher.matches()) {
			ToastUtil.showMsg(EditPasswordFirstActivity.this, "密码必须为字母和数字组合");
		} else if (new_pwd.equals(old_pwd)) {
			ToastUtil.showMsg(EditPasswordFirstActivity.this, "新密码不能与原密码相同");
		} else if (!new_pwd.equals(againnew_password.getText().toString())) {
			ToastUtil.showMsg(EditPasswordFirstActivity.this, "输入的新密码不一致");
		} else {
			// 对原密码进行MD5加密
			mHoldingDialog.showProgress();
			// The old password is prefixed with "SZT" before hashing to hex, so "abc123" is hashed
			// as "SZTabc123"; the server comparison depends on this exact prefix.
			String md5_old_pwd = SwapCode.MD5EncodeToHex("SZT" + old_pwd);
			// 发送请求，进行比较原密码
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("password", md5_old_pwd);
			VoicherStruct sJson = new VoicherStruct();
			sJson.setAction("");
			// Reads the token from the static login data, so this screen is only usable after a
			// login has filled RentInfo.loginData.
			sJson.setUserToken(RentInfo.loginData.getUserToken());
			sJson.setData(data);
			Gson gson = new Gson();
			String json = gson.toJson(sJson);
			SztTunnel pTunnel = new SztTunnel();
			// Returns immediately; the outcome arrives later in _validateLogPwd.
			pTunnel.AsynGetResponse(ServiceCMD.CMD_VALIDATELOGINPWD,
					json, _validateLogPwd);
		}
	}

	/**
	 * 修改密码的时候需要请求验证码
	 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			Gson gson = new Gson();
			Response<RegisterSeq> datas = gson.fromJson(response,
					new TypeToken<Response<RegisterSeq>>() {
					}.getType());
			// If the reply cannot be parsed, the callback returns with no message; the progress
			// dialog has already been cancelled above.
			if (datas == null) {
				return;
			}
			// msgStr is stored before dispatch so that case 2 can show the server's own error
			// text.
			msgStr = datas.getMsg();
			if (datas.getStatus() == 0) {
				// seq is kept in a field because the handler forwards it to the verification
				// screen as "editseq".
				seq = datas.getData().getSeq();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 请求比较原密码是否正确
	 */
	SztTunnel.IRequestCb _validateLogPwd = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response datas = gson.fromJson(response.toString(),
						new TypeToken<Response>() {
						}.getType());
				// Status 0 continues to the SMS request and status 1 means the old password is
				// wrong; any other status only dismisses the dialog, and no message is posted.
				if (datas.getStatus() == 0) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} else if (datas.getStatus() == 1) {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}

		}
	};
	/**
	 * Created on the activity's thread, so this handler runs handleMessage on that thread's
	 * looper, and the network callbacks reach the UI only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println("请求验证码成功");
				Intent intent = new Intent(EditPasswordFirstActivity.this,
						VerificationCodeActivity.class);
				intent.putExtra("mobile", mobile);
				// Both passwords travel onward in plain form; new_pwd and old_pwd hold the values
				// read in the last NextOnclick.
				intent.putExtra("new_pwd", new_pwd);
				intent.putExtra("old_pwd", old_pwd);
				intent.putExtra("editseq", seq);
				startActivity(intent);
				// Finishing here means that going back from the verification screen skips this
				// form.
				finish();
				break;
			case 2:
				ToastUtil.showMsg(EditPasswordFirstActivity.this, msgStr);
				break;
			// Reached only after the server accepts the old password, so no SMS is requested for a
			// wrong one.
			case 3:
				// 如果原密码验证成功，则请求验证码
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("mobile", mobile);
				// The SMS request is sent with bizType "1" for this change-password flow.
				data.put("bizType", "1");
				VoicherStruct sJson = new VoicherStruct();
				sJson.setAction("");
				sJson.setUserToken(RentInfo.loginData.getUserToken());
				sJson.setData(data);
				Gson gson = new Gson();
				json = gson.toJson(sJson);
				SztTunnel pTunnel = new SztTunnel();
				pTunnel.AsynGetResponse(ServiceCMD.CMD_SEND_SMS_CODE, json,
						_pcb);
				break;
			case 4:
				ToastUtil.showMsg(EditPasswordFirstActivity.this, "当前密码输入有误");
				break;
			default:
				break;
			}
		};
	};
}
