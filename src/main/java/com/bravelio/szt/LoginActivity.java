/*
 * Runs a two-step challenge login and, after it succeeds, caches the credentials and moves on to
 * the next screen. loginBtnOnclick reads the fields, shows the progress dialog and calls LoginReq,
 * which sends only the loginId. Its callback stores type and challenge, then posts message 3,
 * where the handler builds a hashed proof that getLogin sends. A successful reply puts the login
 * data in RentInfo and posts message 1, which caches the loginId and the password hash under
 * "customerszt" and then navigates. Every SztTunnel callback reports back by posting a numbered
 * Message to handler, and all steps share the activity fields; messages 6 and 7 fetch the avatar
 * URL and download the image to external storage.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.IsUserLogin;
import com.bravelio.szt.bean.LoginDataStruct;
import com.bravelio.szt.bean.LoginStruct;
import com.bravelio.szt.bean.PersonInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.Struct;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.SwapCode;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.view.ClearEditText;
import com.bravelio.szt.view.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {//登陆界面
	private TextView map_txvTitle;
	private RoundImageView head_imageview;
	private ClearEditText login_et_Phone;
	private ClearEditText login_et_Pwd;
	private Button register_btn, login_btn;
	/**
	 * type and challenge come from the first step's reply and go into getLogin; userNo and userPwd
	 * are captured when login is tapped; finger is computed in message 3.
	 */
	private String type, challenge, userNo, userPwd, loginCheck,avatarUrl,finger;
	/**
	 * Read from the "userToken" extra with -1 as default; only the value 1 makes the back button
	 * open MainActivity before finishing.
	 */
	private int userToken;
	/**
	 * Stays null unless a "server" extra is given; null makes message 1 start MainActivity, while
	 * "serverIntent1" or "serverIntent2" returns RESULT_OK to the caller instead.
	 */
	private String serverIntent;
	/**
	 * Filled from the "forgetLocus" extra in message 1: 0 finishes normally, 1 opens
	 * SetPasswordActivity.
	 */
	private int status=0;
	/**
	 * Status of the second login step, -1 until a reply is parsed.
	 */
	private int webStatus=-1;
	/**
	 * Server message from the latest reply, shown by the toast in cases 2 and 4.
	 */
	private String msgStr;
	private Bitmap mBitmap;
	private String mFileName;
	private WeightUtil.HoldingDialog mHoldingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_login);
		userToken = getIntent().getIntExtra("userToken", -1);
		// Shown when login starts and cancelled by handler cases 1, 2, 4 and 5.
		mHoldingDialog=new WeightUtil.HoldingDialog(this, "请稍候");
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.login_title));
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		login_et_Phone = (ClearEditText) findViewById(R.id.login_et_Phone);
		login_et_Pwd = (ClearEditText) findViewById(R.id.login_et_Pwd);
		head_imageview = (RoundImageView) findViewById(R.id.head_imageview);

		String server = getIntent().getStringExtra("server");
		if (server != null) {
			serverIntent = server;
		}
		// Prefills the login id from the JSON that message 1 caches; the password box is cleared
		// because only a hash of the password is stored.
		JSONObject jsons = PreferHelper.readJson("customerszt", "customerszt");
		if (jsons != null)
			try {
				JSONObject addressJSON = jsons.getJSONObject("data");
				login_et_Phone.setText(addressJSON.getString("loginId"));
				login_et_Pwd.setText("");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		//配置密码编辑框焦点改变监听事件
		login_et_Pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					head_imageview.setImageDrawable(getResources().getDrawable(R.drawable.head_moren));
				} else {
					// 此处为失去焦点时的处理内容
					head_imageview.setImageDrawable(getResources().getDrawable(R.drawable.touxiang_moren));
				}
			}
		});
	}

	//分步登录第一步的回调
	SztTunnel.IRequestCb _pcbLOGINREQ = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			// A result of -1 maps to message 5, which shows the generic server error.
			if (result == -1) {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			} else if (response != null) {
				Gson gson = new Gson();
				Response<LoginStruct> res = gson.fromJson(response, new TypeToken<Response<LoginStruct>>() {
				}.getType());
				msgStr = res.getMsg();
				// Status 0 keeps the challenge and continues with message 3; any other status
				// shows the server message through message 4 and ends the attempt.
				if (res.getStatus() == 0) {
					type = res.getData().getType();
					challenge = res.getData().getChallenge();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}

		}
	};
	/**
	 * Holds the body of the last login request; LoginReq and getLogin both overwrite it.
	 */
	String json;
	//登陆接口 SztTunnel 使用
	private void LoginReq() {//分步登录
		// The first step carries only the loginId, so the password is not part of this request.
		Map<String, String> data = new HashMap<String, String>();
		data.put("loginId", userNo);
		Struct sJson = new Struct();
		sJson.setAction("login");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOGINREQ, json, _pcbLOGINREQ);
	}

	//用户登陆接口回调
	SztTunnel.IRequestCb _pcbLogin = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			Gson gson = new Gson();
			Response<LoginDataStruct> datas = gson.fromJson(response, new TypeToken<Response<LoginDataStruct>>() {
			}.getType());
			// Any nonzero transport result is reported as message 5, whatever the body holds.
			if (result != 0) {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			} else if (response != null) {
				webStatus=datas.getStatus();
				msgStr = datas.getMsg();
				if (webStatus!=0) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}else if (webStatus == 0) {
					// Stored globally so later screens and PersnInfo can read the userToken from
					// it.
					RentInfo.loginData = datas.getData();
					RentInfo.loginData.getUserToken();
					RentInfo.loginData.getRegister();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}

	};

	//登陆接口 ，SztTunnel 使用
	private void getLogin() {//登录接口
		// Sends the type and challenge from step one together with finger, the proof computed from
		// the password.
		Map<String, String> data = new HashMap<String, String>();
		data.put("loginId", userNo);
		data.put("type", type);
		data.put("challenge", challenge);
		data.put("finger", finger);
		Struct sJson = new Struct();
		sJson.setAction("login");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOGIN, json, _pcbLogin);
	}

	/**
	 * 跳转到忘记密码
	 */
	public void forgetBtnOnclick(View v) {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到注册页面
	 */
	public void registerBtnOnclick(View v) {
		Intent intent = new Intent(this, RegisterFirstActivity.class);
		startActivity(intent);

	}

	/**
	 * 返回键监听
	 */
	@Override
	public void backBtnOnclick(View v) {
		// When userToken is 1, MainActivity is started before this screen finishes.
		if (userToken == 1) {
			IsUserLogin isL = new IsUserLogin();
			isL.setUserIs(userToken);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		// Leaving by the on-screen back button drops the stored "token" entries.
		PreferHelper.clear("token", "token");
		PreferHelper.clearJson("token", "token");
		finish();
	}

	/**
	 * 系统提供方法，可用来监听按键动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also clears the token but never opens MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			PreferHelper.clear("token", "token");
			PreferHelper.clearJson("token", "token");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用户登陆接口
	 */
	public void loginBtnOnclick(View v) {
		userNo = login_et_Phone.getText().toString();
		userPwd = login_et_Pwd.getText().toString();
		loginCheck = judgmentLogin();
		// judgmentLogin returns "return" in every case, so each tap starts a request.
		if (loginCheck.equals("return")) {
			mHoldingDialog.showProgress();
			LoginReq();
		}

	}

	// 登录前校验，目前直接通过
	private String judgmentLogin() {

		return "return";
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success path, also reached from connectNet after the avatar is handled; it caches
			// {"action":"login","data":{"loginId":…, "password":MD5 hex of "SZT"+password}} for
			// the prefill in init.
			case 1:
				mHoldingDialog.cancelProgress();
				Map<String, String> spData = new HashMap<String, String>();
				spData.put("loginId", userNo);
				spData.put("password", SwapCode.MD5EncodeToHex("SZT" + userPwd));
				Struct spJson = new Struct();
				spJson.setAction("login");
				spJson.setData(spData);
				Gson spGson = new Gson();
				String signInResult = spGson.toJson(spJson);
				try {
					JSONObject json = new JSONObject(signInResult);
					if (json != null) {
						PreferHelper.writeJson("customerszt", "customerszt", json);// 写入缓存
						// The "forgetLocus" extra chooses where to go: 0 returns to or opens
						// MainActivity, 1 opens SetPasswordActivity.
						status = getIntent().getIntExtra("forgetLocus", 0);
						if (status == 0) {
							if (serverIntent == null) {
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								startActivity(intent);
							} else if (serverIntent.equals("serverIntent1")) {
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								setResult(RESULT_OK, intent);
							} else if (serverIntent.equals("serverIntent2")) {
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								setResult(RESULT_OK, intent);
							}
							finish();
						}
						if(status == 1){
							Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
							startActivity(intent);
							finish();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Rejected login: toasts the reason, removes the cached credentials, nulls the
				// global token and sets "isLocus" to false in the "locuspassword" preferences.
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(LoginActivity.this, msgStr);
				PreferHelper.clearJson("customerszt", "customerszt");
				RentInfo.loginData.setUserToken(null);
				SharedPreferences preferences = getSharedPreferences("locuspassword",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isLocus", false);
				editor.commit();
				break;
			case 3:
				// The password hash is mixed with the one-time challenge, so the stored hash is
				// not sent as it is. Example: for password "abc", H = MD5 hex of "SZTabc", and
				// finger = MD5 hex of H followed by the challenge, such as H + "x1".
				finger = SwapCode.MD5EncodeToHex(SwapCode.MD5EncodeToHex("SZT" + userPwd)+challenge);
				getLogin();
				break;
			case 4:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(LoginActivity.this, msgStr);
				break;
			case 5:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(LoginActivity.this, "服务器异常");
				break;
			case 6:
				// Case 6 requests profile data; case 7 starts the avatar download on a new thread,
				// because Android rejects network I/O on the main thread.
				PersnInfo();
				break;
			case 7:
				new Thread(connectNet).start();
				break;
			}
		}

		;
	};

	//获取照片
	private void getImg() {
		// Shows the avatar saved by saveFile from external storage under /head/, or the default
		// drawable when the file cannot be decoded.
		String PATH = Environment.getExternalStorageDirectory() + "/head/";
		FileUtil.isExist(PATH);
		Bitmap bm = BitmapFactory.decodeFile((PATH + "headphoto.png"));
		if (bm == null) {
			head_imageview.setImageDrawable(getResources().getDrawable(R.drawable.touxiang_moren));
		} else {
			head_imageview.setImageBitmap(bm);
		}
	}

	//获取个人信息接口 SztTunnel
	private void PersnInfo() {
		Map<String, Object> data = new HashMap<String, Object>();
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// Needs the userToken that _pcbLogin stored, so this request only works after a successful
		// login.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PERSONINFORMATION, json, personInfo);
	}

	//获取个人信息接口监听 SztTunnel
	SztTunnel.IRequestCb personInfo = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("个人信息查询111===============>" + response);
			if (result == 0 && response != null) {
				Gson gson = new Gson();
				Response<PersonInfo> res = gson.fromJson(response.toString(),
						new TypeToken<Response<PersonInfo>>() {
						}.getType());
				// The avatar URL is taken before the status is checked; a nonzero status then goes
				// to message 4.
				avatarUrl = res.getData().getAvatarUrl();
				if (res.getStatus() == 0) {
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}

			}

		}
	};

	/**
	 * Runs on a worker thread and only posts messages to handler. An empty avatar URL posts
	 * message 1; a downloaded image is decoded, saved as headphoto.png and then reported with
	 * message 1.
	 */
	private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			try {
				String filePathUrl = avatarUrl;
				mFileName = "headphoto.png";
				if (filePathUrl.length() == 0) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				byte[] data = getImage(filePathUrl);
				System.out.println("获取图片data===============>" + data);
				if (data != null) {
					// 使用这个数组来创建bitmap，然后保存图片
					mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// 保存图片
					saveFile(mBitmap, mFileName);
					// 发一个handler消息，通知去下载完成了
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	//通过网络获取图片数据
	public byte[] getImage(String path) throws Exception {
		System.out.println("path====================>"+path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect timeout of 5000 ms is set; reads have no timeout of their own.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// A non-200 response returns null, so connectNet skips decoding and saving.
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Returns the open response stream on HTTP 200, which the caller must close, or null for any
	 * other code.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * 从输入流中获取字节数组
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
		// for example, 2500 bytes arrive as reads of 1024, 1024 and 452.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	//保存图片文件
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last folder, head, under the external storage root.
		File dirFile = new File(Environment.getExternalStorageDirectory() + "/head/");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(Environment.getExternalStorageDirectory() + "/head/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// Writes JPEG data at quality 80 even though the file name ends in .png; BitmapFactory
		// detects the format from the file's content, so getImg still decodes it.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

}
