/*
 * Asks the user to re-enter the login password and, once the server accepts it, moves on to
 * SetPasswordActivity. finishBtnOnclick hashes the input and sends it with the user token. The
 * callback maps status 0 or 1 to a Handler message. On success the Handler finishes
 * AccountSafetyActivity through its static INSTANCE, then finishes this screen, so going back
 * returns to neither.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

public class ValidateLoginPwdActivity extends Activity {

	private WeightUtil.HoldingDialog mHoldingDialog;
	private TextView map_txvTitle;
	private EditText input_pwd_login;
	private String md5_Pwd;
	private String loginPwd ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validateloginpwd);
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("验证密码");
		input_pwd_login = (EditText) findViewById(R.id.input_pwd_login);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
	}

	public void finishBtnOnclick(View v){
		
		 loginPwd = input_pwd_login.getText().toString();
		 // The hash input is "SZT" followed by the typed text, as MD5 hex; typing abc hashes
		 // "SZTabc". Only the hash is placed in the request. It is computed even for empty input
		 // but used only after the check below.
		 md5_Pwd = "SZT" + loginPwd ;
		 md5_Pwd = SwapCode.MD5EncodeToHex(md5_Pwd);
		 // Empty input shows a toast and sends no request.
		 if(loginPwd == null || loginPwd.length() == 0){
			ToastUtil.showMsg(this, "密码不能为空");
		}else{
			 // The progress dialog is shown only when a request actually goes out, and the
			 // callback closes it.
			 mHoldingDialog.showProgress();
			    Map<String, Object> data = new HashMap<String, Object>();
			    data.put("password", md5_Pwd);     
			    VoicherStruct sJson = new VoicherStruct();
				sJson.setAction("");
				sJson.setUserToken(RentInfo.loginData.getUserToken());
				sJson.setData(data);
				Gson gson = new Gson();
				String json = gson.toJson(sJson);
				SztTunnel pTunnel = new SztTunnel();
				pTunnel.AsynGetResponse(ServiceCMD.CMD_VALIDATELOGINPWD, json, _validateLogPwd);
		}
	}
	
	SztTunnel.IRequestCb _validateLogPwd = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			// A null response, or a status other than 0 or 1, posts nothing, so the dialog simply
			// closes.
			if(response != null){
				Response datas = new Gson().fromJson(
						response.toString(),new TypeToken<Response>() {
						}.getType());
				if (datas.getStatus() == 0) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else if(datas.getStatus() == 1){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	};
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(ValidateLoginPwdActivity.this,SetPasswordActivity.class);
		        startActivity(intent);
		        // INSTANCE is null when that screen is not open, hence the check before finishing
		        // it.
		        if(AccountSafetyActivity.INSTANCE!= null){
		        	AccountSafetyActivity.INSTANCE.finish();
		        }    
				finish();
				break;
			case 1:
				ToastUtil.showMsg(ValidateLoginPwdActivity.this, "输入密码有误");
				break;
			}
		};
	};
	
	public void backBtnOnclick(View view) {
		finish();
	}
}
