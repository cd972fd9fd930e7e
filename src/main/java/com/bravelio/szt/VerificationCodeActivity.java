/*
 * Screen where the user types an SMS verification code, in one of two modes chosen by the
 * launching intent. In flag 0 mode it checks the code against the seq extra and then opens
 * EditPasswordLoginActivity. In flag 1 mode it checks the code against editseq and, on success,
 * sends the MD5-hashed old and new passwords. Each request goes out through SztTunnel with its own
 * callback, which parses the JSON reply with Gson, keeps the server message in msgStr and posts a
 * message code to handler, where the UI work happens. A 60-second TimeCount locks the resend
 * button, and in flag 1 mode an SmsContent observer fills the code field from incoming SMS.
 */
package com.bravelio.szt;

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
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.ResData;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.Struct;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.MobileUtil;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends BaseActivity{
	private EditText verification_et;
	private TextView map_txvTitle,textView1;
	private Button repeat_btn,register_finish_btn;
	/**
	 * Set to the newest instance in onCreate so other screens can reach it; nothing in this class
	 * clears it.
	 */
	public static VerificationCodeActivity INSTANCE;
	/**
	 * Created and registered only in flag 1 mode, so it stays null in flag 0 mode.
	 */
	SmsContent content;
	private TimeCount time;
	/**
	 * seq holds the id returned by a flag 0 resend; subPhone is the result of
	 * MobileUtil.validateMobile and picks the sender that SmsContent queries; old_pwd and new_pwd
	 * hold MD5 hex digests, not the typed text.
	 */
	private String mobile,seq,subPhone,old_pwd,new_pwd;
	private WeightUtil.HoldingDialog mHoldingDialog;
	/**
	 * 0 is the forgot-password check (seq extra present) and 1 is the change-password check
	 * (editseq extra present); it selects both the request in verificationOkOnclick and the resend
	 * in TimeCount.
	 */
	private int flag = 0;
	/**
	 * strFromCaller and editseq carry the server's sequence id for the current code and are
	 * replaced when a resend succeeds; msgStr carries the last server message from a callback to
	 * handler.
	 */
	String json,strFromCaller,msgStr,editseq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_code);
		INSTANCE = this;
		Intent md5=this.getIntent();
		// A seq extra selects flag 0 mode; otherwise an editseq extra selects flag 1 mode, and
		// with neither extra flag stays 0 and mobile is not read.
		strFromCaller = md5.getStringExtra("seq");
		if (strFromCaller == null) {
			editseq = md5.getStringExtra("editseq");
			if (editseq == null) {
				System.out.println("卧槽，到底要干啥====================>");
			}else {
				System.out.println("editseq================>"+editseq);
				mobile = md5.getStringExtra("mobile");
				new_pwd = md5.getStringExtra("new_pwd");
				old_pwd = md5.getStringExtra("old_pwd");
				// Both passwords get the same SZT prefix before hashing, so EditPwdSuccess only
				// ever sends the hex digests.
				new_pwd = SwapCode.MD5EncodeToHex("SZT" + new_pwd);
				old_pwd = SwapCode.MD5EncodeToHex("SZT" + old_pwd);
				// The observer's Handler is created on the main thread, so onChange runs there and
				// may set verification_et directly.
				content = new SmsContent(new Handler());
				this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
				subPhone = MobileUtil.validateMobile(mobile);
				flag = 1;
			}
		}else {
			System.out.println("mobile=========>"+mobile);
			mobile = md5.getStringExtra("mobile");
			flag = 0;
		}
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		// init has to run after mobile is set, because it masks the number for display.
		init();
	}

	private void init() {
		// 60000 ms in 1000 ms ticks gives a 60-second lock on repeat_btn, which starts as soon as
		// the screen opens.
		time = new TimeCount(60000, 1000);
		time.start();
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("输入验证码");

		verification_et = (EditText) findViewById(R.id.verification_et);
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		register_finish_btn.setText("取消");
		repeat_btn = (Button) findViewById(R.id.repeat_btn);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Masks characters 3 to 6, so 13812345678 shows as 138****5678; this relies on mobile
		// having at least seven characters.
		textView1.setText("请输入手机"+mobile.substring(0, 3)+"****"+mobile.substring(7, mobile.length())+"收到的短信验证码");
	}

	public void overBtnOnclick(View view) {
		finish();
	}

	/**
	 * Shows the progress dialog before sending; each request chain ends by dismissing it, either
	 * in a callback or through handler case 10.
	 */
	public void verificationOkOnclick(View view) {
		mHoldingDialog.showProgress();
		if (flag == 0) {
			getEditPwd();
		}else if (flag == 1) {
			EditPwd();
		}else {
			System.out.println("你想干啥=======================>");
		}
	}

	/**
	 * Only restarts the countdown; it sends no request.
	 */
	public void registerLoopBtn(View v) {
		time.start();
	}

	/**
	 * Does the UI side of every callback: 1 opens EditPasswordLoginActivity, 2 chains the password
	 * change, 3 shows the message and closes, 4 shows the message, 5 only logs, 10 dismisses the
	 * dialog and shows the message, and 11 reports a server error.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(VerificationCodeActivity.this, EditPasswordLoginActivity.class);
				// The next screen receives the mode, the number, the current seq (already updated
				// if a resend succeeded) and the typed code.
				intent.putExtra("forgetPwdflag", flag);
				intent.putExtra("loginId", mobile);
				intent.putExtra("seq",strFromCaller);
				intent.putExtra("captcha", verification_et.getText().toString());
				startActivity(intent);
				finish();
				break;
			case 2:
				// The code check passed in flag 1 mode, so the new password goes out as a second
				// request.
				EditPwdSuccess();
				break;
			case 3:
				ToastUtil.showMsg(VerificationCodeActivity.this, msgStr);
				finish();
				break;
			case 5:
				System.out.println("重新获取验证码成功");
				break;
			case 4:
				ToastUtil.showMsg(VerificationCodeActivity.this, msgStr);
				break;
			case 10:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(VerificationCodeActivity.this, msgStr);
				break;
			case 11:
				ToastUtil.showMsg(VerificationCodeActivity.this, "服务器异常");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 忘记密码
	 */
	SztTunnel.IRequestCb _pcbForgetPwd = new SztTunnel.IRequestCb() {
		// Reply to getEditPwd: status 0 means the code matched and continues through case 1, any
		// other status shows the server message, and a null response reports a server error.
		@Override
		public void OnCallback(String request,int result,String response) {
			System.out.println("===============>"+response);	
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response datas = gson.fromJson(
						response,new TypeToken<Response>() {}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {					
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}else {
				Message msg = new Message();
				msg.what = 11;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Reply to EditPwd. A null or empty response makes Gson return null, which is reported as a
	 * server error. On success the dialog is left showing, because EditPwdSuccess sends another
	 * request whose callback dismisses it.
	 */
	SztTunnel.IRequestCb _pcbEditPwd = new SztTunnel.IRequestCb() {
		public void OnCallback(String request,int result,String response) {
			System.out.println("===============>"+response);
			Gson gson = new Gson();
			ResData datas = gson.fromJson(response,
					new TypeToken<ResData>() {
					}.getType());
			if (datas == null) {
				mHoldingDialog.cancelProgress();
				Message msg = new Message();
				msg.what = 11;
				handler.sendMessage(msg);
				return;
			}
			msgStr = datas.getMsg();
			if (datas.getStatus() == 0) {					
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Reply to EditPwdSuccess: status 0 shows the message and closes the screen through case 3,
	 * while any other status shows the message through case 4 and stays open.
	 */
	SztTunnel.IRequestCb _pcbEditPwdSuccess = new SztTunnel.IRequestCb() {
		public void OnCallback(String request,int result,String response) {
			System.out.println("===============>"+response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				ResData datas = gson.fromJson(response,
						new TypeToken<ResData>() {
						}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {					
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}else {
				Message msg=new Message();
				msg.what=11;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * 修改密码获取验证码
	 */
	SztTunnel.IRequestCb _pcbEditPasswordR = new SztTunnel.IRequestCb() {
		// Reply to editPasswordR: on status 0 it replaces editseq, so the next flag 1 check runs
		// against the newly sent code; failures are not shown to the user.
		public void OnCallback(String request,int result,String response) {
			System.out.println("===============>"+response);
			mHoldingDialog.cancelProgress();
			Gson gson = new Gson();
			Response<RegisterSeq> datas = gson.fromJson(
					response, new TypeToken<Response<RegisterSeq>>() {}.getType());
			if (datas != null && datas.getStatus() == 0) {
				editseq = datas.getData().getSeq();
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * 重新获取验证码
	 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		// Reply to getVC in flag 0 mode; status 0 stores the new seq, and any other status shows
		// the server message through case 4.
		public void OnCallback(String request,int result,String response) {
			System.out.println("===============>"+response);
			mHoldingDialog.cancelProgress();
			Gson gson = new Gson();
			Response datas = gson.fromJson(
					response, new TypeToken<Response>() {
					}.getType());
			if (datas == null) {
				Message msg = new Message();
				msg.what = 11;
				handler.sendMessage(msg);
				return;
			}
			msgStr = datas.getMsg();
			if (datas.getStatus() == 0) {
				try {
					// The reply is read a second time as raw JSON to get data.seq. strFromCaller
					// takes that value, so getEditPwd and the case 1 handoff use the latest code's
					// seq. If data or seq is missing, the exception is caught and the old seq
					// stays.
					JSONObject mJson1 = new JSONObject(response).getJSONObject("data");
					seq = mJson1.getString("seq");
					strFromCaller = seq;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("seq==========>"+seq);
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * 获取正确动态密码
	 * @param str 内容
	 */
	public static String getDynamicPassword(String str){
		// Returns the last run of digits and dots found in the text: 'code: 482913' gives 482913,
		// several runs give the last one, and text with no digits gives an empty string.
		Pattern continuousNumberPattern=Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while(m.find()){
			if (!"".equals(m.group())) {
				System.out.print(m.group());
				dynamicPassword=m.group();
			}
		}
		return dynamicPassword;
	}

	/**
	 * Flag 0 check: sends the number, the seq from the caller or the last resend, bizType 3 and
	 * the typed code without a user token; _pcbForgetPwd handles the reply.
	 */
	private void getEditPwd() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", mobile);
		data.put("seq", strFromCaller);
		data.put("bizType", "3");
		data.put("captcha", verification_et.getText().toString());
		Struct sJson = new Struct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel4 = new SztTunnel();
		pTunnel4.AsynGetResponse(ServiceCMD.CMD_CHECK_SMS_CODE, json, _pcbForgetPwd);
	}
	
	/**
	 * Flag 1 check: same command as getEditPwd, but with bizType 1, editseq and the logged-in
	 * user's token from RentInfo.loginData; _pcbEditPwd handles the reply.
	 */
	private void EditPwd() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", mobile);
		data.put("bizType", "1");
		data.put("captcha", verification_et.getText().toString());
		data.put("seq",editseq);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_CHECK_SMS_CODE, json, _pcbEditPwd);
	}
	
	/**
	 * Second step of flag 1 mode, reached only through handler case 2: sends the hashed new and
	 * old passwords under the user token.
	 */
	private void EditPwdSuccess() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", mobile);
		data.put("password", new_pwd);
		data.put("oldpasswd", old_pwd);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel2 = new SztTunnel();
		pTunnel2.AsynGetResponse(ServiceCMD.CMD_EDITPWDSUCCESS, json, _pcbEditPwdSuccess);
	}
	
	/**
	 * Flag 1 resend: asks for a new code with bizType 1 and the user token, and _pcbEditPasswordR
	 * stores the new editseq.
	 */
	public void editPasswordR() {
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("mobile", mobile);
		data.put("bizType", "1");
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel3 = new SztTunnel();
		pTunnel3.AsynGetResponse(ServiceCMD.CMD_SEND_SMS_CODE, json, _pcbEditPasswordR);
	}
	
	/**
	 * Flag 0 resend: uses bizType 3 and no token, matching getEditPwd, and _pcb stores the new
	 * seq.
	 */
	private void getVC(){
		Map<String,String> data = new HashMap<String,String>();
		data.put("mobile", mobile);
		data.put("bizType", "3");
		Struct sJson = new Struct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SEND_SMS_CODE, json, _pcb);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer exists only in flag 1 mode, so the unregister is wrapped in try, and a
		// failure just finishes the activity.
		try {
			this.getContentResolver().unregisterContentObserver(content);
		} catch (Exception e) {
			finish();
		}
	}
	
	/**
	 * Drives repeat_btn: while ticking it is unclickable and shows the seconds left, and when the
	 * count ends it gets a listener that restarts the count and requests a new code for the
	 * current mode.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			Drawable bitmap = getResources().getDrawable(R.drawable.btn_validate_pro);
			repeat_btn.setBackgroundDrawable(bitmap);
			repeat_btn.setTextColor(Color.WHITE);
			repeat_btn.setText(getResources().getString(R.string.repeat_validate));
			repeat_btn.setClickable(true);
			// The listener is attached only when a countdown ends, and each tap restarts the 60
			// seconds before sending, so the button locks again at once.
			repeat_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag == 1) {
						time.start();
						editPasswordR();
					}else if (flag == 0) {
						time.start();
						getVC();
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Drawable bitmap = getResources().getDrawable(R.drawable.btn_validate_nor);
			repeat_btn.setBackgroundDrawable(bitmap);
			repeat_btn.setClickable(false);
			repeat_btn.setTextColor(Color.WHITE);
			// millisUntilFinished / 1000 truncates, so 59400 ms shows as 59.
			repeat_btn.setText(getResources().getString(R.string.repeat_validate) + millisUntilFinished / 1000
					+ getResources().getString(R.string.sec));
		}
	}
	
	/**
	 * Watches SMS changes and copies the code from the newest unread message from the expected
	 * sender into verification_et.
	 */
	class SmsContent extends ContentObserver {

		private Cursor cursor = null;
		private String numPhone = "";
		public SmsContent(Handler handler) {
			super(handler);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 读取收件箱中指定号码的短信
			if (subPhone.equals("1")) {
				numPhone = "10657563223501750";
			}else {
				numPhone = "106902981750";
			}
			// Selects only unread messages from numPhone, newest first by _id, so the row reached
			// by the first moveToNext is the latest one.
			cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", new String[] { numPhone, "0" }, "_id desc");
			System.out.println("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values1 = new ContentValues();
				values1.put("read", "1");
				cursor.moveToNext();
				int smsbodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsbodyColumn);
				verification_et.setText(getDynamicPassword(smsBody));
			}
			// Cursors from managedQuery are managed by the activity; this closes the cursor
			// directly only on API levels below 14.
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}
		}

	}

}
