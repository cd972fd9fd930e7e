/*
 * Base class for the app's screens, handling NFC foreground dispatch and a login lock after the
 * app returns from the background. onCreate builds the pending intent, filter and tech lists that
 * onResume passes to enableForegroundDispatch, and onPause turns dispatch off again. When no
 * process of the package is in the foreground, onStop saves a timestamp and the user token and
 * marks the application inactive. The next onResume sees that inactive flag and, based on the
 * elapsed time, the saved token and isLocus, either restores the token or starts a gesture or
 * password login screen. Tags, whether they come from dispatch or from the launching intent, go to
 * processIntent.
 */
package com.bravelio.szt;

import SztInfopacket.SztInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import basefunction.BaseFunction;

import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.utils.ToastUtil;

import java.util.Iterator;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Same file name as AccountSafetyActivity.SHAREDPREFERENCES_LOCUS, where the toggle writes
	 * isLocus.
	 */
	private static final String SHAREDPREFERENCES_LOCUS = "locuspassword";
	private String lastRecord_Str;
	private String CardID;
	private String PhyID;
	private int CardType;
	private String SellDate;
	private String EndDate;
	private int CardStatue;
	private String SW;
	private int RecordCount;
	private int CenterSN;
	private int CardTradeSN;
	private int OvewMoney;
	private String file18;
	private Boolean isLocus = false;
	byte[] Integral = new byte[128];
	Object cardObj = null;
	IsoDep iso = null;
	NfcF mfcF = null;
	SztInfo sztinfo;
	private NfcAdapter nfcAdapter;
	PendingIntent pendingIntent;
	PendingIntent mNfcPendingIntent;
	IntentFilter[] intentFiltersArray;
	String[][] techListsArray;
	String DispAction;
	Notification notification;
	private MyApplication appAc;

	@Override
	protected void onPause() {
		super.onPause();
		// nfcAdapter is assigned only by OpenNFC and stays null on devices without NFC.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// 判断Application是否处于前台状态的第一步保存时间
		boolean anotherActivityOnForeground = this.isAppOnForeground();
		// When another activity of this app takes over, the process is still in the foreground, so
		// nothing is saved and the application stays active.
		if (!anotherActivityOnForeground) {
			SharedPreferences locusPasswordTime = getSharedPreferences(
					"locuspasswordtime", Context.MODE_PRIVATE);
			Editor edTime = locusPasswordTime.edit();
			long time = System.currentTimeMillis();
			edTime.putLong("locuspasswordtime", time);
			edTime.commit();
			// The token is saved only when one is set, so a logged-out state does not overwrite
			// the stored value.
			if (RentInfo.loginData.getUserToken() != null) {
				SharedPreferences tokenSp = getSharedPreferences("token",Context.MODE_PRIVATE);
				Editor edToken = tokenSp.edit();
				String userToken = RentInfo.loginData.getUserToken();
				edToken.putString("token", userToken);
				edToken.commit();
			}
			// appAc is assigned in onResume, which always runs before onStop in the activity
			// lifecycle.
			appAc.setActive(false);
		}
	}

	public boolean OpenNFC() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Also stores the adapter in the field; returns true only if the adapter exists and is
		// enabled.
		if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
			return false;
		} else {
			return true;
		}
	}

	public void backBtnOnclick(View view) {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean IsOpen = OpenNFC();
		if (IsOpen) {
			// pendingIntent relaunches this same class with SINGLE_TOP, so tags found while this
			// screen is shown arrive in onNewIntent.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFiltersArray, techListsArray);// 启用前台分发系统
		}

		// 判断Application是否处于前台状态的第二步显示登录页面
		appAc = (MyApplication) getApplication();
		// Already active means the app never went to the background, so no lock check is needed.
		if (appAc.isActive()) {

		} else {
			appAc.setActive(true);
			SharedPreferences locusPasswordTime = getSharedPreferences(
					"locuspasswordtime", Context.MODE_PRIVATE);
			// -1 when nothing was ever saved, which makes the elapsed time huge and selects the
			// expiry branch below.
			long getTime = locusPasswordTime.getLong("locuspasswordtime", -1);
			long time = System.currentTimeMillis();
			SharedPreferences tokenSp = getSharedPreferences("token",
					Context.MODE_PRIVATE);
			String userToken = tokenSp.getString("token", null);
			SharedPreferences locusPassword = getSharedPreferences(
					SHAREDPREFERENCES_LOCUS, Context.MODE_PRIVATE);
			isLocus = locusPassword.getBoolean("isLocus", false);
			// Within 300000 ms, for example leaving and returning 180000 ms later, the saved token
			// is restored; with no saved token, login is forced.
			if (time - getTime < (5 * 60 * 1000)) {
				if (userToken != null && userToken.length() != 0) {
					RentInfo.loginData.setUserToken(userToken);
				} else {
					RentInfo.loginData.setUserToken(null);
					// isLocus chooses the gesture screen; otherwise the password login opens with
					// the userToken extra set to 1.
					if (isLocus) {
						Intent intent = new Intent(this,
								LoginLocusPasswordActivity.class);
						intent.putExtra("appActivity", 0);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("userToken", 1);
						startActivity(intent);
					}
				}
			}

			// Strictly greater, so an elapsed time of exactly 300000 ms matches neither branch.
			if (time - getTime > (5 * 60 * 1000)) {
				try {
					// The saved token is cleared so an expired session cannot be restored on a
					// later resume.
					tokenSp.edit().clear().commit();
				} catch (Exception e) {
				}
				RentInfo.loginData.setUserToken(null);
				if (isLocus) {
					Intent intent = new Intent(this,
							LoginLocusPasswordActivity.class);
					intent.putExtra("appActivity", 0);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("userToken", 1);
					startActivity(intent);
				}
				appAc.setActive(true);
			}
		}

		// Covers an activity launched directly by a tech-discovered intent, which never passes
		// through onNewIntent.
		if (OpenNFC()) {
			Intent Gintent = getIntent();
			String Gaction = Gintent.getAction();
			System.out.println("\n" + Gaction);

			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)) {
				this.processIntent(Gintent);
			}
		}
	}

	// 获取当前应用是否处于前台（是否可见），如果在运行但不可见时则返回 false
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// With no process list, the app is reported as not in the foreground, so onStop saves the
		// lock state.
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Targets getClass(), so each subclass receives dispatched tags itself rather than in a
		// shared screen.
		Intent intentGlb = new Intent(this, getClass());
		intentGlb.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intentGlb, 0);
		IntentFilter iFltGlb = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			iFltGlb.addDataType("*/*");
		} catch (Exception e) {
			e.printStackTrace();
		}
		intentFiltersArray = new IntentFilter[] { iFltGlb, };
		// Each inner array is one set of techs that must all be present, so a tag with either NfcF
		// or IsoDep matches.
		techListsArray = new String[][] {
				new String[] { NfcF.class.getName() },
				new String[] { IsoDep.class.getName() } };
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("baseActivity=================>onnewintent");
		String Gaction = intent.getAction();
		boolean bTechDis = NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction);
		if (bTechDis) {
			Tag tagFromIntent = intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techs = tagFromIntent.getTechList();
			Boolean isIso = false;
			Boolean isMFCF = false;
			// Stops at the first tech naming IsoDep or NfcF; a toast is shown for every earlier
			// tech in the list.
			for (String tech : techs) {
				System.out.println("==================>" + tech);
				isIso = tech.contains("android.nfc.tech.IsoDep");
				isMFCF = tech.contains("android.nfc.tech.NfcF");
				if (isIso || isMFCF) {
					this.processIntent(intent);
					return;
				}
				ToastUtil.showMsg(this, "不支持该标签");
			}

		}
	}

	/**
	 * Returns -1 when the intent carries no tag or the tag supports NfcF, and 0 otherwise. NfcF is
	 * checked first, so a tag offering both techs is refused.
	 */
	private int processIntent(Intent intent) {
		int ReadResult = 0;
		// 深圳通的测试程序
		String Md5 = BaseFunction.getMD5("123456789");
		System.out.println("Base MD5 len =============>" + String.valueOf(Md5.length()));

		Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tagFromIntent == null)
			return -1;

		// 根据卡类型，选择调用标准API
		cardObj = null;
		mfcF = NfcF.get(tagFromIntent);
		iso = IsoDep.get(tagFromIntent);
		if (mfcF != null) {
			cardObj = mfcF;
			// TODO:我们不支持深圳通旧版
			System.out.println("深圳通旧版，不支持");
			return -1;
		} else {
			if (iso != null)
				cardObj = iso;

			if (ReadResult == -10 || ReadResult != 0)
				return -1;

			Log.d("baseActivity", "走了~~~~~~~~~~~~");
			System.out.println("baseactivity=====================>走了~~~~~~~~~~~~~~");
		}

		return 0;
	}
}
