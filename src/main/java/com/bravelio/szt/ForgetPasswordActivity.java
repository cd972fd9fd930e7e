/*
 * Lets the user ask for a password-reset SMS code by typing a mobile number. NextOnclick checks
 * the number, shows a wait dialog and calls getVC, which sends the request without waiting for the
 * reply. The reply comes back in _pcb, which fills the shared fields seq and msgStr and then posts
 * message 1 or 2 to handler. The handler does the UI work: it opens VerificationCodeActivity with
 * seq and the number, or it shows msgStr.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.Struct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.IsMobileNo;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	private TextView map_txvTitle;
	private ClearEditText editText_name;
	
	/**
	 * Set to the newest instance in onCreate and never reset here, so other classes can reach this
	 * screen through it.
	 */
	public static ForgetPasswordActivity INSTANCE = null;  

	private WeightUtil.HoldingDialog mHoldingDialog;
	private String seq;
	private String phoneStr;
	private String str;
	private String msgStr;
	String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		INSTANCE = this;   
		// Shown in NextOnclick just before the request and cancelled at the start of _pcb.
		mHoldingDialog = new WeightUtil.HoldingDialog(this,"请稍候");
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("找回密码");
		editText_name = (ClearEditText) findViewById(R.id.editText_name);
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	
	/**
	 * judgmentLogin returns "return" as a success marker, and any other string is the message to
	 * show. So the two if blocks below cannot both run.
	 */
	public void NextOnclick (View view) {
		phoneStr = editText_name.getText().toString();
		// str is worked out before the check, so an empty field toasts the same input_phone
		// hint. A non-empty but invalid number gets the same hint and sends no request.
		str = judgmentLogin();
		if (!str.equals("return")) {
			editText_name.setShakeAnimation();
			ToastUtil.showMsg(this, str);
		}
		if (str.equals("return")) {
			mHoldingDialog.showProgress();
			getVC();
		}
	}
	
	
	
	private String judgmentLogin() {
		// The string "return" means the number passed IsMobileNo.isMobileNO. Any other result is
		// the input_phone hint text.
		return !IsMobileNo.isMobileNO(phoneStr) ? getResources().getString(R.string.input_phone) : "return";
	}
	
	
	private void getVC() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", phoneStr);
		data.put("bizType", "3");
		// The map carries "mobile" and "bizType". It is wrapped in a Struct with an empty action
		// and turned into JSON by Gson.
		Struct sJson = new Struct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		// The request is asynchronous, and the reply arrives on _pcb. Request code CMD_SEND_SMS_CODE
		// carries bizType "3" for the password-reset flow.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SEND_SMS_CODE, json, _pcb);
	}

	/**
	 * Built with no Looper argument while the activity is being created, so it handles messages on
	 * that thread. Work posted from _pcb therefore touches views there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(ForgetPasswordActivity.this,VerificationCodeActivity.class);
				// seq can still be null if the data object in the reply could not be read; it is
				// passed on anyway.
				intent.putExtra("seq", seq);
				intent.putExtra("mobile",phoneStr);
				startActivity(intent);
				// Finishing here means Back from the verification screen does not return to this
				// one.
				finish();
				break;
				
			case 2: // 失败
				ToastUtil.showMsg(ForgetPasswordActivity.this, msgStr);
				break;
			}
		}
	};

	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			JSONObject mJson1 = null;
			mHoldingDialog.cancelProgress();
			Gson gson = new Gson();
			Response datas = null;
			// A Gson parse error only prints its trace. Gson also returns null for a null or empty
			// response, so both cases reach the failure branch below.
			try {
				datas = gson.fromJson(response,
						new TypeToken<Response>() {
						}.getType());
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			if (datas == null) {
				// msgStr is set before the message is sent because the handler reads it when it
				// runs.
				msgStr = "网络请求失败";
				Message failMsg = new Message();
				failMsg.what = 2;
				handler.sendMessage(failMsg);
				return;
			}
			// datas is not null here, but its fields can be. Status 0 is
			// the only success value.
			msgStr = datas.getMsg();
			if (datas.getStatus() == 0) {
				try {
					// seq is read from the raw response with org.json. If "data" or "seq" is
					// missing, the JSONException is printed and seq keeps its earlier value, which
					// is null on the first try. Message 1 is still sent.
					mJson1 = new JSONObject(response).getJSONObject("data");
					seq = mJson1.getString("seq");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("seq==========>" + seq);
				// 成功 1
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				// 失败 2
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}

		}
	};

}
