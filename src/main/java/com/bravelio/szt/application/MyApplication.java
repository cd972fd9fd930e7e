/*
 * Holds process-wide state for the app: the single instance, the Baidu map manager, values set
 * during the order and phone plan flow, and static lists of cart and order data that other screens
 * read and replace. onCreate stores the instance and then initialises the map manager with the key
 * constant. The listener it registers shows toasts for network errors and failed key checks and
 * records the key result in m_bKeyRight. The plain fields are only set and read through their
 * accessors, and nothing here checks their values.
 */
package com.bravelio.szt.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.bravelio.szt.bean.ChildData;
import com.bravelio.szt.bean.OrderDiy;
import com.bravelio.szt.bean.PageData;
import com.bravelio.szt.bean.ShoppingCartInfo;

import java.util.List;

/**
 * 提供全局的BMapManager ，百度地图
 */
public class MyApplication extends com.bravelio.szt.plugins.base.BaseApplication {
	/**
	 * Starts true and is set by onGetPermissionState: true on code 0, false on any other code.
	 */
	public boolean m_bKeyRight = true; // 授权Key正确，验证通过
	public BMapManager mBMapManager = null;// 百度地图

	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static MyApplication mInstance = null;
	// 授权Key
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";

	private boolean isActive = true;

	public boolean isActive() {
		return this.isActive;
	}

	public void setActive(boolean active) {
		this.isActive = active;
	}

	private String orderNo_overall;

	public String getOrderNo_overall() {
		return orderNo_overall;
	}

	public void setOrderNo_overall(String orderNo_overall) {
		this.orderNo_overall = orderNo_overall;
	}

	private String CardID;

	public String getCardID() {
		return CardID;
	}

	public void setCardID(String cardID) {
		CardID = cardID;
	}

	private String sztFile18;

	public String getSztFile18() {
		return sztFile18;
	}

	public void setSztFile18(String sztFile18) {
		this.sztFile18 = sztFile18;
	}

	private int OperatorID; // 运营商标识

	private int SetID; // 套餐标识

	private int MonthPay_ID; // 包月套餐标识

	private String SetName; // 套餐名称

	private String mobile; // 手机号码

	private String choiceMeal; // 选择套餐

	private String price; // 手机套餐金额

	private String name; // 申领人姓名

	private String paperNum; // 身份证号码

	public int getOperatorID() {
		return OperatorID;
	}

	public void setOperatorID(int operatorID) {
		OperatorID = operatorID;
	}

	public int getSetID() {
		return SetID;
	}

	public void setSetID(int setID) {
		SetID = setID;
	}

	public int getMonthPay_ID() {
		return MonthPay_ID;
	}

	public void setMonthPay_ID(int monthPay_ID) {
		MonthPay_ID = monthPay_ID;
	}

	public String getSetName() {
		return SetName;
	}

	public void setSetName(String setName) {
		SetName = setName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getChoiceMeal() {
		return choiceMeal;
	}

	public void setChoiceMeal(String choiceMeal) {
		this.choiceMeal = choiceMeal;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaperNum() {
		return paperNum;
	}

	public void setPaperNum(String paperNum) {
		this.paperNum = paperNum;
	}

	/** 购物车缓存数据List **/
	public static List<ShoppingCartInfo> listApplication;

	public static List<ShoppingCartInfo> getListApplication() {
		return listApplication;
	}

	public static void setListApplication(
			List<ShoppingCartInfo> listApplication2) {
		listApplication = listApplication2;
	}

	/**
	 * Static, so the bitmap stays referenced for the life of the process unless the setter
	 * replaces it.
	 */
	public static Bitmap mInsertPicture;

	public static Bitmap getmInsertPicture() {
		return mInsertPicture;
	}

	public static void setmInsertPicture(Bitmap mInsertPicture2) {
		mInsertPicture = mInsertPicture2;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initEngineManager so the failure toast and the listener can reach the
		// application context through getInstance.
		mInstance = this;
		initEngineManager(this);
	}

	/**
	 * Static like listApplication; the setter stores the given list reference as is.
	 */
	public static List<PageData<ChildData<OrderDiy>>> listOrderInfo;

	public static List<PageData<ChildData<OrderDiy>>> getListOrderInfo() {
		return listOrderInfo;
	}

	public static void setListOrderInfo(
			List<PageData<ChildData<OrderDiy>>> listOrderInfo2) {
		listOrderInfo = listOrderInfo2;
	}

	/**
	 * Creates the manager only on the first call but runs init on every call; a long toast is
	 * shown when init returns false.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(
					MyApplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Only codes 2 and 3 produce a toast, each with its own message; any other code is
		 * ignored.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(MyApplication.getInstance()
						.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(MyApplication.getInstance()
						.getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any nonzero code shows a toast that includes the code and clears m_bKeyRight; code 0
			// sets it back to true.
			System.out.println("非零值表示key验证未通过======>" + iError);
			if (iError != 0) {
				// 授权Key错误：
				Toast.makeText(
						MyApplication.getInstance().getApplicationContext(),
						"请输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError,
						Toast.LENGTH_LONG).show();
				MyApplication.getInstance().m_bKeyRight = false;
			} else {
				MyApplication.getInstance().m_bKeyRight = true;
				System.out.println("key认证成功");

			}
		}
	}
}
