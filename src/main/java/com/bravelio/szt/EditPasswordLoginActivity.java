/*
 * Sets a new password at the end of a verification flow and submits it with CMD_FORGETPASSWORD.
 * onCreate takes loginId, seq and captcha from the intent. NextOnclick validates the two inputs,
 * then MD5_XOR produces the password value and finger is hashed over every field that is sent.
 * forgetPassword builds the request, and _pcbForgetPassword posts message 1 or 2 to the handler.
 * On success the handler closes the earlier screens of the flow through their static INSTANCE
 * references.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPasswordLoginActivity extends BaseActivity {

	/**
	 * 新密码
	 */
	private EditText new_password;

	/**
	 * 再次输入密码
	 */
	private EditText againnew_password;

	/**
	 * 是否显示密码
	 */
	private ToggleButton show_pwd;

	/**
	 * login id
	 */
	private String loginId;

	/**
	 * Set from the "forgetPwdflag" extra when a loginId was passed, otherwise forced to 1.
	 */
	private int flag = -1;
	/**
	 * MD5+异或加密后的新密码
	 */
	private String password;
	private String seq;
	/**
	 * md5+异或加密时的随机因子
	 */
	private String randkey = "11111111111111111111111111111111";


	private String msgStr;

	private WeightUtil.HoldingDialog mHoldingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpassword_login);

		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");

		// 获取intent信息
		Intent intent = getIntent();
		loginId = intent.getStringExtra("loginId");
		if (loginId != null) {
			flag = intent.getIntExtra("forgetPwdflag", -1);
			seq = intent.getStringExtra("seq");
			captcha = intent.getStringExtra("captcha");
		} else {
			flag = 1;
		}
		init();
	}

	private void init() {
		new_password = (EditText) findViewById(R.id.new_passwords);
		againnew_password = (EditText) findViewById(R.id.againnew_passwords);
		// Long-press is turned off on both fields, so the long-press text selection menu is not
		// offered there.
		new_password.setLongClickable(false);
		againnew_password.setLongClickable(false);
		new_password.setImeOptions(268435456);
		againnew_password.setImeOptions(268435456);
	}

	/**
	 * 返回按钮被点击时
	 * 
	 * @param view
	 *            按钮
	 */
	@Override
	public void backBtnOnclick(View view) {
		finish();
	}

	private byte[] pwdBytes;
	private byte[] randkeyBytes;
	private String resultStr;
	String json;
	private Pattern numberPattern;
	private Matcher numberMatcher;
	private Pattern letterPattern;
	private Matcher letterMatcher;

	/**
	 * 对密码的处理（包括了加密和异或）
	 * 
	 * @return
	 */
	private String MD5_XOR() {
		// The hex MD5 of "SZT" plus the new password is 32 characters, so its UTF-8 form gives
		// exactly the 32 bytes the loop reads.
		String pwd = SwapCode.MD5EncodeToHex("SZT"
				+ new_password.getText().toString());
		try {
			pwdBytes = pwd.getBytes("UTF-8");
			randkeyBytes = randkey.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] bt = new byte[32];
		for (int i = 0; i < 32; i++) {
			// Each hex character byte is XORed with the matching key byte; for example, '0' (0x30)
			// XOR '1' (0x31) gives 0x01.
			bt[i] = (byte) (pwdBytes[i] ^ randkeyBytes[i]);
		}

		// The XORed bytes are not text, so they are converted to a hex string before being placed
		// in the JSON request.
		String xorStr = SwapCode.bytesToHexString(bt);
		return xorStr;
	}

	/**
	 * 密码找回
	 */
	public void forgetPassword() {
		// Every value is sent as a string with bizType "3". Unlike the change-password screen, no
		// user token is set, because this flow identifies the user by loginId, seq and captcha.
		Map<String, String> data = new HashMap<String, String>();
		data.put("loginId", loginId);
		data.put("password", password);
		data.put("seq", seq);
		data.put("randkey", randkey);
		data.put("finger", finger);
		data.put("bizType", "3");
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_FORGETPASSWORD, json,
				_pcbForgetPassword);
	}

	/**
	 * 如果需要改密码，则调用下面的请求（登陆或者忘记密码）
	 */
	SztTunnel.IRequestCb _pcbForgetPassword = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			Gson gsons = new Gson();
			Response datas = gsons.fromJson(response,
					new TypeToken<Response>() {
					}.getType());
			// Any nonzero status takes the error path and shows the server's msg through case 2.
			msgStr = datas.getMsg();
			if (datas.getStatus() == 0) {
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
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println("密码设置成功");
				ToastUtil.showMsg(EditPasswordLoginActivity.this, "设置密码成功");
				// Closes the verification and recovery screens before this one, so success returns
				// the user past the whole recovery flow.
				VerificationCodeActivity.INSTANCE.finish();
				ForgetPasswordActivity.INSTANCE.finish();
				finish();
				break;
			case 2:
				ToastUtil.showMsg(EditPasswordLoginActivity.this, msgStr);
				break;
			default:
				break;
			}
		};
	};
	private String finger;
	private String captcha;

	public void NextOnclick(View view) {
		numberPattern = Pattern.compile("[0-9]*");
		numberMatcher = numberPattern.matcher(new_password.getText().toString());
		letterPattern = Pattern.compile("[a-zA-Z]*");
		letterMatcher = letterPattern.matcher(new_password.getText().toString());
		if (new_password.getText().toString().length() < 6) {
			ToastUtil.showMsg(EditPasswordLoginActivity.this, "密码长度不能低于6");
		} else if (numberMatcher.matches() || letterMatcher.matches()) {
			ToastUtil.showMsg(EditPasswordLoginActivity.this, "请输入字母和数字组合");
		} else if (!new_password.getText().toString()
				.equals(againnew_password.getText().toString())) {
			ToastUtil.showMsg(EditPasswordLoginActivity.this, "两次输入密码不一致");
		} else {
			// 将MD5加密+异或的提取出来
			password = MD5_XOR();
			// The concatenation order loginId, password, seq, randkey, captcha must match how the
			// receiver rebuilds the digest; any null among them is appended as the text "null".
			finger = SwapCode.MD5EncodeToHex(loginId + password + seq
					+ randkey + captcha);
			forgetPassword();

		}
	}

}
