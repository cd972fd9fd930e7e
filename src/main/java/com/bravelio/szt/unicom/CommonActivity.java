/*
 * Base activity for the wallet provisioning screens. On creation it reads the appId and AID
 * extras, creates a card operator and binds the wallet service under a fixed service ID. Once
 * connected, it loads the user's details by ICCID into shared fields. Subclasses open a progress
 * dialog with showDialog, run work on their own threads and report result codes through mHandler,
 * which updates or cancels that dialog on the main thread.
 */
package com.bravelio.szt.unicom;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import cn.sysavex.wallet.sp.OnServiceConnectedListener;
import cn.sysavex.wallet.sp.SPApplication;

import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.utils.commonDate;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class CommonActivity extends FragmentActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initService();
	}
	
	
	/**
	 * Stores the dialog in the shared field so the handler and subclasses can later change its
	 * text or cancel it.
	 */
	void showDialog(String msg){
		dialog = new ProgressDialog(this);
		dialog.setMessage(msg);
		dialog.show();
	}
	
	/**
	 * The intent extras are read before binding, so AID is already set when the service connects.
	 */
	private void initService() {
		intent = getIntent();

		appId = intent.getStringExtra("appId");
		AID = intent.getStringExtra("AID");
		
		cardOperator = new SZTCardOperator(null);

		spService = new SPApplication(this);
		// serviceListener is already set here because the instance initializer runs during
		// construction, before onCreate.
		spService.bindUnicomWalletService(serviceListener, serviceID);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// spService stays null if onCreate never reached initService, and any exception from
		// unbinding is ignored.
		if (spService != null) {
			try {
				spService.unBindService();
			} catch (Exception e) {
			}
		}
	}

	Intent intent;
	OnServiceConnectedListener serviceListener;
	private String iccid;
	Map<String, String> userBasicInfo;
	ProgressDialog dialog;

	String userProv; // 省
	String userCity; // 市
	String name;// 姓名
	String idType;// 证件类型
	String idValue;// 证件号码
	String phoneNO;
	String appId;
	String AID;


	/**
	 * Subclasses send these codes as Message.what, and the handler's switch matches on them.
	 */
	final int SSD_RESULT_SUCCESS = 0;
	final int SSD_RESULT_FAIL = 1;
	final int SSD_RESULT_FAIL_BY_NETWORK = 2;
	final int SSD_RESULT_SERVER_ERROR = 3;
	final int SSD_RESULT_FAIL_NOT_SE_OPEN = 4;

	SPApplication spService;
	SZTCardOperator cardOperator;
	private String serviceID = "310050000001";
	{
		serviceListener = new OnServiceConnectedListener() {

			@Override
			public void onDisconnected() {
			}

			@Override
			public void onConnected() {
				// The user fields are filled only after the service connects. If the lookup
				// throws, the exception is caught and the fields keep their previous values, null
				// at first.
				iccid = commonDate.getIccid(CommonActivity.this);
				System.out.println("==iccid:" + iccid);
				try {
					userBasicInfo = SPApplication.getUserBasicInfo(iccid);

					name = userBasicInfo.get("Name");
					idType = userBasicInfo.get("IDType");
					idValue = userBasicInfo.get("IDValue");
					phoneNO = userBasicInfo.get("PhoneNO");
					userProv = userBasicInfo.get("UserProv");
					userCity = userBasicInfo.get("UserCity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onConnectFailed() {

			}
		};
	}

	private String toastMsg="";
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage can touch the
	 * dialog safely even when worker threads send the messages.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every code except success cancels the dialog. For example, code 2 cancels it and
			// sets the network error text.
			if(msg.what!=SSD_RESULT_SUCCESS && dialog!=null){ 
				dialog.cancel();
			}
			switch (msg.what) {
			case SSD_RESULT_SUCCESS:
				toastMsg = "SSD创建成功";
				// On success the dialog stays open and its text moves on to the applet download
				// stage.
				dialog.setMessage("下载applet…");
				break;
			case SSD_RESULT_FAIL:
				toastMsg = "SSD创建失败";
				break;
			case SSD_RESULT_FAIL_BY_NETWORK:
				toastMsg = "SSD创建失败：网络异常";
				break;
			case SSD_RESULT_SERVER_ERROR:
				toastMsg = "SSD创建失败：服务器异常";
				break;
			case SSD_RESULT_FAIL_NOT_SE_OPEN:
				toastMsg = "SSD创建失败：无法访问SE";
				break;

			default:
				toastMsg = "未知异常";
				break;
			}
		};
	};
	
}
