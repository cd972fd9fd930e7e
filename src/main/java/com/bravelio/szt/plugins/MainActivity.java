/*
 * Hosts the app's main tabbed screen and acts on what it is launched with. On creation it reads
 * extras from the launching intent, and if a user value is present it sends a signed login request
 * whose reply is stored in AppSaveConfig. It then builds the tabs from Tab.getMainTabs(), sets up
 * NFC, and asks VersionUpdateControl for a version check that answers through
 * setVersionUpdateModel. Card taps arrive as ACTION_TECH_DISCOVERED intents in onResume or
 * onNewIntent, and each starts a background check that reports to mhandler. Red-dot badges on tabs
 * 2 and 3 follow three boolean preferences that addTabs, the push receiver and the tab-change
 * listener all read or clear.
 */
package com.bravelio.szt.plugins;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;
import cn.alberio.sign.SignUtils;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.account.LoginActivity;
import com.bravelio.szt.plugins.activity.card.CardRecordActivity;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.OneButtonTipsDialog;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.CardForRead;
import com.bravelio.szt.plugins.model.RequestBeanThirdUser;
import com.bravelio.szt.plugins.model.Tab;
import com.bravelio.szt.plugins.update.Version;
import com.bravelio.szt.plugins.update.VersionUpdateControl;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.NetworkUtils;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.NFCUtils;
import com.bravelio.szt.plugins.utils.card.PukaCardOperator;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements VersionUpdateControl.UpdateCallBack {

	public static final int FromSharkey = 8;
	public static String openType;
	private LayoutInflater mLayoutInflater;
	private FragmentTabHost mFragmentTabHost;
	private List<Tab> mTabs;
	private ImageView tab2ImageView,tab3ImageView;
	private Context mContext;
	/**
	 * Holds the time of the last back press; starting at 0 makes the first press always more than
	 * 2000 ms later, so the first press only shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Set in LoginHandler.onStart and dismissed in onFinish, so onFinish relies on onStart having
	 * run first for the same request.
	 */
	private ProgressHUD progressDialog = null;
	private BaseApplication app;
	/**
	 * Set to false here only when the device reports no NFC adapter; nothing in this class sets it
	 * back to true.
	 */
	public static boolean isNfcEnable = true;
	/**
	 * Replaced by every card check thread; the failure branch of mhandler closes whichever
	 * operator was created last.
	 */
	private PukaCardOperator operater;
	private NfcAdapter nfcAdapter;
	private CardForRead cardForRead;
	private NFCUtils nfcUtils;
	/**
	 * Filled from the launching extras so that LoginHandler.onResponse can store it as the phone
	 * number once login succeeds.
	 */
	private String ptUser;
	/**
	 * Set to true whenever an update dialog is shown; this class never resets it.
	 */
	public static boolean AppUpdateDialogIsShow = false;

	/** 登录处理 **/
	private SimpleResponseHandler LoginHandler = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			// The progress dialog stays up while the request runs and is closed in onFinish.
			progressDialog = ProgressHUD.show(mContext,getString(R.string.progress_login), true);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			// The shared HTTP client is cleared after every login request finishes, whether it
			// succeeded or failed.
			BaseHttp.clearHttpClient();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				try {
					ToastUtil.showShort(MainActivity.this,
							R.string.toast_login_succeed);
					// The token is read from the top level of the response, while the member id
					// and open id come from its data object. If data is missing, optJSONObject
					// returns null and the next call on it throws; the empty catch then leaves
					// phoneNum and userToken set in memory, but saveAppConfig is never reached.
					JSONObject objectData = response.optJSONObject("data");
					AppSaveConfig.phoneNum = ptUser;
					AppSaveConfig.userToken = response.optString("token");
					AppSaveConfig.userID = objectData.optLong("memberId");
					AppSaveConfig.openId = objectData.optString("openId");
					AppSaveConfig.saveAppConfig();
				} catch (Exception e) {
				}

			}
		}

		@Override
		protected void onError(JSONObject response) {
			// The failure dialog is shown before the base handler's own error handling runs.
			onpenLoginFailDialog("提示", "登录失败,请重试!");
			super.onError(response);
		}
		@Override
		protected void onAuthorizationError(JSONObject response) {
			super.onAuthorizationError(response);
			// Authorization errors end in a dialog whose only button exits the app.
			showAuthoFailureDialog();
		}

	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the push action is handled, and all three flags are read fresh from preferences
			// on each broadcast, so the badges mirror whatever was stored last.
			if (intent.getAction().equals("com.bravelio.szt.push.action")) {
				boolean msgFlag = PreferenceUtils.getPrefBoolean(
						mContext, "have_sys_msg", false);
				boolean noticeFlag = PreferenceUtils.getPrefBoolean(
						mContext, "have_notice", false);

				boolean replyFlag = PreferenceUtils.getPrefBoolean(
						mContext, "have_reply", false);

				
				// Tab 2 shows its dot if either the system-message flag or the notice flag is set;
				// tab 3 depends only on the reply flag.
				if(msgFlag||noticeFlag){
					tab2ImageView.setVisibility(View.VISIBLE);
				}else{
					tab2ImageView.setVisibility(View.GONE);
				}
				
				if(replyFlag){
					tab3ImageView.setVisibility(View.VISIBLE);
				}else{
					tab3ImageView.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * 接收第三方来的参数并登陆
	 */
	private void getThirdParam() {
		// Any exception while reading the extras or starting the login is swallowed, which leaves
		// the screen open with no login attempt.
		try {
			// 获取intent对象
			Intent intent = getIntent();

			// 利用bundle对象获取intent携带过来的数据
			Bundle bundle = intent.getExtras();

			// 判断bundle是否为空
			if (bundle != null) {
				ptUser = bundle.getString("ptUser");
				String ptVersion = bundle.getString("ptVersion");
				String accessCode = bundle.getString("accessCode");
				String token = bundle.getString("token");
				StringBuilder sb = new StringBuilder("");
				sb.append("ptUser:" + ptUser).append("ptVersion:" + ptVersion);

				Log.d("test", sb.toString());

				// 判断是否为空，不为空则继续执行
				AppSaveConfig.readAppConfig();
				// An empty or missing ptUser skips login without any dialog; the authorization
				// failure dialog appears only when the intent carries no extras at all.
				if (StringUtil.isNotEmpty(ptUser)) {
					AppSaveConfig.phoneNum = ptUser;
					AppSaveConfig.saveAppConfig();

					ToLogin(ptUser, ptVersion, accessCode, token);

				}
			} else {
				showAuthoFailureDialog();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 登陆，通过ptUser、ptVersion、accessCode参数
	 * 
	 * @param ptUser
	 * @param ptVersion
	 * @param accessCode
	 * @param token
	 */
	private void ToLogin(String ptUser, String ptVersion, String accessCode,
			String token) {
		RequestBeanThirdUser loginB = new RequestBeanThirdUser();
		loginB.setPtUser(ptUser);
		loginB.setPtVersion(ptVersion);
		loginB.setAccessCode(accessCode);
		// The access token is built by joining ptUser, "2.1.4" and "JW" (for example "u1" gives
		// "u12.1.4JW") and passing that string to SignUtils.encode together with the fixed key.
		loginB.setAccessToken(SignUtils.encode(new StringBuilder(String.valueOf(ptUser)).append(
				"2.1.4").append("JW").toString(), "1111111111111111"));
		// When offline, no request is sent and the same failure dialog is shown as for a server
		// error.
		if (NetworkUtils.isNetworkConnected(BaseApplication.baseApp)) {
			UserControl.newInstance().CheckLogin(loginB, LoginHandler);
		} else {
			onpenLoginFailDialog("提示", "登录失败,请重试!");
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// addActivity registers this screen with the application so that app.exit can close it
		// later; the activity also passes itself as the callback for the version check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		CheckIsLogin();
		mContext = this;
		findViews();
		initParams();
		initNFC();
		app = (BaseApplication) getApplication();
		app.addActivity(this);
		VersionUpdateControl.newInstance().checkVersion(this, this);
	}

	private void findViews() {
		mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mFragmentTabHost
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {
						// Tab indices 0 to 3 each send their own analytics event. Selecting tab 2
						// or tab 3 also clears that tab's flags and hides its dot, which stays
						// hidden until the push receiver finds a flag set again.
						int mTab = mFragmentTabHost.getCurrentTab();
						if (mTab == 0) {
							EventCount.onEvent(mContext,
									"index_tab_home_event");
						} else if (mTab == 1) {
							EventCount.onEvent(mContext,
									"index_tab_server_event");
						} else if (mTab == 2) {
							PreferenceUtils.setPrefBoolean(
									mContext, "have_sys_msg", false);
							PreferenceUtils.setPrefBoolean(
									mContext, "have_notice", false);
							// The current tab view is the indicator inflated in addTabs, which is
							// why it contains red_icon.
							View md = mFragmentTabHost
									.getCurrentTabView().findViewById(
											R.id.red_icon);
							md.setVisibility(View.GONE);
							EventCount.onEvent(mContext, "index_tab_my_event");
						} else if (mTab == 3) {
							PreferenceUtils.setPrefBoolean(
									mContext, "have_reply", false);
							View more = mFragmentTabHost
									.getCurrentTabView().findViewById(
											R.id.red_icon);
							more.setVisibility(View.GONE);
							EventCount.onEvent(mContext, "index_tab_more_event");
						}
					}
				});
	}

	@SuppressLint("NewApi")
	private void initParams() {
		mLayoutInflater = LayoutInflater.from(this);
		// FragmentTabHost.setup must run before addTabs adds any tab.
		mFragmentTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);

		mTabs = Tab.getMainTabs();
		addTabs();

	}

	@SuppressLint("NewApi")
	private void initNFC() {
		nfcUtils = new NFCUtils(this);
		// getDefaultAdapter returns null on devices without NFC hardware.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			nfcUtils.CheckNFC(nfcAdapter);
		} else {
			isNfcEnable = false;
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles card taps that arrive while the activity already exists; onResume handles the
		// intent that launched it.
		String action = intent.getAction();
		if (StringUtil.isNotEmpty(action)
				&& action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			final Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				checkCardThread(tag);
			} else {
				ToastUtil.showShort("获取卡标签失败",this);
			}

		}
	}

	/**
	 * Card I/O runs off the main thread, and results go to mhandler as message 0 (the check
	 * passed) or 1 (the channel did not open, or an exception was thrown). If the channel opens
	 * but PukaRechargeCheck returns false, no message is sent and the user sees nothing.
	 */
	private void checkCardThread(final Tag tag) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				operater = new PukaCardOperator(mhandler,
						app, tag);
				try {
					if (operater.openChanel()) {
						if (operater
								.PukaRechargeCheck(false)) {
							mhandler.sendEmptyMessage(0);
						}
					} else {
						mhandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();

					mhandler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	/**
	 * A Handler built without a Looper argument binds to the thread that creates it, here the main
	 * thread during activity construction, so handleMessage can touch views and start activities.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// The card details are read back from the application object's getters, not from
				// the operator.
				cardForRead = new CardForRead();
				cardForRead.setCardCode(app.getCardId());
				cardForRead.setCardNo(app.getCardNo());
				cardForRead.setCardStatus(app.getCardStatus());
				cardForRead.setIccid(app.getIccid());
				cardForRead.setOverMoney(app.getOverMoney());
				cardForRead.setTradeRecord(app.getTradeRecord());
				cardForRead
						.setCardType(CardTypeEnum.NORMAL_CARD.getCardType());
				cardForRead.setCardStationStatus(app.getFile08());
				LogUtil.printLog("验卡成功", "=====>");

				Intent recordIntent = new Intent(MainActivity.this,
						CardRecordActivity.class);
				recordIntent.putExtra("CARD", cardForRead);

				// ISOPEN is false only when the card status is exactly 0.
				if (app.getCardStatus() == 0) {
					recordIntent.putExtra("ISOPEN", false);
				} else {
					recordIntent.putExtra("ISOPEN", true);
				}
				startActivity(recordIntent);

				break;

			case 1:

				// This closes the channel of the most recently created operator.
				operater.closeChanel();
				ToastUtil.showShort("验卡失败");

				break;
			}

		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		String action = intent.getAction();
		if (StringUtil.isNotEmpty(action)
				&& action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			final Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {

				checkCardThread(tag);
			} else {
				ToastUtil.showShort("获取卡标签失败",this);
			}
		}

		// Clearing the action stops the same launching intent from triggering another card check
		// on the next resume.
		intent.setAction("");
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the receiver is never registered here, so unregistering may fail
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void addTabs() {
		// The counter picks out tabs 2 and 3 so their badge views can be kept in tab2ImageView and
		// tab3ImageView for the push receiver.
		int i = 0;
		for (Tab tab : mTabs) {
			View view = mLayoutInflater.inflate(R.layout.item_main_tab, null);
			((ImageView) view.findViewById(R.id.iv_icon))
					.setImageResource(tab.getSelectorId());
			((TextView) view.findViewById(R.id.tv_name)).setText(tab
					.getNameId());

			boolean msgFlag = PreferenceUtils
					.getPrefBoolean(mContext,
							"have_sys_msg", false);
			boolean noticeFlag = PreferenceUtils
					.getPrefBoolean(mContext,
							"have_notice", false);
			boolean replyFlag = PreferenceUtils
					.getPrefBoolean(mContext,
							"have_reply", false);

				if (i == 2) {
					tab2ImageView = (ImageView) view.findViewById(R.id.red_icon);
					if (msgFlag||noticeFlag) {
						tab2ImageView.setVisibility(View.VISIBLE);
					} else {
						tab2ImageView.setVisibility(View.GONE);
					}
				}else if(i==3){
					tab3ImageView = (ImageView) view.findViewById(R.id.red_icon);
					if (replyFlag) {
						tab3ImageView.setVisibility(View.VISIBLE);
					} else {
						tab3ImageView.setVisibility(View.GONE);
					}
					
				}

			i++;
			// Each tab is tagged with its localized name string, and its indicator is the view
			// inflated above.
			mFragmentTabHost.addTab(
					mFragmentTabHost.newTabSpec(getString(tab.getNameId()))
							.setIndicator(view), tab.getFragment(), null);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two back presses within 2000 ms exit the app. For example, a press at 10000 ms shows
			// the toast, a press at 11500 ms exits, and one at 12500 ms would only show the toast
			// again. The event is consumed either way.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				app.exit(this);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// toLoginTabSpec is set by the click listeners before LoginActivity is launched, so a
		// successful login switches to the tab that was tapped.
		if (LoginActivity.requestCode == requestCode) {
			if (LoginActivity.resultCode == resultCode) {
				mFragmentTabHost.setCurrentTab(toLoginTabSpec);
			}

		}
		// Result codes 6 and 12 switch tabs whatever the request code, so any child screen can
		// send the user back to tab 0 or tab 2.
		if (6 == resultCode) {// 回到首页
			mFragmentTabHost.setCurrentTab(0);
		}
		if (12 == resultCode) {// 回到会员
			mFragmentTabHost.setCurrentTab(2);
		}
	}
	/**
	 * Defaults to 0, the first tab, until a listener sets it.
	 */
	private int toLoginTabSpec;
	private View.OnClickListener listenerMe = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toLoginTabSpec = 2;
			// A logged-in user switches tab directly; otherwise the switch waits for
			// onActivityResult.
			if (BaseApplication.baseApp.isLogined()) {
				mFragmentTabHost.setCurrentTab(2);
			} else {
				Intent serverIntent = new Intent(MainActivity.this,
						LoginActivity.class);
				serverIntent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.REQUEST_VERIFY);
				startActivityForResult(serverIntent, LoginActivity.requestCode);
			}


		}
	};
	private View.OnClickListener listenerSeve = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toLoginTabSpec = 1;
			if (BaseApplication.baseApp.isLogined()) {
				mFragmentTabHost.setCurrentTab(1);

			} else {
				Intent serverIntent = new Intent(MainActivity.this,
						LoginActivity.class);
				serverIntent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.REQUEST_VERIFY);
				startActivityForResult(serverIntent, LoginActivity.requestCode);

			}


		}
	};

	@Override
	public void setVersionUpdateModel(Version mVersion) {
		// A null version means the check found nothing to offer, so no dialog is shown.
		if(mVersion != null){
			checkUpdate(mVersion,false);
		}
	}
	/**
	 * 检测版本升级
	 * @param mVersion
	 * @param isTips
	 */
	private void checkUpdate(final Version mVersion,boolean isTips){
		// A forced update always wins, whatever isTips or the ignore setting says.
		if(mVersion.isForce()){
			showForceUpdateDialog(mVersion);
			AppUpdateDialogIsShow=true;
		}else{
			//如果不是强制升级，且不是提示标记
			if(isTips){
				showUpdateDialog(mVersion);
				AppUpdateDialogIsShow=true;
			}else{
				// Cancelling in showUpdateDialog stores getNewVersion() under this key, and the
				// dialog returns while the stored value is below getVersionId(). For example, with
				// 5 stored and a version id of 6 it is shown; with 6 stored it is not.
				int ignoreVersion=PreferenceUtils
						.getPrefInt(mContext,
								"ignore_version", 0);
				if(ignoreVersion<mVersion.getVersionId()){
					showUpdateDialog(mVersion);
					AppUpdateDialogIsShow=true;
				}						
			}
		}	
	}
	/**
	 * 选择升级
	 * @param model
	 */
	private void showUpdateDialog(final Version model){
		String showText;
		// Empty update text is replaced on the model itself, so later reads of getUpdateContent
		// see the default text.
		if (StringUtil.isEmpty(model.getUpdateContent())) {
			model.setUpdateContent("您有新的版本");
		}
		showText = model.getUpdateContent();
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext,
				R.style.guideDialog, "小淘提示", showText, "更新", "取消",
				new TwoButtonTipsDialog.BtnCallBack() {

					@Override
					public void buttonEvent() {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// Any failure while parsing the address or starting the view activity
							// shows the download-address toast and keeps the dialog flow.
							Uri content_url = Uri.parse(model.getAppUrl());
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							ToastUtil.showShort("下载地址出错啦");
						}
					}
				}, new TwoButtonTipsDialog.BtnCancle() {

					@Override
					public void buttonEvent() {
						PreferenceUtils
								.setPrefInt(mContext,
										"ignore_version", model.getNewVersion());
					}
				});
		// The user can close this dialog with back, but not by touching outside it; closing it
		// with back does not save ignore_version.
		dialog.setCanceledOnTouchOutside(false); 
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * 强制升级
	 * @param model
	 */
	private void showForceUpdateDialog(final Version model){
		String showText;
		if (StringUtil.isEmpty(model.getUpdateContent())) {
			model.setUpdateContent("您有新的版本");
		}
		showText = model.getUpdateContent();
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext,
				R.style.guideDialog, "小淘提示", showText, "更新", "取消",
				new TwoButtonTipsDialog.BtnCallBack() {

					@Override
					public void buttonEvent() {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(model.getAppUrl());
							intent.setData(content_url);
							startActivity(intent);
							// After the download page opens, the app exits, so an old version
							// cannot keep running past a forced update.
							BaseApplication.baseApp.exit(mContext);
						} catch (Exception e) {
							ToastUtil.showShort("下载地址出错啦");
						}
					}
				}, new TwoButtonTipsDialog.BtnCancle() {

					@Override
					public void buttonEvent() {
						BaseApplication.baseApp.exit(mContext);
					}
				});
		dialog.setCanceledOnTouchOutside(false); 
		// The dialog cannot be cancelled, which leaves only update or exit.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void CheckIsLogin() {
		// Login checking consists entirely of reading the launching extras.
		getThirdParam();
	}
	/**
	 * 授权失败弹出框
	 */
	private void showAuthoFailureDialog(){
		OneButtonTipsDialog dialog = new OneButtonTipsDialog(this,
				R.style.guideDialog, 
				" 很抱歉，授权未通过，无法使用。(下载鹏淘体验更多服务)", "授权失败", "退出", 
				new OneButtonTipsDialog.BtnCallBack() {

				@Override
				public void buttonEvent() {
					app.exit(MainActivity.this);
				}
		});
		// The dialog cannot be cancelled, so its exit button is the only way out.
		dialog.setCancelable(false);
		dialog.show();
	}

}
