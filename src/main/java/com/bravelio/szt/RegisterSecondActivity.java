/*
 * Second registration step: takes mobile, password and seq from page one, helps fill in the SMS
 * code, and submits the registration. init starts a 120-second resend countdown and derives
 * password once through MD5_XOR. An SmsContent observer watches the SMS provider and copies the
 * code from a matching unread message into et_validate. registerOverBtnOnclick builds finger from
 * the stored fields and the entered code, and verifyCaptcha sends them; _pcbRegister posts a
 * result code to handler, which toasts and, on success, finishes both pages.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.RegisterSeq;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.Struct;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.MobileUtil;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterSecondActivity extends Activity {

	private EditText et_validate;

	private String loginId;
	private String subPhone;
	private String password;
	private String seq;// seq回传
	/**
	 * A fixed 32-character key used in three places: as the XOR mask in MD5_XOR, as part of
	 * finger, and as the randkey field sent in the request.
	 */
	private String randkey = "11111111111111111111111111111111";

	private String finger;
	private String passwd;
	private byte[] p1, rk;

	private Button register_loop_btn, btn_del_validate, register_finish_btn;
	private Button back_btn;
	private TextView map_txvTitle;
	private String msg;
	private TimeCount time;
	private TextView textView1;
	private String msgStr;
	SmsContent content;
	private WeightUtil.HoldingDialog mHoldingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);

		Intent intent = this.getIntent();
		loginId = intent.getStringExtra("mobile");
		// passwd and seq are read only when a mobile extra is present; otherwise they stay null.
		if (loginId != null) {
			passwd = intent.getStringExtra("password");
			seq = intent.getStringExtra("seq");
		}
		subPhone = MobileUtil.validateMobile(loginId);
		content = new SmsContent(new Handler());
		// 注册短信变化监听
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

	private void init() {
		// 120000 ms with 1000 ms ticks keeps the resend button disabled for two minutes while it
		// shows the seconds left.
		time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.register_second_title));

		et_validate = (EditText) findViewById(R.id.et_validate);// 验证码

		register_loop_btn = (Button) findViewById(R.id.register_loop_btn);// 重复验证按钮

		back_btn = (Button) findViewById(R.id.back_btn);// 返回按钮

		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);// 完成提交按钮

		textView1 = (TextView) findViewById(R.id.textView1);// 手机号码
		// Masks the middle of the number by keeping the first 3 characters and everything from
		// index 7 on; an 11-digit "12345678901" shows as "123****8901". loginId needs at least 7
		// characters.
		textView1.setText("请输入手机" + loginId.substring(0, 3) + "****"
				+ loginId.substring(7, loginId.length()) + "收到的短信验证码");
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");

		// password holds the XOR-encoded hash, computed once here and reused by finger and
		// verifyCaptcha.
		password = MD5_XOR();
	}

	/**
	 * 异或后转换为 string
	 * 
	 * @return
	 */
	private String MD5_XOR() {
		// Hashes "SZT" plus the plain password to hex, takes its UTF-8 bytes and the randkey
		// bytes, XORs the first 32 of each pair by pair, and hex-encodes the result. Both byte
		// arrays must hold at least 32 bytes or the loop throws.
		String pwdMD5 = SwapCode.MD5EncodeToHex("SZT" + passwd);
		try {
			p1 = pwdMD5.getBytes("UTF-8");
			rk = randkey.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] bt = new byte[32];
		for (int i = 0; i < 32; i++) {
			bt[i] = (byte) (p1[i] ^ rk[i]);
		}
		String xorStr = SwapCode.bytesToHexString(bt);

		return xorStr;
	}

	/**
	 * 重复验证按钮
	 */
	public void registerLoopBtn(View v) {
		// start() sets a new end time 120 s from now, so the countdown restarts from the full
		// length; a successful reply in _pcb then replaces seq.
		time.start();

		thread();
	}

	/**
	 * 返回按钮
	 * 
	 */
	public void backBtnOnclick(View v) {
		finish();
	}

	/**
	 * 删除验证码按钮
	 * 
	 */
	public void delValidateBtn(View v) {
		et_validate.setText("");
	}

	/**
	 * 完成提交按钮
	 */
	public void registerOverBtnOnclick(View v) {
		if (et_validate.getText().length() > 0) {// 验证码
			mHoldingDialog.showProgress();
			// finger is the MD5 hex of loginId, password, seq, randkey and the typed code joined
			// in that order. Every part except the code is also sent in the request, and seq is
			// whatever the latest successful code request stored.
			finger = SwapCode.MD5EncodeToHex(loginId + password + seq + randkey
					+ et_validate.getText().toString());

			verifyCaptcha();

		} else {
			msg = getResources().getString(R.string.input_validate);
			ToastUtil.showMsg(this, msg);
		}
	}

	SztTunnel.IRequestCb _pcbRegister = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// The dialog is cancelled before parsing. A null response posts what 3 (server error
			// toast), status 0 posts what 1, and any other status posts what 2 with the server's
			// msg.
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response d = gson.fromJson(response,
						new TypeToken<Response>() {
						}.getType());
				msgStr = d.getMsg();

				if (d.getStatus() == 0) {
					// 注册成功
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}

			} else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}
	};

	String json;

	/**
	 * 请求验证码
	 */

	private void thread() {
		System.out.println("=========>请求验证码");
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", loginId);
		data.put("bizType", "0");// 业务: 0 注册

		Struct sJson = new Struct();
		sJson.setAction("register");
		sJson.setData(data);

		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SEND_SMS_CODE, json,
				_pcb);
	}

	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			if (result != 0) {
				System.out.println("=========================>" + result);
			} else {
				if (response != null) {
					Gson gson = new Gson();
					Response<RegisterSeq> d = gson.fromJson(response,
							new TypeToken<Response<RegisterSeq>>() {
							}.getType());
					msgStr = d.getMsg();
					if (d.getStatus() == 0) {
						seq = d.getData().getSeq();

						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else {

						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}

				}
			}
		}
	};

	/**
	 * 提交验证码完成注册
	 * 
	 */
	public void verifyCaptcha() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("loginId", loginId);
		data.put("password", password);
		data.put("seq", this.seq);
		data.put("randkey", this.randkey);
		data.put("finger", this.finger);
		data.put("bizType", "0");// 业务: 0 注册

		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);

		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_REGISTEREX_REQ, json,
				_pcbRegister);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the timer ends, the button gets the enabled background, white text and the
			// plain label, and can be clicked again.
			Drawable bitmap = getResources().getDrawable(
					R.drawable.btn_validate_true);
			register_loop_btn.setBackgroundDrawable(bitmap);
			register_loop_btn.setTextColor(Color.WHITE);
			register_loop_btn.setText(getResources().getString(
					R.string.repeat_validate));
			register_loop_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Drawable bitmap = getResources().getDrawable(
					R.drawable.btn_validate_false);
			register_loop_btn.setBackgroundDrawable(bitmap);
			register_loop_btn.setClickable(false);
			// The label is the repeat text plus whole seconds left; 119500 ms gives 119 by integer
			// division.
			register_loop_btn.setText(getResources().getString(
					R.string.repeat_validate)
					+ millisUntilFinished
					/ 1000
					+ getResources().getString(R.string.sec));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			super.handleMessage(msg);
			switch (msg.what) {
			// Both pages are finished only when RegisterFirstActivity.INSTANCE is set; otherwise
			// this page stays open after the toast.
			case 1:
				// 注册成功

				ToastUtil.showMsg(RegisterSecondActivity.this, "注册成功");
				// 结束第一个注册页面
				if (RegisterFirstActivity.INSTANCE != null) {
					// 退出前页面
					RegisterFirstActivity.INSTANCE.finish();
					RegisterSecondActivity.this.finish();
				}
				break;
			case 2:
				ToastUtil.showMsg(RegisterSecondActivity.this, msgStr);
				break;
			case 3:
				ToastUtil.showMsg(RegisterSecondActivity.this, "服务器异常");
				break;
			}
		}
	};

	// 短信内容监听
	class SmsContent extends ContentObserver {
		private Cursor cursor = null;
		private String numPhone = "";

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);
			// The subPhone value from MobileUtil.validateMobile chooses the sender address to
			// filter on: "1" selects the first number, any other value the second.
			if (subPhone.equals("1")) {
				numPhone = "10657563223501750";
			} else {
				numPhone = "106902981750";
			}
			// 读取收件箱中指定号码的未读短信
			cursor = managedQuery(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", new String[] { numPhone, "0" },
					"_id desc");
			System.out.println("cursor.isBeforeFirst() "
					+ cursor.isBeforeFirst() + " cursor.getCount()  "
					+ cursor.getCount());
			// The query selects only unread messages (read "0") from numPhone, newest first by
			// _id. Only that first row's body is read, cut down by getDynamicPassword, and written
			// into et_validate.
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				cursor.moveToNext();
				int smsbodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsbodyColumn);
				// 将短信内容填充到验证码输入框中
				et_validate.setText(getDynamicPassword(smsBody));
			}
			// 在用managedQuery的时候，不能主动调用close()方法， 否则在Android 4.0+的系统上， 会发生崩溃
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}
		}

	}

	/**
	 * Scans for runs of digits and dots and keeps the last one found, or "" if there are none;
	 * "ref 12, code 4821" yields the runs "12" and "4821" and returns "4821".
	 */
	public static String getDynamicPassword(String str) {
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) {
			if (!"".equals(m.group())) {
				System.out.print(m.group());
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;

	}
}
