/*
 * Hosts the app's four-tab bottom navigation and makes the first tab the place where a contactless
 * card is read over NFC. onResume turns on foreground dispatch for NfcF and IsoDep tags. Tag
 * intents, whether from launch or from onNewIntent, go to processIntent, which reads the card
 * through SZTCardOperator, runs CheckCA with the device IMEI and opens PukaDepositActivity. Each
 * tab click sets nfcOpenFlag, which decides whether onResume asks the user to turn NFC on. onStop
 * saves the time the app left the foreground, and onResume uses it to show the gesture lock after
 * three minutes. A background thread with its own Looper checks for a newer version at start.
 */
package com.bravelio.szt.activity;

import SztInfopacket.SztInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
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
import android.support.v4.app.FragmentActivity;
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

import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.LoginActivity;
import com.bravelio.szt.LoginLocusPasswordActivity;
import com.bravelio.szt.PukaDepositActivity;
import com.bravelio.szt.R;
import com.bravelio.szt.TabhostFourFragment;
import com.bravelio.szt.TabhostOneFragment;
import com.bravelio.szt.TabhostThreeFragment;
import com.bravelio.szt.TabhostTwoFragment;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.User;
import com.bravelio.szt.update.CheckUpdates;
import com.bravelio.szt.update.UpdateService;
import com.bravelio.szt.update.Version;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The card fields below are copied out of the static SZTCardOperator.g_SztOperator only when a
 * read returns 0, so after a failed read they still hold the previous card's values.
 */
@SuppressWarnings("static-access")
public class TabhostActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Created in initTabs. The listeners and onActivityResult select tabs by index, and indexes 0
	 * to 3 follow the order in which buildTab adds them.
	 */
	private FragmentTabHost mTabHost;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;	
	/**
	 * Always 0 in this class and sent as the pay_fashion extra to PukaDepositActivity.
	 */
	private int pay_fashion = 0;
	private String PhyID;
	private String SW;
	private String CardID ;
	/**
	 * OvewMoney holds the raw value from OverMoney(). The deposit intent divides OverMoney() by
	 * 100.0.
	 */
	private int CardType = 0 ,CardStatue , OvewMoney;
	private String SellDate;
	private String EndDate;
	private int RecordCount;
	private String file18;
	private int CardTradeSN;
	private String lastRecord_Str;
	private int CenterSN;
	String fileRecords[];
	private JSONObject json;
	private String readFlag;
	private Intent readIntent;
	/**
	 * Together with orderNo and readCardStatic, this is checked in processIntent only when all
	 * three are non-null.
	 */
	private String sztCardID;
	private String orderNo;
	private User user;
	private String readCardStatic;
	/**
	 * Static handle to the current activity, set in onCreate.
	 */
	public static TabhostActivity INSTANCE = null;
	byte[] Integral = new byte[128];
	/**
	 * Holds the tag technology handed to the SZTCardOperator constructor. processIntent clears it
	 * at the start of each read.
	 */
	Object cardObj = null;
	IsoDep iso = null;
	NfcF mfcF = null;
	private MyApplication myapp;
	String DispAction;
	SztInfo sztinfo;	
	Notification notification;
	PendingIntent mNfcPendingIntent;
	private int nfcFlag=0;
	private static final String SHAREDPREFERENCES_LOCUS = "locuspassword";
	/**
	 * Stays -1 until the first CheckCA call. Only 0 lets a read continue to the deposit screen.
	 */
	int CheckCAResutl = -1;
	/**
	 * Computed once in onCreate and passed to CheckCA on every read.
	 */
	String Imei = null;
	private Boolean isLocus = false;
	/**
	 * Starts true so the first resume on tab 0 asks for NFC. When false, onResume still turns on
	 * dispatch if an adapter was obtained earlier, but shows no prompt.
	 */
	private Boolean nfcOpenFlag =true;
	/**
	 * Custom indicator listeners replace TabWidget's own click handling, so each listener must
	 * call setCurrentTab itself. Calling OpenNFC here shows the NFC prompt on the tap, not only on
	 * the next resume.
	 */
	private View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			nfcOpenFlag=true;
			mTabHost.setCurrentTab(0);
			OpenNFC();
		}
	};
	private View.OnClickListener listener1=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			nfcOpenFlag=false;
			mTabHost.setCurrentTab(1);
		}
	};
	private View.OnClickListener listener2=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			nfcOpenFlag=false;
			// Tab 2 opens only with both stored customer JSON and a user token. Otherwise login
			// starts with request 1, and onActivityResult then selects tab 2 on RESULT_OK.
			json = PreferHelper.readJson("customerszt","customerszt");
			if(json != null && RentInfo.loginData.getUserToken() != null){
				mTabHost.setCurrentTab(2);
			}else{
				Intent serverIntent = new Intent(TabhostActivity.this,LoginActivity.class);
				serverIntent.putExtra("server","serverIntent1");
				startActivityForResult(serverIntent, 1);
			}
		}
	};
	private View.OnClickListener listener3=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			nfcOpenFlag=false;
			// Tab 3 opens whether or not the JSON read returns anything.
			json = PreferHelper.readJson("customerszt","customerszt");
			mTabHost.setCurrentTab(3);
		}
	};
	/**
	 * These three fields are filled in onCreate and passed to enableForegroundDispatch on each
	 * resume.
	 */
	IntentFilter[] intentFiltersArray;
	PendingIntent pendingIntent;
	String[][] techListsArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);
		/* 单粒 */
		INSTANCE = this;
		myapp = (MyApplication) getApplication();
		// initTabs has to run first, because the tab listeners and onResume use mTabHost.
		initTabs();
		thread();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Imei = BaseFunction.Make15Str(tm.getDeviceId());

		/* 建立IntentFilter */
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// addDataType declares a checked exception for malformed MIME types, which is why it sits
		// in a try block.
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			tech.addDataType("*/*");
		} catch (Exception e) {
			e.printStackTrace();
		}
		intentFiltersArray = new IntentFilter[] { tech, };
		/* 建立响应的TechList */
		techListsArray = new String[][] { new String[] { NfcF.class.getName() },
				new String[] { IsoDep.class.getName() } };
	}
    private ListView slidingMenu_left_listview;
    /**
     * 初始化底部导航
     */
    private void initTabs(){
    	 // FragmentTabHost must be found by android.R.id.tabhost. setup attaches the fragment
    	 // manager and uses R.id.realtabcontent as the container that tab fragments are swapped
    	 // into.
    	 mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
         mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
         buildTab(mTabHost, "tab_one", R.drawable.tabhost_one_selector, "充值", TabhostOneFragment.class);
         buildTab(mTabHost, "tab_two", R.drawable.tabhost_two_selector, "服务", TabhostTwoFragment.class);
         buildTab(mTabHost, "tab_three", R.drawable.tabhost_three_selector, "小鹿账户", TabhostThreeFragment.class);
         buildTab(mTabHost, "tab_four", R.drawable.tabhost_four_selector, "更多", TabhostFourFragment.class);
         mTabHost.getTabWidget().getChildAt(0).setOnClickListener(listener);
         mTabHost.getTabWidget().getChildAt(1).setOnClickListener(listener1);
         mTabHost.getTabWidget().getChildAt(2).setOnClickListener(listener2);
         mTabHost.getTabWidget().getChildAt(3).setOnClickListener(listener3);
         mTabHost.setCurrentTab(0);
    }
    /**
     * 自定义tabhost底部
     */
    private void buildTab(FragmentTabHost tabHost, String tag, int bgId, String text, Class<?> cls) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_tabhost_tab, null);
        ImageView img = (ImageView) ll.findViewById(R.id.tabhost_item_img);
        TextView tabhost_item_tx = (TextView) ll.findViewById(R.id.tabhost_item_tx);
        img.setBackgroundResource(bgId);
        tabhost_item_tx.setText(text);
        // The null args bundle means each tab fragment is created without arguments.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(ll), cls, null);
    }
    /**
     * 退出程序
     */
    Looper lpb=null;
    /**
     * Two back presses within 2000 ms quit the app. Example: a press at 10000 with exitTime 0
     * gives 10000 > 2000, so it shows the toast and stores 10000. A press at 11500 gives 1500, so
     * the app exits. A press at 12500 gives 2500, which shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
    		if ((System.currentTimeMillis() - exitTime) > 2000) {
    			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
    			exitTime = System.currentTimeMillis();
    		}else{   
    			if (lpb != null){
    				// Ends Looper.loop on the update thread so that thread can finish before the
    				// process exits.
    				lpb.quit();
    			}
    			finish();
    			System.exit(0);
    		}
    	} else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request 1 comes from tab 2's login. Request 2 maps to tab 3. Any other result is
    	// ignored.
    	switch (requestCode) {
    	case 1:
    		if (resultCode == Activity.RESULT_OK) {
    			mTabHost.setCurrentTab(2);
    		}
    		break;
    	case 2:
    		if (resultCode == Activity.RESULT_OK) {
    			mTabHost.setCurrentTab(3);
    		}
    		break;
    	}
    	
    }
	@Override
	public void onClick(View arg0) {
	}
	//判断手机是否打开nfc
		public boolean OpenNFC(){
			boolean istrue = false;
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if(nfcAdapter==null)
			{
				ToastUtil.showMsg(TabhostActivity.this, "亲！不好意思，您的手机型号暂不支持此功能。想了解匹配型号，详情请看小鹿帮助，谢谢！");
			}else if(!nfcAdapter.isEnabled()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("亲！是否打开NFC,如果不打开无法进行深圳通卡充值?");
			builder.setTitle("提示");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						// Opens the system Settings screen. On return, onResume calls OpenNFC
						// again.
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						dialog.cancel();
				}
			});
			builder.create().show();
			}else{
				istrue = true;
			}
			return istrue;
		}
		@Override
		protected void onResume() {
			super.onResume();
			/**
			 * 程序在应用在后台在返回到前台的时候，如果长时间没操作，进入解锁界面
			 */
			if(!myapp.isActive()){
				SharedPreferences preferences = getSharedPreferences("locuspasswordtime", MODE_PRIVATE);
				long getTime = preferences.getLong("locuspasswordtime", -1);
				long time = System.currentTimeMillis();
				// 间隔3分钟
				if((time-getTime)>180000L){
					isLocus = getSharedPreferences(SHAREDPREFERENCES_LOCUS, MODE_PRIVATE).getBoolean("isLocus", false);
					//判断是否设置手势密码，是否需要手势密码
					if (isLocus) {
						Intent intent = new Intent(this,LoginLocusPasswordActivity.class);
						intent.putExtra("appActivity", 0);
						startActivity(intent);
						// Closes the tab screen behind the lock screen. The isFinishing check
						// below then skips NFC setup.
						finish();
					}
					myapp.setActive(true);
				}
			}
			// a screen that the gesture lock has just finished reads no tag
			if (isFinishing()) {
				return;
			}
			if(nfcOpenFlag){
				if(OpenNFC()){
				nfcAdapter.enableForegroundDispatch(this, pendingIntent,
				intentFiltersArray, techListsArray);
				// An activity started by a tag carries that tag intent in getIntent. Replacing it
				// with an empty intent before processing keeps later resumes from reading the same
				// tag again.
				Intent Gintent = getIntent();
				String Gaction = Gintent.getAction();
				System.out.println("\n" + Gaction);
				if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)) {
					setIntent(new Intent());
					processIntent(Gintent);
				}
				}
			}else{
				// nfcAdapter is still null here if OpenNFC has never run or found no adapter.
				if (nfcAdapter != null) {
				nfcAdapter.enableForegroundDispatch(this, pendingIntent,
						intentFiltersArray, techListsArray);
				}
						Intent Gintent = getIntent();
						String Gaction = Gintent.getAction();
						System.out.println("\n" + Gaction);
						if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)) {
							setIntent(new Intent());
							processIntent(Gintent);
						}
			}
		}
		@Override
		protected void onPause() {
			super.onPause();
			// Dispatch is turned on in each onResume, so it is turned off in each onPause.
			if (nfcAdapter != null) {
				nfcAdapter.disableForegroundDispatch(this);
			}
		}
		private NfcAdapter nfcAdapter;
		/* 在Stop函数里把当前时间存入preferences */
		@Override
		protected void onStop() {
			super.onStop();
			// 是否是返回到后台或程序退出
			boolean isOnForeground = isAppOnForeground();
			// isAppOnForeground is false only when no foreground process of this package is left,
			// so moving between the app's own screens saves no time.
			if (!isOnForeground) {
				// 设置当前系统时间
				SharedPreferences preferences = getSharedPreferences("locuspasswordtime", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				long time = System.currentTimeMillis();
				editor.putLong("locuspasswordtime", time);
				editor.commit();
				myapp.setActive(false); // 记录一下
			}
		}
		@Override
		protected void onNewIntent(Intent intent) {
			// The SINGLE_TOP pendingIntent delivers tags here while this activity is on top.
			// Because setIntent is not called, getIntent keeps the launch intent.
			String Gaction = intent.getAction();
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)) {
				processIntent(intent);
			}
			nfcFlag=1;
		}
		/**
		 * Returns -1 in these cases: no tag, an NfcF tag, a read result of -10 (with no message),
		 * any other non-zero read result, or a failed CA check. It returns 0 after opening the
		 * deposit screen.
		 */
		private int processIntent(Intent intent) {
			String MD5 = BaseFunction.getMD5("123456789");
			System.out.println("MD5 len =============>" + MD5.length());
			// Get the Tag object
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tagFromIntent == null)
				return -1;
			cardObj = null;
			mfcF = NfcF.get(tagFromIntent);
			iso = IsoDep.get(tagFromIntent);
			if (mfcF != null) {
				cardObj = mfcF;
				System.out.println("深圳通旧版，不支持");
				ToastUtil.showMsg(this, "深圳通旧版，不支持");
				return -1;
			} else if (iso != null) {
				cardObj = iso;
			}
			// The static operator is replaced on every read. The CheckCA and OverMoney calls below
			// work on this new instance.
			SZTCardOperator.g_SztOperator = new SZTCardOperator(cardObj);
			int ReadResult = SZTCardOperator.g_SztOperator.OfflineReadWithSN(1);
			if (ReadResult == -10)
				return -1;
			if (ReadResult == 0) {
				PhyID = BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.PhyID());
				SW = BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.SW());
				CardID = SZTCardOperator.g_SztOperator.CardID();
				CardType = (int) SZTCardOperator.g_SztOperator.CardType();
				CardStatue = SZTCardOperator.g_SztOperator.CardStatue();
				OvewMoney = SZTCardOperator.g_SztOperator.OverMoney();
				SellDate = SZTCardOperator.g_SztOperator.SellDate();
				EndDate = SZTCardOperator.g_SztOperator.EndDate();
				RecordCount = SZTCardOperator.g_SztOperator.RecordCount();
				file18 = SZTCardOperator.g_SztOperator.Records18_Str();
				CardTradeSN = SZTCardOperator.g_SztOperator.CardTradeSN();
				lastRecord_Str = SZTCardOperator.g_SztOperator.lastRecord_Str();
				CenterSN = SZTCardOperator.g_SztOperator.CenterSN();
				System.out.println("PhyID===========>"
						+ BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.PhyID()));
				System.out.println("SW===========>"
						+ BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.SW()));
				System.out.println("CardID===========>" + SZTCardOperator.g_SztOperator.CardID());
				System.out.println("CardType===========>"
						+ (int) SZTCardOperator.g_SztOperator.CardType());
				System.out.println("CardStatue===========>"
						+ (int) SZTCardOperator.g_SztOperator.CardStatue());
				System.out.println("OvewMoney===========>"
						+ SZTCardOperator.g_SztOperator.OverMoney());
				System.out.println("SellDate===========>" + SZTCardOperator.g_SztOperator.SellDate());
				System.out.println("EndDate===========>" + SZTCardOperator.g_SztOperator.EndDate());
				System.out.println("RecordCount===========>"
						+ SZTCardOperator.g_SztOperator.RecordCount());
				System.out.println("18===========>" + SZTCardOperator.g_SztOperator.Records18_Str());
				System.out.println("CardTradeSN===========>"
						+ SZTCardOperator.g_SztOperator.CardTradeSN());
				System.out.println("lastRecord_Str=======>"
						+ SZTCardOperator.g_SztOperator.lastRecord_Str());
				System.out.println("CenterSN========>" + SZTCardOperator.g_SztOperator.CenterSN());
				int overmoney = SZTCardOperator.g_SztOperator.OverMoney();
				System.out.println("卡片余额:" + String.valueOf(overmoney));
				fileRecords = SZTCardOperator.g_SztOperator.Records();

				// 判断是否是同一张卡
				if (readCardStatic != null && orderNo != null && sztCardID != null) {
					if (!sztCardID.equals(CardID)) {
						ToastUtil.showMsg(TabhostActivity.this, "请使用原交易卡进行验证");
					}
				}
			}
			if (ReadResult != 0) {
				ToastUtil.showMsg(this, "验卡失败,请重试");
				return -1;
			}
			// file18 and CardID are stored in the application before the CA check, so they change
			// even when the check fails.
			myapp.setSztFile18(file18);
			myapp.setCardID(CardID);
			CheckCAResutl = SZTCardOperator.g_SztOperator.CheckCA(Imei);
			if (CheckCAResutl != 0) {
				ToastUtil.showMsg(this, "检查CA证书失败");
				System.out.println("检查CA证书失败");
				return -1;
			} else {
				Intent intent_szt = new Intent(TabhostActivity.this, PukaDepositActivity.class);
				intent_szt.putExtra("pay_fashion", pay_fashion);
				intent_szt.putExtra("sztCard", CardID);
				intent_szt.putExtra("overMoney_tv",
						(String.valueOf(SZTCardOperator.g_SztOperator.OverMoney() / 100.0)) + "");
				intent_szt.putExtra("fileRecords", fileRecords);
				System.out.println("fileRecords===========>" + fileRecords);
				startActivity(intent_szt);
				// Keeps the tag intent on SZTCardOperator after the deposit screen has started.
				SZTCardOperator.intentReadCard = intent;
				return 0;
			}
		}
		// 在后台线程里检查新版本
		private void thread() {
			// Looper.prepare lets doUpdate build and show a dialog on this thread. lpb is saved so
			// the back-key exit can quit the loop, and Looper.loop keeps the thread alive so the
			// dialog can handle clicks.
			Thread thread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					lpb = Looper.myLooper();
					doUpdate("szt", "com.bravelio.szt",
							"http://update.example/app/appVersion/getNewVersion");
					Looper.loop();
				}
			};
			thread.start();
		}

		private void doUpdate(String name, String packagename, String addr) {
			// Runs on the update thread. A dialog appears only when the installed versionCode is
			// lower than the server's; for example, installed 5 against server 6 shows the upgrade
			// prompt.
			Version version = CheckUpdates.getNewVersion(addr);
			System.out.println("version========>" + version);
			int versionCode = CheckUpdates.getVersionCode(this, packagename);
			CheckUpdates.getVersionName(this, packagename);
			// offered only when the server answered and this screen is still open
			if (version != null && !isFinishing() && versionCode < version.getVersionCode()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("软件升级");
				alert.setMessage("小鹿支付android版\n"+"版本:" + version.getVersionName() + "\n\n更新描述\n"+"  优化、修复小鹿支付bug");
				alert.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(TabhostActivity.this, UpdateService.class);
						Bundle bundle = new Bundle();
						// The Version returned by the server is passed to UpdateService as a
						// Serializable extra.
						bundle.putSerializable("version", version);
						updateIntent.putExtras(bundle);
						startService(updateIntent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dlg = alert.create();
				dlg.show();
			}
		}
		/**
		 * 应用程序是否在前台运行
		 */
		public boolean isAppOnForeground() {
			   // Returns a list of application processes that are running on the device
	        ActivityManager activityManager =  (ActivityManager) getApplicationContext()
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        // Returns true only for a process whose name equals the package name exactly and whose
	        // importance is IMPORTANCE_FOREGROUND. A null process list gives false.
	        String packageName = getApplicationContext().getPackageName();
	        List<RunningAppProcessInfo> appProcesses = activityManager
	                .getRunningAppProcesses();
	        if (appProcesses == null)
	            return false;
	        for (RunningAppProcessInfo appProcess : appProcesses) {
	            // The name of the process that this object is associated with.
	            if (appProcess.processName.equals(packageName)
	                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                return true;
	            }
	        }
	        return false;
		}

}
