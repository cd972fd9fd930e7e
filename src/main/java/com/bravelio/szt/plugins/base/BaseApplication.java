/*
 * Holds process-wide state: a static baseApp reference set at startup, the persistent cookie
 * store, session values such as token and order number, and the current card's number, codes,
 * balance, status, type and transaction records as plain getter and setter fields. It also tracks
 * activities in two lists so each group can be finished together, dropping already-finishing ones
 * on every add. Anything reading baseApp relies on onCreate having run, since the field is null
 * until then.
 */
package com.bravelio.szt.plugins.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.loopj.android.http.PersistentCookieStore;
import com.bravelio.szt.plugins.model.CardTransactionRecord;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
	
	public static final String LOCATION_TAG = "LOCATION_TAG";
	
	public static BaseApplication baseApp = null;

	// cookie持久化
	public PersistentCookieStore mCookieStore;

	/**
	 * These boxed Long fields start at 0 rather than null, so the getters return 0 until set.
	 */
	private Long totalNum = 0l;// 记录累计笔数
	private Long succRate = 0l;// 记录交易成功率

	// 余额
	private String OverMoney;

	// 卡片交易记录
	private List<CardTransactionRecord> TradeRecord;

	private String File08;
	private List<Activity> list = new ArrayList<Activity>();

	private List<Activity> listWebActivity = new LinkedList<Activity>();

	public void addWebActivity(Activity WebActivity) {
		pruneFinished(listWebActivity);
		listWebActivity.add(WebActivity);
	}

	public void exitWeb() {
		for (Activity activity : listWebActivity) {
			activity.finish();
		}
		// Cleared after finishing so a later exitWeb does not finish the same activities again.
		listWebActivity.clear();
	}

	private void pruneFinished(List<Activity> activities) {
		// Walks backwards so a removal does not shift an unvisited item: going forward over [A
		// finishing, B finishing], removing A at 0 moves B to 0 while i moves to 1, and B would
		// stay.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getCardStatus() {
		return CardStatus;
	}

	public void setCardStatus(int cardStatus) {
		CardStatus = cardStatus;
	}

	private String orderNo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String token;

	/**
	 * Stored and returned as the same array with no copy, so a caller changing its bytes changes
	 * what later callers read.
	 */
	private byte[] lastRecord;// 圈存交易保留最后一次卡片交易记录

	public int getCardType() {
		return CardType;
	}

	public void setCardType(int cardType) {
		CardType = cardType;
	}

	private int CardType;

	private int CardStatus;
	
	public void setLastRecord(byte[] bs) {
		lastRecord = bs;
	}

	public String getCardNo() {
		return CardNo;
	}

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	public String getOverMoney() {
		return OverMoney;
	}

	public void setOverMoney(String overMoney) {
		OverMoney = overMoney;
	}

	public List<CardTransactionRecord> getTradeRecord() {
		return TradeRecord;
	}

	public void setTradeRecord(List<CardTransactionRecord> tradeRecord) {
		TradeRecord = tradeRecord;
	}

	/**
	 * getCardId and setCardId read and write CardCode, a field separate from CardNo.
	 */
	public String getCardId() {
		return CardCode;
	}

	public void setCardId(String cardId) {
		CardCode = cardId;
	}

	private String CardNo;

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	private String iccid;
	private String CardCode;// 卡识别码

	public byte[] getLastRecord() {
		return lastRecord;
	}

	public Long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Long totalNum) {
		this.totalNum = totalNum;
	}

	public Long getSuccRate() {
		return succRate;
	}

	public void setSuccRate(Long succRate) {
		this.succRate = succRate;
	}

	public String getFile08() {
		return File08;
	}

	public void setFile08(String file08) {
		File08 = file08;
	}

	@Override
	public void onCreate() {
		// Assigned first so code run during the rest of startup, and getVersionName later, can
		// reach this instance through baseApp.
		baseApp = this;
		// cookie持久化
		mCookieStore = new PersistentCookieStore(this);
		// 加载本地配置
		AppSaveConfig.readAppConfig();
		// 读取手机相关信息
		readPhoneInfo();

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}
	
	// 读取手机相关信息
		private void readPhoneInfo() {
			DisplayMetrics metric = new DisplayMetrics();  
			// The values are copied into static AppConfig fields once at startup.
			metric = getApplicationContext().getResources().getDisplayMetrics();  
			AppConfig.phoneWidth = metric.widthPixels; // 屏幕宽度（像素）  
			AppConfig.phoneHeight = metric.heightPixels; // 屏幕高度（像素）  
			AppConfig.phoneDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）  
			AppConfig.phoneDPI = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		}
	

	/**
	 * 判断当前用户是否已登陆
	 * 
	 * @return 已登陆：true 未登陆：false
	 */
	public boolean isLogined() {
		boolean isLogined = false;
		// All three checks must pass: for example, userID 0 gives false even with a phone number
		// and token present.
		if (0 != AppSaveConfig.userID && StringUtil.isNotEmpty(AppSaveConfig.phoneNum)
				&& StringUtil.isNotEmpty(AppSaveConfig.userToken)) {
			isLogined = true;
		}
		return isLogined;
	}

	/**
	 * 获取versionname
	 * 
	 * @return versionname
	 */
	public String getVersionName() {
		String s = "";
		try {
			// Goes through baseApp, so it needs onCreate to have run; if the package is not found
			// it returns "".
			s = baseApp.getPackageManager().getPackageInfo(
					baseApp.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	/**
	 * 添加activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		pruneFinished(list);
		list.add(activity);
	}

	/**
	 * 关闭所有activity并退出application
	 * 
	 * @param context
	 */
	public void exit(Context context) {
		// Tracked activities are only pruned when another is added, so activities that are already
		// finished may get finish() called again before System.exit ends the process.
		for (Activity activity : list) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * 判断当前进程是否为主进程
	 * 
	 * @return 是主进程：true 否：false
	 */
	public boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// True only for the process whose pid is ours and whose name equals the package name;
			// a process named like "package:remote" gives false.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
