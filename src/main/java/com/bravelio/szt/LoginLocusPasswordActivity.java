/*
 * Unlocks the app with a drawn gesture pattern and, when no session token is held, signs in again
 * with the account cached in preferences. When a pattern is completed, the view checks it. On
 * success with a token already present, the main screen opens; otherwise a two-step exchange runs.
 * A pre-login request returns a type and a challenge, then a login request sends a finger built
 * from the cached password and that challenge. Network callbacks only post numbered messages to
 * the handler, which runs the next step or updates the UI, and the fields login, passwd, type,
 * challenge and finger carry state between these steps in that order.
 */
package com.bravelio.szt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.LoginDataStruct;
import com.bravelio.szt.bean.LoginStruct;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.Struct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.view.LocusPassWordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLocusPasswordActivity extends Activity{

	private LocusPassWordView lpwv;
	int appAc;//设置手势密码1和登录手势密码0的标记
	private String login;
	private String passwd;
	private String type; // 登陆类型
	private String challenge; // 挑战值
	private String finger; // md5(md5(sharekey+密码)+随机数)
	
	private WeightUtil.HoldingDialog mHoldingDialog;
	private String msgStr;//后台返回消息
	
	/**错误次数*/
	private int sum = 0;
	
	/**
	 * Stays -1 until a login reply is parsed, then holds that reply's status.
	 */
	private int webStatus = -1;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_locus_password);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		
		// Defaults to -1 when the extra is absent.
		appAc = getIntent().getIntExtra("appActivity", -1);
		
		System.out.println("appAc=======================>"+appAc);
		
		lpwv = (LocusPassWordView)findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener(){
			
					@Override
					public void onComplete(String pws){
						
						//读取缓存的用户信息
						JSONObject jsons = PreferHelper.readJson("customerszt", "customerszt");
						System.out.println("缓存数据==========>"+(jsons != null));
						
						// login and passwd are only refreshed when the cache exists; if it is
						// missing, or a key is absent and getString throws, values from an earlier
						// attempt (or null) reach LoginReq.
						if (jsons != null) {
							try {
								JSONObject addressJSON = jsons.getJSONObject("data");

								login = addressJSON.getString("loginId");
								passwd = addressJSON.getString("password");

								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

				// Both branches run identical steps, so appAc does not change behaviour here.
				if (appAc ==0) {
					
					if(lpwv.verifyPassword(pws)){
						// A non-null token means a session is already held, so no network round
						// trip is made.
						if (RentInfo.loginData.getUserToken()==null) {
							mHoldingDialog.showProgress();
							LoginReq();
						}else {
							Intent intent = new Intent(LoginLocusPasswordActivity.this ,MainActivity.class);
							startActivity(intent);
							finish();
						}
						
					}else{
						// sum is never reset, so four misses show the toast, the fifth makes sum 5
						// (> 4) and opens the dialog, and every later miss opens it again.
						sum++;
						lpwv.clearPassword();
						if(sum > 4){
							dialog("你已经连续5次输错手势，手势密码解锁已关闭，请重新登录.");
						}else{
							ToastUtil.showMsg(LoginLocusPasswordActivity.this, "密码输入错误,请重新输入");
						}
					}
				}else {
					if(lpwv.verifyPassword(pws)){
						if (RentInfo.loginData.getUserToken()==null) {
							mHoldingDialog.showProgress();
							LoginReq();
						}else {
							Intent intent = new Intent(LoginLocusPasswordActivity.this ,MainActivity.class);
							startActivity(intent);
							finish();
						}
						
					}else{
						sum++;
						lpwv.clearPassword();
						if(sum > 4){
							dialog("你已经连续5次输错手势，手势密码解锁已关闭，请重新登录.");
						}else{
							ToastUtil.showMsg(LoginLocusPasswordActivity.this, "密码输入错误,请重新输入");
						}
					}
				}
					}
						
			}
		);//设置完成监听器
	}
	
	/**
	 * 判断密码是否存在
	 */
	@Override
	protected void onStart(){
		super.onStart();
		// With no stored pattern there is nothing to verify, so the user is sent to create one and
		// this screen closes.
		if( lpwv.isPasswordEmpty() ){
			Intent intent = new Intent(this ,SetPasswordActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	public void forgetLocusOnclick(View v){
		dialog("忘记手势密码，需重新登录.");
	}
	
	/**
	 * 界面登录跳入
	 * @param v
	 */
	public void HM_LoginOnclick(View v){
		Intent intent = new Intent(LoginLocusPasswordActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 重新登录提示框
	 * @param message
	 */
	protected void dialog(String message) {  
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("提示");  
	    builder.setMessage(message);  
	    
	    builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {
	
	        	// This activity is not finished, so it stays below the login screen; forgetLocus 1
	        	// tells that screen why it was opened.
	        	Intent intent = new Intent(LoginLocusPasswordActivity.this, LoginActivity.class);
	        	//把参数传到登录界面
	        	intent.putExtra("forgetLocus", 1);
				startActivity(intent);
	        }  
	    });  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        }  
	    });  
	    builder.show();  
	} 
	
	/**
	 * First step of the exchange: sends only the loginId and expects type and challenge back in
	 * _pcbLOGINREQ.
	 */
	private void LoginReq() {

		Map<String, String> data = new HashMap<String, String>();
		data.put("loginId", login);

		Struct sJson = new Struct();
		sJson.setAction("login");
		sJson.setData(data);
		
		Gson gson = new Gson();
		String json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOGINREQ,json, _pcbLOGINREQ);

	}
	
	/**
	 * 系统登录预登陆回调
	 */
	SztTunnel.IRequestCb _pcbLOGINREQ = new SztTunnel.IRequestCb() {

		public void OnCallback(String szReq, int iRet, final String pData) {
			System.out.println("111===============>"+pData);
			// Only -1 is treated as a transport failure here and maps to message 5; other codes go
			// on to parsing.
			if (iRet == -1) {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}else {
					if (pData != null) {
						Gson gson = new Gson();
						Response<LoginStruct> res = gson.fromJson(pData,
								new TypeToken<Response<LoginStruct>>() {
								}.getType());
						msgStr = res.getMsg();
						int statusInt = res.getStatus();
						if (statusInt == 0) {
							
							// type and challenge are stored before message 3 is posted because the
							// handler reads challenge and getLogin reads both.
							type = res.getData().getType();
							challenge = res.getData().getChallenge();
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}else {
							
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
							}
					}
			}
		}
	};
	
	/**
	 * Second step; it must follow message 3 so that type, challenge and finger hold the values
	 * from the current pre-login reply.
	 */
	private void getLogin() {

		Map<String, String> data = new HashMap<String, String>();
		data.put("loginId", login);
		data.put("type", type);
		data.put("challenge", challenge);
		data.put("finger", finger);

		Struct sJson = new Struct();
		sJson.setAction("login");
		sJson.setData(data);
		
		Gson gson = new Gson();
		String json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOGIN,json, _pcbLogin);

	}
	
	SztTunnel.IRequestCb _pcbLogin = new SztTunnel.IRequestCb() {

		public void OnCallback(String szReq, int iRet, final String pData) {
			System.out.println("===============>"+iRet);
			// Progress is cancelled first in this callback, so handler cases 1 and 2 do not need
			// to cancel it.
			mHoldingDialog.cancelProgress();
			Gson gson5 = new Gson();
			Response<LoginDataStruct> datas = gson5.fromJson(pData,
					new TypeToken<Response<LoginDataStruct>>() {
					}.getType());
			// Unlike the pre-login callback, any non-zero iRet counts as failure here.
			if (iRet != 0) {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}else {
				if (pData != null) {

					webStatus = datas.getStatus();
					msgStr = datas.getMsg();
					if (webStatus != 0) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}else if (webStatus == 0) {
						// Storing the returned data in RentInfo.loginData makes later pattern
						// unlocks see a token and skip the network.
						RentInfo.loginData = datas.getData();
						String userToken = RentInfo.loginData.getUserToken();
						String register2 = RentInfo.loginData.getRegister();
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						
					}
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(LoginLocusPasswordActivity.this ,MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2 :
				ToastUtil.showMsg(LoginLocusPasswordActivity.this, msgStr);
				break;
			case 3 :
				//登录
				String pg2 = SwapCode.MD5EncodeToHex(passwd+challenge);
				finger = pg2;
				getLogin();
			break;

			case 4 :
				// Pre-login outcomes reach here with the progress dialog still shown, so it is
				// cancelled before the toast.
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(LoginLocusPasswordActivity.this, msgStr);
				break;
				
			case 5 :
				mHoldingDialog.cancelProgress();
				// Case 5 can come from either callback; cancelling again after _pcbLogin already
				// cancelled is harmless.
				ToastUtil.showMsg(LoginLocusPasswordActivity.this, "服务器异常");
				break;
				
			default:
				break;
			}

		}
	};
}
