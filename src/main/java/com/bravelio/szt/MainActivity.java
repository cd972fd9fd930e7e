/*
 * Hosts the four-tab main screen and handles contactless card taps. onCreate builds the tabs,
 * starts an update check on its own Looper thread, reads the device identifiers and prepares the
 * NFC foreground-dispatch filters. Each resume turns foreground dispatch on and checks the login
 * state against a leave time and token; onStop saves these only when the whole app has left the
 * foreground, and onPause turns dispatch off. Tag intents, from the launch intent or onNewIntent,
 * go to processIntent, which reads the card through SZTCardOperator, stores file18 and the card
 * number in MyApplication, runs the certificate check and opens the deposit screen.
 */
package com.bravelio.szt;

import SztInfopacket.SztInfo;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import basefunction.BaseFunction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.IsUserLogin;
import com.bravelio.szt.bean.Other;
import com.bravelio.szt.bean.OtherMsg;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.User;
import com.bravelio.szt.unicom.CommonActivity;
import com.bravelio.szt.update.CheckUpdates;
import com.bravelio.szt.update.UpdateService;
import com.bravelio.szt.update.Version;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Tab clicks are routed through per-tab listeners, not the host's own switching, so the account
 * tab can send the user to login first.
 */
public class MainActivity extends CommonActivity implements View.OnClickListener{




	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * sends the task to the background.
	 */
	private long exitTime = 0; // 退出程序用到的变量
	/**
	 * 支付方式
	 */
	private int pay_fashion = 0;
	private FragmentTabHost mTabHost;
	String DispAction;
	private String file18;
	private int CenterSN;
	byte Integral[] = new byte[128];
	private int CardTradeSN;
	private String EndDate;
	private String SellDate;
	private int OvewMoney;
	private int CardStatue;

	private int RecordCount;
	private int CardType;
	private String CardID;
	private String SW;
	private String PhyID;
	private boolean HaveSe = false;
	Object cardObj = null;
	IsoDep iso = null;
	NfcF mfcF = null;
	String[] fileRecords;
	/**
	 * Set to the most recently created instance in onCreate and never cleared in this class.
	 */
	public static MainActivity INSTANCE;
	private JSONObject json;
	private String orderNo;
	/** 判断卡的 */
	private String sztCardID;
	private String readFlag;
	private String readCardStatic;
	private Intent readIntent;
	/** 卡片最后一条记录 */
	private String lastRecord_Str;
	private MyApplication myApp;
	/** 应用全局对象 */
	private MyApplication myapp;
	private int nfcFlag = 0;
	private NfcAdapter nfcAdapter;
	/**
	 * Reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag seen during foreground
	 * dispatch arrives through onNewIntent instead of creating a new instance.
	 */
	PendingIntent pendingIntent;
	PendingIntent mNfcPendingIntent;
	String[][] techListsArray;
	/**
	 * Built in onCreate and passed with techListsArray to enableForegroundDispatch on every
	 * resume.
	 */
	IntentFilter[] intentFiltersArray;
	Notification notification;
	/** CA证书检查结果 */
	int CheckCAResutl=-1;
	TelephonyManager tm;
	
	/**
	 * Passed to CheckCA for each card read, so it must be non-null by the time a tag is processed.
	 */
	String Imei=null;
	
	/** 是否是手势密码*/
	private Boolean isLocus = false;
	
	private static final String SHAREDPREFERENCES_LOCUS = "locuspassword";
	
	/** 判断是否打开NFC*/
	private Boolean nfcOpenFlag = true;
	private ListView slidingMenu_left_listview;
	/**
	 * Cleared after the no-NFC dialog is shown once, so later openNFC calls from the first tab
	 * stay silent on devices without an adapter.
	 */
	private Boolean nfcPrompt = true;
	private User user;
	SztInfo sztinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tabhost);
		// Stored before anything else so other screens can reach this activity through the static
		// field.
		INSTANCE = this;
		myapp = (MyApplication) getApplication();

		initTabs();
		// 检查更新
		thread();
		System.out.println("Smart Create seService...");
		try {
			/** 判断是否有 OpenMobile API */
			Class.forName("org.simalliance.openmobileapi.SEService");
			HaveSe = true;
		} catch (Exception e) {
			System.out.println("no openmobileapi");
		}
		if (HaveSe) {
			if (SeInterface.seService == null) {
				Intent intent = new Intent(this, SeInterface.class);
				startActivity(intent);
			}
			HaveSe = false;
		}

		
		// Must be assigned before GetMobileNum and the device-id read below, both of which use it.
		tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		GetMobileNum();
		
		/** 手机的唯一标识*/
		if(tm.getDeviceId()!=null){
			// When the device id is null a fixed fifteen-character string is used instead, so Imei
			// is never null when CheckCA runs.
			Imei = BaseFunction.Make15Str(tm.getDeviceId());
		}else{
			Imei = "111111111111111";
		}
		
		
		/** 获取NFC服务类*/
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// Matches any tech-discovered intent; techListsArray below limits dispatch to tags that
		// expose NfcF, or tags that expose IsoDep.
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			// addDataType declares a checked mime-type exception; it is only printed, and the
			// filter is still used.
			tech.addDataType("*/*");
		} catch (Exception e) {
			e.printStackTrace();
		}
		intentFiltersArray = new IntentFilter[] { tech, };
		techListsArray = new String[][] { new String[] { NfcF.class.getName() }, new String[] { IsoDep.class.getName() } };
		// The result is ignored here; the call only refreshes nfcAdapter and shows a dialog when
		// NFC is missing or off.
		openNFC();

	}

     

	private void initTabs() {


		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// 将mTabHost和fragment绑定
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 导航条
		buildTab(mTabHost, "tab_one", R.drawable.tabhost_one_selector, "充值", TabhostOneFragment.class);
		buildTab(mTabHost, "tab_two", R.drawable.tabhost_two_selector, "公交查询", TabhostTwoFragment.class);
		buildTab(mTabHost, "tab_three", R.drawable.tabhost_three_selector, "小鱼账户", TabhostThreeFragment.class);
		buildTab(mTabHost, "tab_four", R.drawable.tabhost_four_selector, "更多", TabhostFourFragment.class);
		// Setting a click listener on each tab view replaces the tab widget's own switching, so
		// these listeners alone decide which tab is shown.
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(listener);
		mTabHost.getTabWidget().getChildAt(1).setOnClickListener(listener1);
		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(listener2);
		mTabHost.getTabWidget().getChildAt(3).setOnClickListener(listener3);
		mTabHost.setCurrentTab(0);
	}

	/**
	 * Inflates one tab indicator (image and caption) and registers the fragment class under the
	 * tag; the host creates the fragment when the tab is first shown.
	 */
	private void buildTab(FragmentTabHost tabHost, String tag, int bgId, String text, Class<?> cls) {
		LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_tabhost_tab, null);
		ImageView img = (ImageView) ll.findViewById(R.id.tabhost_item_img);
		TextView tabhost_item_tx = (TextView) ll.findViewById(R.id.tabhost_item_tx);
		img.setBackgroundResource(bgId);
		tabhost_item_tx.setText(text);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(ll), cls, null);
	}
	
	/**
	 * Only this tab sets nfcOpenFlag and re-runs openNFC, so the NFC-off dialog can reappear every
	 * time the first tab is tapped.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nfcOpenFlag = true;
				mTabHost.setCurrentTab(0);
				openNFC();
			}
		};
		
		private View.OnClickListener listener1 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nfcOpenFlag = false;
				mTabHost.setCurrentTab(1);
			}
		};
		
		/**
		 * The account tab opens only when stored customer JSON exists and the shared login data
		 * holds a token; otherwise LoginActivity starts with request code 1, and onActivityResult
		 * shows tab 2 on RESULT_OK.
		 */
		private View.OnClickListener listener2 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nfcOpenFlag = false;
				json = PreferHelper.readJson("customerszt", "customerszt");
				if(json !=null && RentInfo.loginData.getUserToken() !=null){
					mTabHost.setCurrentTab(2);
				}else{
					Intent serverIntent = new Intent(MainActivity.this,LoginActivity.class);
					serverIntent.putExtra("server", "serverIntent1");
					startActivityForResult(serverIntent,1);
				}
			}
		};
		
		/**
		 * Reloads the stored customer JSON into json before showing the last tab, with no login
		 * check.
		 */
		private View.OnClickListener listener3 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nfcOpenFlag = false;
				json = PreferHelper.readJson("customerszt", "customerszt");
				mTabHost.setCurrentTab(3);
			}
		};
		

		@Override
		public void onClick(View v) {

		}

		
		/**
		 * Example: a first back press at 10000 ms shows the hint and sets exitTime; a press at
		 * 11500 (1500 ms later) quits the update Looper, stops the network-state service and moves
		 * the task back without finishing; a press at 12500 would instead show the hint again.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// lpb is set only after the update thread has prepared its Looper, hence the
					// null check.
					if(lpb !=null){
						lpb.quit();
					}
					stopService(new Intent("com.bravelio.szt.service.ListenNetStateService"));
					moveTaskToBack(false);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		
		
		
		
		/**
		 * Request code 1 comes from the account-tab login, 2 switches to the last tab, and 1000 is
		 * the payment result.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode,  resultCode,  data);
			switch(requestCode){
			case 1:
				if(resultCode == RESULT_OK){
					mTabHost.setCurrentTab(2);
				}
				break;
			case 2:
				if(resultCode == RESULT_OK){
					mTabHost.setCurrentTab(3);
				}
				break;
			// Handled only when TabhostOneFragment has set its recharge flag and result data came
			// back; the flag is cleared after any non-null data, so a repeated result is ignored.
			case 1000:
				System.out.println("翼支付结果=====》");
				// 根据标记获取数据
				if(TabhostOneFragment.OneFragmentRecharge){
					if(data!=null){
						//获取结果
						String resMsg = data.getStringExtra("result");
						if(resMsg!=null&&!resMsg.equals("")){
							Toast.makeText(this, resMsg, Toast.LENGTH_SHORT).show();
							// Any non-empty message other than the cancel text counts as a paid
							// order and moves on to order submission; an empty or missing message
							// is shown as a cancellation.
							if(!resMsg.equalsIgnoreCase("取消支付")){
								// 跳转到通信指令生成界面
								Intent intent = new Intent(this,SubmitOrderActivity.class);
								// 传递参数
								intent.putExtra("orderNo", TabhostOneFragment.orderNo);
								// The amount is sent as a double, e.g. a sumMoney_int of 50 is
								// sent as 5000.0.
								intent.putExtra("amount", TabhostOneFragment.sumMoney_int * 100.0);
								intent.putExtra("mobile", TabhostOneFragment.autoTv.getText().toString());
								// 开始获取命令
								startActivity(intent);
								// The fragment's mobile input and voucher amount are cleared only
								// after the submission screen has been started with their values.
								TabhostOneFragment.autoTv.setText("");
								TabhostOneFragment.voichers_money = 0.00;
							}
						}else{
							Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
						}
						// 清空标记
						TabhostOneFragment.OneFragmentRecharge = false;
					}
				}
				
				break;
				default:
					break;
			}
		}
	
		
	/**
	 * Returns true only when an adapter exists and is enabled. Without an adapter a one-time
	 * dialog is shown; with the adapter off, the negative button opens system settings and the
	 * positive button only closes the dialog.
	 */
	private boolean openNFC() {
		// Reassigned on each call; onResume and onPause use this field to turn foreground dispatch
		// on and off.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		boolean flag = false;
		if (nfcAdapter == null) {
			if(nfcPrompt){
				new SweetAlertDialog(this).setTitleText("提示").setContentText("亲！不好意思，您的手机型号暂不支持此NFC功能。").setConfirmText("确  认").show();
				// 不再提示
				nfcPrompt=false;
			}
		} else if (!nfcAdapter.isEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("亲！是否打开NFC,如果不打开无法进行深圳通卡充值?");
			builder.setTitle("提示");
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					dialog.cancel();
				}
			});
			builder.create().show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Looper of the update thread, kept so that the exit path in onKeyDown can quit it.
	 */
	Looper lpb = null;

	/**
	 * Runs the update check off the main thread and gives that thread its own Looper, so the
	 * dialog built in doUpdate has a Looper for its handlers; loop() keeps the thread alive until
	 * lpb.quit() is called.
	 */
	private void thread() {

		new Thread() {
			public void run() {
				Looper.prepare();
				lpb = Looper.myLooper();
				doUpdate("szt", "com.bravelio.szt", "https://mapi.updates.example/app/appVersion/getNewVersion");
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Example: installed version code 12 and server code 13 shows the upgrade dialog; equal codes,
	 * a null Version or a finishing activity show nothing.
	 */
	private void doUpdate(String appName, String packageName, String serverInfo) {
		final Version version = CheckUpdates.getNewVersion(serverInfo);
		System.out.println("version========>" + version);
		int versionCode = CheckUpdates.getVersionCode(this, packageName);
		CheckUpdates.getVersionName(this, packageName);
		// The update is offered only when the server answered with a higher version code and this
		// screen is still open.
		if (version != null && !isFinishing() && versionCode < version.getVersionCode()) {
			new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
					.setTitleText("软件升级").setContentText(version.getMemo()).setCancelText("不,暂不升级").setConfirmText("是,现在升级").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();

							// UpdateService receives the server's Version as a Serializable extra
							// under the key version.
							Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("version", version);
							updateIntent.putExtras(bundle);

							startService(updateIntent);
						}
					}).show();
		}
	}

	/**
	 * Any pending message from Other is handed to the attaching fragment through OtherMsg; a
	 * fragment that does not implement OtherMsg throws ClassCastException, which the empty catch
	 * swallows so attachment still goes on.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		// 传值
		try {
			Other two = new Other();
			String msg_recover = two.getOther();
			if (msg_recover != null) {
				OtherMsg one = (OtherMsg) fragment;
				one.transfermsg(0, msg_recover);
			}
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 传值
		Other other = new Other();
		String msg_other = other.getOther();
		if (msg_other != null) {
			// The message goes to a newly created TabhostOneFragment, not to the instance held by
			// the tab host.
			TabhostOneFragment one = new TabhostOneFragment();
			one.transfermsg(0, msg_other);
		}

		IsUserLogin isl = new IsUserLogin();
		
		int isValue = isl.getUserIs();
		
		// A value of 1 from IsUserLogin brings the screen back to the first tab.
		if(isValue == 1){
			mTabHost.setCurrentTab(0);
		}
		
		// The login check runs only when MyApplication is marked inactive, which onStop sets when
		// the whole app has left the foreground.
		if (!myapp.isActive()) {
			myapp.setActive(true);
			SharedPreferences preferences = getSharedPreferences("locuspasswordtime", Context.MODE_PRIVATE);
			// With no saved leave time the default -1 makes the elapsed time very large, so the
			// re-login branch runs.
			long getTime = preferences.getLong("locuspasswordtime", -1);
			long time = System.currentTimeMillis();
			
			SharedPreferences tokenUser = getSharedPreferences("token", Context.MODE_PRIVATE);
			String userToken = tokenUser.getString("token", null);
			
			SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_LOCUS, Context.MODE_PRIVATE);
			isLocus = pre.getBoolean("isLocus", false);
			
			// 5分钟内返回，使用保存的token登录
			if(time - getTime<300000L){
				if(userToken == null || userToken.length()==0){
					RentInfo.loginData.setUserToken(null);
					if(isLocus){
						Intent intent = new Intent(this,LoginLocusPasswordActivity.class);
						intent.putExtra("appActivity", 0);
						startActivity(intent);
						// The gesture-lock path finishes this screen, and the isFinishing check
						// below then skips NFC dispatch.
						finish();
					}else{
						Intent intent = new Intent(this,LoginActivity.class);
						intent.putExtra("userToken", 1);
						startActivity(intent);
					}
				}else{
					RentInfo.loginData.setUserToken(userToken);
				}
			}
			// 返回时间过长，需重新登录
			if (time - getTime > 300000L) {
				// Clearing the token store makes the next check in the five-minute window find no
				// token unless onStop saves one again.
				tokenUser.edit().clear().commit();
				RentInfo.loginData.setUserToken(null);
				if(isLocus){
					Intent intent = new Intent(this,LoginLocusPasswordActivity.class);
					intent.putExtra("appActivity", 0);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(this,LoginActivity.class);
					intent.putExtra("userToken", 1);
					startActivity(intent);
				}
				myapp.setActive(true);
			}
		}

		// Foreground dispatch is turned on every resume and turned off in onPause. If the activity
		// was launched by a tech-discovered intent, that intent is handled here once (the screen's
		// intent is then replaced by an empty one), and later tags through onNewIntent. A screen
		// that the gesture lock has just finished reads no tag.
		if (nfcAdapter != null && !isFinishing()){
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
			Intent Gintent = getIntent();
			String Gaction = Gintent.getAction();
			System.out.println("\n" + Gaction);
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)) {
				setIntent(new Intent());
				processIntent(Gintent);
			}
		}
	}

	/**
	 * Dispatch is turned off on every pause, to pair with the enable in onResume; any exception
	 * from the call is swallowed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null){
			try{
				nfcAdapter.disableForegroundDispatch(this);
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * Saves the leave time and current token only when no process of this package is at foreground
	 * importance, so moving to another of the app's own screens saves nothing; onResume compares
	 * and restores exactly these two values.
	 */
	@Override
	protected void onStop() {
		try {
			super.onStop();
			if (!isAppOnForeground()) {
				// app 进入后台
				// 全局变量 isActive = false 记录当前已经进入后台
				SharedPreferences preferences = getSharedPreferences("locuspasswordtime", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				long time = System.currentTimeMillis();
				editor.putLong("locuspasswordtime", time);
				editor.commit();

				// 存储服务的TOKEN值
				if (RentInfo.loginData.getUserToken() != null) {
					SharedPreferences tokenPre = getSharedPreferences("token", Context.MODE_PRIVATE);
					SharedPreferences.Editor edToken = tokenPre.edit();
					String userToken = RentInfo.loginData.getUserToken();
					edToken.putString("token", userToken);
					edToken.commit();
				}
				myapp.setActive(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The new intent is not stored with setIntent, so getIntent keeps returning the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		String Gaction = intent.getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)) {
			processIntent(intent);
		}
		nfcFlag = 1;
	}

	/**
	 * Returns 0 once the deposit screen is started and -1 on each failure: no tag, an NfcF tag, a
	 * read result of -10 (without a message) or any other nonzero result, a missing record 18 with
	 * CardTradeSN above 3, or a failed CheckCA.
	 */
	private int processIntent(Intent intent) {
		String Md5 = BaseFunction.getMD5("123456789");
		System.out.println("MD5 len =============>" + String.valueOf(Md5.length()));

		Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tagFromIntent == null) {
			ToastUtil.showMsg(this, "获取卡标签失败");
			return -1;
		}
		mfcF = NfcF.get(tagFromIntent);
		iso = IsoDep.get(tagFromIntent);
		/* 深圳通 */
		if (mfcF != null) {
			cardObj = mfcF;
			System.out.println("深圳通旧版，不支持");
			ToastUtil.showMsg(this, "深圳通旧版，不支持");
			return -1;
		}
		if (iso != null) {
			cardObj = iso;
			byte[] hisBytes;
			hisBytes = iso.getHistoricalBytes();// 获得卡的卡历史
			System.out.println("HIS Main===========>" + BaseFunction.bytesToHexString(hisBytes));
		}
		
		// 创建SZT对象
		SZTCardOperator.g_SztOperator = new SZTCardOperator(cardObj);
		// 获取卡信息
		int ReadResult = SZTCardOperator.g_SztOperator.OfflineReadWithSN(1);
		// -10 ends the read silently; other nonzero results reach the failure message below.
		if (ReadResult == -10) {
			return -1;
		}
		if (ReadResult == 0) {
			PhyID = BaseFunction.bytesToHexString(SZTCardOperator.PhyID());
			SW = BaseFunction.bytesToHexString(SZTCardOperator.SW());
			CardID = SZTCardOperator.CardID();
			CardType = SZTCardOperator.CardType();
			CardStatue = SZTCardOperator.CardStatue();
			OvewMoney = SZTCardOperator.OverMoney();
			SellDate = SZTCardOperator.SellDate();
			EndDate = SZTCardOperator.EndDate();
			RecordCount = SZTCardOperator.RecordCount();
			// Without record 18, a trade counter above 3 fails the read, while 3 or less uses a
			// fixed filler; e.g. CardTradeSN 2 gets the filler and 5 fails.
			if (SZTCardOperator.Records18_Str() != null) {
				file18 = SZTCardOperator.Records18_Str();
			} else if(SZTCardOperator.CardTradeSN()>3) {
				ToastUtil.showMsg(this, "验卡失败,请重试");
				return -1;
			}else {
				file18 = "2222222222222222222222222222222222222222222222";
			}
			CardTradeSN = SZTCardOperator.CardTradeSN();
			lastRecord_Str = SZTCardOperator.lastRecord_Str();
			CenterSN = SZTCardOperator.CenterSN();
			System.out.println("PhyID===========>" + BaseFunction.bytesToHexString(SZTCardOperator.PhyID()));
			System.out.println("SW===========>" + BaseFunction.bytesToHexString(SZTCardOperator.SW()));
			System.out.println("CardIDIIIIIIIIIIIIIIIIII===========>" + SZTCardOperator.CardID());
			System.out.println("CardType===========>" + SZTCardOperator.CardType());
			System.out.println("CardStatue===========>" + SZTCardOperator.CardStatue());
			System.out.println("OvewMoney===========>" + SZTCardOperator.OverMoney());
			System.out.println("SellDate===========>" + SZTCardOperator.SellDate());
			System.out.println("EndDate===========>" + SZTCardOperator.EndDate());
			System.out.println("RecordCount===========>" + SZTCardOperator.RecordCount());
			System.out.println("18===========>" + SZTCardOperator.Records18_Str());
			System.out.println("CardTradeSN===========>" + SZTCardOperator.CardTradeSN());
			System.out.println("lastRecord_Str=======>" + SZTCardOperator.lastRecord_Str());
			System.out.println("CenterSN========>" + SZTCardOperator.CenterSN());
			int overmoney = SZTCardOperator.OverMoney();
			System.out.println("卡片余额:" + String.valueOf(overmoney));
			if (SZTCardOperator.Records() != null)
				fileRecords = SZTCardOperator.Records();
			else
				fileRecords = null;

			// A card that differs from the one of a pending order only gets a warning; processing
			// still continues.
			if (readCardStatic!=null&&orderNo !=null && (sztCardID != null && !sztCardID.equals(CardID))) {
				ToastUtil.showMsg(this, "请使用原交易卡进行验证");
			}
		}
		if (ReadResult != 0) {
			ToastUtil.showMsg(this, "验卡失败,请重试");
			return -1;
		}
		
		// 给应用全局的file18字段赋值
		myapp.setSztFile18(file18);
		// file18 and CardID are stored in MyApplication before the certificate check, so they
		// change even when CheckCA fails.
		myapp.setCardID(CardID);
		
		// The check is given the device identifier; any nonzero result stops before the deposit
		// screen.
		CheckCAResutl = SZTCardOperator.g_SztOperator.CheckCA(Imei);
		if (CheckCAResutl != 0) {
			ToastUtil.showMsg(this, "检查CA证书失败");
			System.out.println("检查CA证书失败");
			return -1;
		} else {
			Intent intent_szt = new Intent(this, PukaDepositActivity.class);
			intent_szt.putExtra("pay_fashion", pay_fashion);
			intent_szt.putExtra("sztCard", CardID);
			// The balance is divided by 100.0 and sent as text, e.g. 1250 becomes "12.5".
			intent_szt.putExtra("overMoney_tv", SZTCardOperator.OverMoney() / 100.0 + "");
			intent_szt.putExtra("fileRecords", fileRecords);
			System.out.println("fileRecords===========>" + fileRecords);
			startActivity(intent_szt);
			// The tag intent is kept on SZTCardOperator after the deposit screen has started.
			SZTCardOperator.intentReadCard = intent;
			return 0;
		}
	}

	/**
	 * Looks for a running process named like this package at IMPORTANCE_FOREGROUND; a null process
	 * list counts as background.
	 */
	public boolean isAppOnForeground() {
		boolean isForeground = false;
		// Returns a list of application processes that are running on the
		// device
		// 获取当前程序运行的任务
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// 获取该应用的包名
		String packageName = getApplicationContext().getPackageName();
		// 获取手机上所有正在运行的程序的列表
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isForeground;
		// 遍历运行的应用程序，判断指定应该是否运行
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// 如果存在且在前台
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}
	
	/**
	 * Copies the SIM subscriber id from tm into TabhostOneFragment.IMIS; tm must already be set,
	 * and the method always returns 0.
	 */
	int GetMobileNum(){
		
		/** 获得IMSI */
		TabhostOneFragment.IMIS=tm.getSubscriberId();
		
		return 0;
	}
	

}
