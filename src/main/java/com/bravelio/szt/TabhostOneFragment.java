/*
 * Runs a recharge screen with three panels: a phone-number recharge form, an SWP card panel and a
 * Shark panel bound over AIDL. A recharge is a chain of asynchronous server calls whose callbacks
 * post numbered messages to `handler`: number check, order placement, payment-parameter fetch,
 * then one of three payment SDK flows whose success opens SubmitOrderActivity. The amount from the
 * spinner, the voucher from one dialog and the payment method from another are kept in fields that
 * later steps read, so they must be set before an order is placed. Card reads and SWP opening run
 * on worker threads through SZTCardOperator and report back through the same `handler`.
 */
package com.bravelio.szt;

import SztInfopacket.SztInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.android.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.plugins.model.BestPayInfo;
import com.bestpay.android.msp.CryptTool;
import com.bestpay.android.msp.Util;
import com.bestpay.plugin.Plugin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.service.cards.SZTCardOperator;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.adapter.PukaDepositMyPAdapter;
import com.bravelio.szt.adapter.PukaDepositMyVAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.MyVoichersDataStructs;
import com.bravelio.szt.bean.MyVoichersInfo;
import com.bravelio.szt.bean.MyVoichersStructs;
import com.bravelio.szt.bean.OrderNoInfo;
import com.bravelio.szt.bean.Other;
import com.bravelio.szt.bean.OtherMsg;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.PhoneManagerInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SEInterfaceInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.socket.NetWorkUtils;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.wxapi.WXPayEntryActivity;
import com.watchdata.sharkey.aidl.ClientAIDL;
import com.watchdata.sharkey.aidl.ServerAIDL;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns all recharge state, mostly in instance fields; several fields (INSTANCE,
 * sumMoney_int, voichers_money, orderNo, puka_money_spinner, autoTv, ms) are static, so they are
 * shared by every instance of this fragment. transfermsg is the OtherMsg hook, which only flags
 * the phone panel for the next onResume.
 */
public class TabhostOneFragment extends Fragment implements OtherMsg {

	private Button back_btn;// 返回按钮
	private Button clear_btn; // 清除文本框按钮
	private Button shaker_btn;
	private TextView payment_tv;
	private TextView map_txvTitle;// 标题
	private String[] payment_datas = { "支付宝" };// 支付方式
	private List<Map<String, Object>> paymentList;// 支付方式ListView数据
	/**
	 * Set to 1 for phone recharge and by SetView, 2 after an SWP read and 3 after a Shark read;
	 * handler cases 21 and 22 pass it to PukaDepositActivity.
	 */
	private int pay_fashion = -1;// 充值方式
	private Button deposit_now_btn;// 立即充值按钮
	public static FragmentActivity INSTANCE;
	private MyApplication myapp;
	/**
	 * Sent as sztType in placeOrder and operationSWP; 1 marks a phone-number recharge, while
	 * openDialog sets 4, 5, 6 or 10 from the IMIS prefix.
	 */
	private int sztType = -1;// 公交充值类型，-1：默认类型
	private TextView need_money;// 需要支付金额
	private TextView yu_money;// 余额
	private Button sztpuka_btn;
	private Button sztphone_btn;
	/**
	 * Amount in yuan still to pay after the voucher, never below 0 when it comes from the
	 * BigDecimal paths; placeOrder sends it times 100.
	 */
	private double needMoney;
	// 支付宝通用相关变量
	public static final String TAG = "alipay-sdk";

	/**
	 * Value of msg.what for a PayTask result posted to mHandler; RQF_LOGIN shares the same branch
	 * there.
	 */
	private static final int RQF_PAY = 1;

	private static final int RQF_LOGIN = 2;
	public static MoneySelectedListener ms;
	private static final int AlertSelect1 = 0;
	private static final int AlertSelect2 = 1;
	private List<MyVoichersInfo> voichersNuList;
	/**
	 * Zero-based voucher page sent by getMyVoichers; _pcbMyVoichers raises it by one after each
	 * non-empty reply, and the voucher area click resets it to 0.
	 */
	private int page = 0; // 分页,默认显示第一页
	private PukaDepositMyVAdapter pdMyvAdapter; // 抵用券适配器
	private PukaDepositMyPAdapter pmMypAdapter; // 支付方式适配器
	String json;
	/**
	 * Static progress dialog, created in onCreateView before init; most server callbacks and
	 * handlers cancel it, so it must exist before any request starts.
	 */
	private static WeightUtil.HoldingDialog mHoldingDialog;
	private LinearLayout FrameLayout_readcard_tabone;
	private LinearLayout FrameLayout_phoneszt_tabone;
	private LinearLayout FrameLayout_shaker_tabone;
	private LinearLayout voicherOnclick; // 抵用券点击区域

	/**
	 * Stays 0 in the shown code and is sent as-is with every order.
	 */
	private int execFlag = 0;
	private View view;// 视图

	/**
	 * Recharge amount in yuan parsed from the spinner text, e.g. "50元" gives 50.0; placeOrder,
	 * getPayAli and the SubmitOrderActivity intent send it times 100.
	 */
	public static double sumMoney_int; // 充值金额
	/**
	 * Voucher value in yuan, from the voucher amount divided by 100; reset to 0 after a payment
	 * succeeds, when no voucher is chosen, or when the server has none.
	 */
	public static double voichers_money = 0.0; // 抵用券金额
	static boolean OneFragmentRecharge = false;
	Notification notification;
	public static Spinner puka_money_spinner; // 下拉选择金额
	private String sumMoney; // 选择的金额
	private CharSequence[] platforms; // 下拉选择的金额
	private ArrayAdapter<CharSequence> adpaterSp;// 下拉列表构造器
	/**
	 * Order number taken from the place-order reply; getPayAli sends it and the success paths pass
	 * it to SubmitOrderActivity.
	 */
	public static String orderNo; // 接收充值成功后的订单号

	private boolean mBillPay = false; // 是否支持快捷支付
	private final boolean mNeedOrder = true; // 快捷支付需要订单

	// 充值下单成功标识
	static final int ORDER_SUCCESS = 0;
	static final int ORDER_FAIL = -1;

	// 微信支付请求对象
	private PayReq req;

	// 用于接收Intent传递过来的参数
	private Intent readIntent;
	private String sztCard;// 深圳通卡号
	/**
	 * Remote service proxy, set only in onServiceConnected and cleared on disconnect;
	 * bindAndRunShark skips all channel work while it is null.
	 */
	private ServerAIDL tService = null;

	/**
	 * Static value read by openDialog: its first five characters go into Usernameinfo and its
	 * prefix picks sztType, so it must hold at least five characters before the open dialog is
	 * confirmed.
	 */
	public static String IMIS = null;
	private NfcAdapter nfcAdapter;
	PendingIntent mNfcPendingIntent;
	PendingIntent pendingIntent;
	IntentFilter[] intentFiltersArray;
	String[][] techListsArray;
	TelephonyManager tm;
	SztInfo sztinfo;
	byte[] Integral = new byte[128];
	Object cardObj = null;
	IsoDep iso = null;
	NfcF mfcF = null;
	private int nfcFlag = 0;
	String Imei = null;

	// 盲插module回调
	ClientAIDL.Stub clientAIDL = new ClientAIDL.Stub() {

		// 获取设备状态
		@Override
		public void onDeviceStateUpdate(boolean value) throws RemoteException {

			// Callbacks the remote service invokes after tService.InitialServerInfor(clientAIDL);
			// each one only logs, and no state of the fragment changes here.
			if (value == true) {
				Log.i(TAG, "设备状态正常");

			} else {
				Log.i(TAG, "设备状态异常");

			}

		}

		@Override
		public void onTransactionDataResponse(int operationID, byte[] data) throws RemoteException {
			byte[] receiveDataFromServer = data;
			// The response frame is logged as spaced hex via formatBytes and is not parsed any
			// further.
			Log.i(TAG, "数据返回" + formatBytes(receiveDataFromServer));

		}

		@Override
		public void OnDeviceInformationReady(boolean value) throws RemoteException {

		}

		// 打开隧道回调
		@Override
		public void OnOpenChannelState(int operationID, boolean state) throws RemoteException {

			if (state) {
				Log.i(TAG, "打开成功 id:" + operationID);
			} else {
				Log.i(TAG, "打开失败 id:" + operationID);
			}
		}

		// 关闭隧道回调
		@Override
		public void OnCloseChannelState(final int operationID, boolean state) throws RemoteException {
			if (state) {
				Log.i(TAG, "关闭成功,id:" + operationID);
			} else {
				Log.i(TAG, "关闭失败,id:" + operationID);
			}
		}
	};

	// 绑定盲插module
	private ServiceConnection connection = new ServiceConnection() {

		// Binding completes asynchronously, so tService is null until this runs; bindAndRunShark
		// only checks it and does not wait.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			tService = ServerAIDL.Stub.asInterface(service);
			// 绑定成功
			Log.i(TAG, "所绑定的服务名称：" + String.valueOf(tService));

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "解绑服务:onServiceDisconnected");
			tService = null;

		}
	};
	private String readCardStatic;// 读盘结果
	private MyAdapter_Payment adapter2;
	private EditText edit;
	public static AutoCompleteTextView autoTv;
	private String sztCardID;
	private String lastRecord_Str; // 深圳通消费记录最后一条
	private String readFlag;
	String DispAction;
	private int CardTradeSN;
	private String SellDate;
	private String EndDate;
	private int yBalance;
	private int OvewMoney;
	private String CardID;
	private int RecordCount;
	private String SW;
	private String PhyID;
	private int CardType;
	private int CardStatue;
	private int CenterSN;
	private String[] fileRecords;

	/**
	 * Runs on the thread that created the fragment; worker threads and server callbacks post
	 * message codes here so that dialogs, toasts and views change from that thread. Codes 5, 8 and
	 * 13 show msgStr, which the posting callback sets before it sends.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println("鱼额查询完成");
				System.out.println("yBalance=================>" + yBalance);
				// Integer division by 100 drops the fen, e.g. yBalance 1234 shows as "12".
				yu_money.setText("" + yBalance / 100);
				adapter2.notifyDataSetInvalidated();
				break;
			// Posted by _pcbMyVoichers once vouchers were appended to voichersNuList, so setDialog
			// lists them.
			case 2:// 首次加载显示第一页
				mHoldingDialog.cancelProgress();
				setDialog();
				break;
			case 3:// 没有可用抵用券
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(getActivity(), "没有可使用的抵用券");
				// With no voucher available the voucher amount returns to 0, but need_money is not
				// recomputed here.
				voichers_money = 0;
				break;
			case 4:
				System.out.println("手机下单成功");
				// 手机充值获取支付参数
				getPayAli();
				break;
			case 5:

				ToastUtil.showMsg(getActivity(), msgStr);
				break;
			case 6:
				System.out.println("普卡下单成功");
				// 普卡充值获取支付参数
				getPayAli();
				break;
			case 7:
				// Code 7 means the phone number passed the check in _phoneChoiceSZT, so the order
				// can be placed.
				placeOrder();
				break;
			case 8:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(getActivity(), msgStr);
				break;
			case 12:
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 13:
				ToastUtil.showMsg(getActivity(), msgStr);
				break;
			case 19:
				mHoldingDialog.cancelProgress();
				// Codes 19 (no SE session) and 20 (read failed) both fall back to the phone
				// recharge panel.
				SetView();
				break;
			case 20:
				mHoldingDialog.cancelProgress();
				SetView();
				break;
			case 21:
				mHoldingDialog.cancelProgress();
				// Status 3 leads straight to the deposit screen; any other card status asks the
				// user to open the card first. OverMoney() divided by 100.00 turns fen into yuan
				// text, e.g. 1234 gives "12.34".
				if (SZTCardOperator.CardStatue() != 3) {
					openDialog();
				} else {
					Intent intent = new Intent(getActivity(), PukaDepositActivity.class);
					intent.putExtra("pay_fashion", pay_fashion);
					intent.putExtra("sztCard", CardID);
					intent.putExtra("SWPCARD", true);
					intent.putExtra("overMoney_tv", "" + SZTCardOperator.OverMoney() / 100.00);
					intent.putExtra("fileRecords", fileRecords);
					System.out.println("fileRecords===========>" + fileRecords);
					startActivity(intent);
				}
				break;
			case 22:
				// Reads swpopenresult, written by SWPOpenTheard just before it posts code 22; 0
				// means the open succeeded, and then the deposit screen starts and the result is
				// reported by operationSWP.
				if (swpopenresult != 0) {
					System.out.println("open fail");
					ToastUtil.showMsg(getActivity(), "开通失败，请重新操作");
				} else {
					ToastUtil.showMsg(getActivity(), "开通成功");
					Intent intent = new Intent(getActivity(), PukaDepositActivity.class);
					intent.putExtra("pay_fashion", pay_fashion);
					intent.putExtra("sztCard", CardID);
					intent.putExtra("overMoney_tv", "" + SZTCardOperator.OverMoney() / 100.00);
					intent.putExtra("fileRecords", fileRecords);
					System.out.println("fileRecords===========>" + fileRecords);
					startActivity(intent);
					operationSWP();
				}
				mHoldingDialog.cancelProgress();
				break;
			case 23:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(getActivity(), "网络连接失败");
				break;
			case 24:
				mHoldingDialog.cancelProgress();
				Toast.makeText(getActivity(), "获取订单参数失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	int swpopenresult = -1;

	public TabhostOneFragment() {

	}

	/**
	 * api is created here because weixinPay uses it later; init must run after view is inflated
	 * and after mHoldingDialog exists, since it looks up views in view and wires listeners that
	 * use the dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		paymentInfo = "支付宝";
		curPos = 0;
		view = inflater.inflate(R.layout.tabhost_tab_one, null);
		swpopenlayout = inflater.inflate(R.layout.swp_open_layout, null);
		builder = new AlertDialog.Builder(getActivity());
		PhoneManagerInfo pmi = new PhoneManagerInfo();
		System.out.println("pmi.getIccId()=================>" + pmi.getIccId());
		mHoldingDialog = new WeightUtil.HoldingDialog(getActivity(), "请稍候");
		init();
		ImageView img = (ImageView) view.findViewById(R.id.imageView_read);
		// Slides the card image in from 2000 pixels to the right over 2000 ms, once.
		Animation am = new TranslateAnimation(2000f, 0.0f, 0.0f, 0.0f);
		am.setDuration(2000);
		am.setRepeatCount(0);
		img.setAnimation(am);
		am.startNow();

		return view;
	}

	// SWP检测读卡线程
	private void CheckSWPTheard() {
		// Reads the SWP card off the main thread and reports by code: 21 when CheckAndReadSWP
		// returns 0, 19 when it returns -2, and 20 for any other value.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				if (CheckAndReadSWP() != 0) {
					if (CheckAndReadSWP() == -2) {
						msg.what = 19;
					} else {
						System.out.println("Set View==================>");
						msg.what = 20;
					}
				} else {
					msg.what = 21;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	// 开通深圳通进行网络开通
	private void SWPOpenTheard() {
		new Thread() {

			public void run() {
				super.run();
				Message msg = new Message();

				// Blocks this worker thread on the online open; the third argument joins the card
				// ID and the balance text from SZTCardOperator, and the result goes through
				// swpopenresult to handler case 22.
				swpopenresult = SZTCardOperator.g_SztOperator.OnlineSWPOpen(0, // 进行SWP开通
						Usernameinfo, "06                                ", SZTCardOperator.CardID() + SZTCardOperator.OverMoney_10ASCII());
				msg.what = 22;
				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * The order of these three titles is the order of the payment dialog rows; setPaymentDialog
	 * and placeOrder map the titles to paytype 1, 4 and 3.
	 */
	private List<Map<String, Object>> getPaymentListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "支付宝");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "微信支付");
		list.add(map1);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "翼支付");
		list.add(map3);

		return list;
	}

	/**
	 * 初始化控件并设置按钮的点击事件
	 */
	private void init() {
		// Wires every control of the layout; it reads paymentList, loginPhone and the saved phone
		// history first because the listeners set up later rely on them.
		paymentList = new ArrayList<Map<String, Object>>();
		paymentList = getPaymentListData();
		payment_tv = (TextView) view.findViewById(R.id.payment_tv);
		// Shows the first option's title so the label agrees with the default paymentInfo and
		// paytype of 1.
		payment_tv.setText((String) paymentList.get(0).get("title"));
		back_btn = (Button) view.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.INVISIBLE);
		map_txvTitle = (TextView) view.findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.tabhost_one_title));
		need_money = (TextView) view.findViewById(R.id.need_money);
		yu_money = (TextView) view.findViewById(R.id.yu_money);
		clear_btn = (Button) view.findViewById(R.id.clear_btn);
		sztpuka_btn = (Button) view.findViewById(R.id.sztpuka_btn);
		sztphone_btn = (Button) view.findViewById(R.id.sztphone_btn);
		shaker_btn = (Button) view.findViewById(R.id.shaker_btn);
		shaker_btn.setVisibility(View.GONE);
		// 立即充值按钮
		deposit_now_btn = (Button) view.findViewById(R.id.deposit_now_btn);
		// The plain-card panel starts visible, so its button is shown selected and made
		// unclickable until another tab is chosen.
		sztpuka_btn.setClickable(false);
		sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_true);
		sztpuka_btn.setTextColor(0xFFFFFFFF);
		sztphone_btn.setClickable(true);
		sztphone_btn.setBackgroundResource(R.drawable.sztphone_btn_false);
		sztphone_btn.setTextColor(0xFF4C9ADA);
		shaker_btn.setClickable(true);
		shaker_btn.setBackgroundResource(R.drawable.sztphone_btn_false);
		shaker_btn.setTextColor(0xFF4C9ADA);
		// 初始化显示框架布局
		FrameLayout_readcard_tabone = (LinearLayout) view.findViewById(R.id.FrameLayout_readcard_tabone);
		FrameLayout_phoneszt_tabone = (LinearLayout) view.findViewById(R.id.FrameLayout_phoneszt_tabone);
		FrameLayout_shaker_tabone = (LinearLayout) view.findViewById(R.id.FrameLayout_shaker_tabone);
		FrameLayout_readcard_tabone.setVisibility(View.VISIBLE);
		FrameLayout_phoneszt_tabone.setVisibility(View.GONE);
		FrameLayout_shaker_tabone.setVisibility(View.GONE);
		voicherOnclick = (LinearLayout) view.findViewById(R.id.voicherOnclick);
		autoTv = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView1);
		autoTv.setSelection(autoTv.getText().length());
		initAutoComplete("history", autoTv);
		JSONObject jsons = PreferHelper.readJson("customerszt", "customerszt");
		if (jsons != null) {
			try {
				// loginPhone stays null when no saved login JSON exists; openDialog and
				// operationSWP then use that null.
				loginPhone = jsons.getJSONObject("data").getString("loginId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 初始化我的抵用券列表，默认put空数组
		voichersNuList = new ArrayList<MyVoichersInfo>();

		// 配置清除文本框按钮
		clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoTv.setText("");
			}
		});
		// 配置深圳通类型按钮
		sztpuka_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout_readcard_tabone.setVisibility(View.VISIBLE);
				FrameLayout_phoneszt_tabone.setVisibility(View.GONE);
				FrameLayout_shaker_tabone.setVisibility(View.GONE);
				sztpuka_btn.setClickable(false);
				sztphone_btn.setClickable(true);
				shaker_btn.setClickable(true);
				sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_true);
				sztphone_btn.setBackgroundResource(R.drawable.sztphone_btn_false);
				sztpuka_btn.setTextColor(0xFFFFFFFF);
				sztphone_btn.setTextColor(0xFF4C9ADA);
				shaker_btn.setBackgroundResource(R.drawable.sztphone_btn_false);
				shaker_btn.setTextColor(0xFF4C9ADA);
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autoTv.getWindowToken(), 0);
			}
		});

		sztphone_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a user token the login screen opens; otherwise an SE session decides
				// whether the phone panel is shown at once or a card read runs first via
				// CheckSWPTheard.
				if (RentInfo.loginData.getUserToken() == null) {
					// 跳转至登录
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);

				} else {
					SEInterfaceInfo se_session = new SEInterfaceInfo();
					System.out.println("se_session.getSession()se_session.getSession()====================>" + se_session.getSession());
					if(se_session.getSession() == null){
						FrameLayout_readcard_tabone.setVisibility(View.GONE);
						FrameLayout_shaker_tabone.setVisibility(View.GONE);
						FrameLayout_phoneszt_tabone.setVisibility(View.VISIBLE);
						sztpuka_btn.setClickable(true);
						sztphone_btn.setClickable(false);
						shaker_btn.setClickable(true);
						sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_false);
						shaker_btn.setBackgroundResource(R.drawable.sztpuka_btn_false);
						sztphone_btn.setBackgroundResource(R.drawable.sztphone_btn_true);
						sztpuka_btn.setTextColor(0xFF4C9ADA);
						shaker_btn.setTextColor(0xFF4C9ADA);
						sztphone_btn.setTextColor(0xFFFFFFFF);
					} else{
						mHoldingDialog.showProgress();
						CheckSWPTheard();
					}
				}

			}
		});

		// shaker按钮
		shaker_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout_readcard_tabone.setVisibility(View.GONE);
				FrameLayout_shaker_tabone.setVisibility(View.VISIBLE);
				FrameLayout_phoneszt_tabone.setVisibility(View.GONE);
				sztpuka_btn.setClickable(true);
				sztphone_btn.setClickable(true);
				shaker_btn.setClickable(false);
				sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_false);
				shaker_btn.setBackgroundResource(R.drawable.sztphone_btn_true);
				sztphone_btn.setBackgroundResource(R.drawable.sztpuka_btn_false);
				sztpuka_btn.setTextColor(0xFF4C9ADA);
				shaker_btn.setTextColor(0xFFFFFFFF);
				sztphone_btn.setTextColor(0xFF4C9ADA);

				bindAndRunShark();

			}
		});

		// 配置立即充值按钮
		deposit_now_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the phone recharge chain: the number is saved to history, the progress
				// dialog is shown, and phoneChoiceSZT validates the number before any order is
				// placed.
				if (RentInfo.loginData.getUserToken() == null) {
					// 跳转至登录
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					if (autoTv.getText().toString().length() == 0) {
						ToastUtil.showMsg(getActivity(), "手机号码不能为空!");
					} else {
						saveHistory("history", autoTv);
						mHoldingDialog.showProgress();
						pay_fashion = 1;
						sztType = 1;
						phoneChoiceSZT();
						OneFragmentRecharge = true;
					}
				}

			}
		});

		// 配置抵用券点击事件
		voicherOnclick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is cleared and page reset before each fetch, so every tap starts from
				// the first page instead of appending to old results.
				voichersNuList.clear();
				page = 0;
				getMyVoichers();
			}
		});

		INSTANCE = getActivity();
		myapp = (MyApplication) getActivity().getApplication();
		puka_money_spinner = (Spinner) view.findViewById(R.id.puka_money_spinner);

		platforms = getResources().getTextArray(R.array.platforms);

		// 实例化和设置适配器
		adpaterSp = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, platforms) {

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.activity_phone_deposit_spinner_item, parent, false);
				TextView money_textView = (TextView) view.findViewById(R.id.money_textView);
				money_textView.setText(getItem(position));
				ImageView spinner_imageView = (ImageView) view.findViewById(R.id.spinner_imageView);
				if (puka_money_spinner.getSelectedItemPosition() == position) {
					spinner_imageView.setBackgroundResource(R.drawable.spinner_true);
					spinner_imageView.setVisibility(View.VISIBLE);
				} else {
					spinner_imageView.setBackgroundResource(R.drawable.spinner_false);
					spinner_imageView.setVisibility(View.VISIBLE);
				}
				return view;
			}
		};
		adapter2 = new MyAdapter_Payment(getActivity(), payment_datas);

		puka_money_spinner.setAdapter(adpaterSp);
		ms = new MoneySelectedListener();

		puka_money_spinner.setOnItemSelectedListener(ms);
		// Selecting index 1 with animation fires MoneySelectedListener at once, which sets
		// sumMoney_int and needMoney before the user touches anything.
		puka_money_spinner.setSelection(1, true);
		payment_listView = (ListView) view.findViewById(R.id.payment_listView);
		// MyAdapter_Payment draws its own check image from selectedPosition, so the row click
		// handler below updates that adapter rather than relying on the checked state set here.
		payment_listView.setItemChecked(0, true);
		payment_listView.setAdapter(adapter2);
		WeightUtil.setListViewHeightBasedOnChildren(payment_listView);
		payment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter2.setSelectedPosition(position);
				adapter2.notifyDataSetInvalidated();
			}
		});
		LinearLayout pay_btn = (LinearLayout) view.findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPaymentDialog();
			}
		});
	}

	/**
	 * Binds the remote service and, if a proxy is already connected, registers clientAIDL, opens
	 * the channel, sends one 7-byte frame with operation ID 8 and closes the channel.
	 * ServiceConnection callbacks arrive on the main thread, so on the click that first binds,
	 * tService is still null here and the exchange only runs on a later click.
	 */
	private void bindAndRunShark() {
		// 绑定盲插模块
		boolean wasBound;
		Intent intent_service = new Intent(ServerAIDL.class.getName());
		wasBound = getActivity().bindService(intent_service, connection, getActivity().BIND_AUTO_CREATE);
		if (wasBound) {
			Log.i(TAG, "server.class.getName():" + ServerAIDL.class.getName() + "绑定成功");
		} else {
			Log.i(TAG, "绑定失败");
		}
		byte blData[] = null;
		if (clientAIDL != null) {
			if (tService != null) {
				Log.i(TAG, "tService != null");
				try {
					tService.InitialServerInfor(clientAIDL); // 初始化AIDL服务监听
					tService.openChannel(); // 打开隧道

					// Bluetooth and channel state are only logged; the frame is sent whatever they
					// report.
					if (tService.queryBluetoothState()) { // 查询蓝牙工作状态
						Log.i(TAG, "click bluetoothState connected ");
					} else {
						Log.i(TAG, "click bluetoothState  disconnected");
					}

					if (tService.queryChannelState()) { // 查询打开隧道是否成功
						Log.i(TAG, "click queryChannel open");
					} else {
						Log.i(TAG, "click queryChannel close");
					}

					int i = 0;
					// 发送数据
					for (i = 0; i < 1; i++) {
						Log.i(TAG, "发送条数i:" + i);

						blData = new byte[7];
						blData[1] = (byte) 0xA4;
						blData[4] = 2;
						blData[5] = 0x10;
						blData[6] = 1;

						tService.sendTransactionData(8, blData); // 调用发送数据方法；
					}

					tService.closeChannel(); // 关闭隧道

				} catch (RemoteException e) {
					e.printStackTrace();
				}

			} else
				Log.i(TAG, "tService = null");

		} else
			Log.i(TAG, "clientAIDL null ");
	}

	/**
	 * Thread wrapper for CheckAndReadShark using the same message codes as CheckSWPTheard.
	 */
	private void CheckSharkTheard() {
		new Thread() {

			public void run() {
				super.run();
				Message msg = new Message();

				if (CheckAndReadShark() != 0) {
					if (CheckAndReadShark() == -2) {
						msg.what = 19;
					} else {
						System.out.println("Set View==================>");
						msg.what = 20;
					}
				} else {
					msg.what = 21;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	int CheckCAResutl = -1;

	/**
	 * Reads the card through an operator built with a null session and fills the card fields like
	 * CheckAndReadSWP; it returns 0 whether or not the read throws.
	 */
	private int CheckAndReadShark() {
		try {
			SZTCardOperator.g_SztOperator = new SZTCardOperator(null);
			SZTCardOperator.g_SztOperator.OfflineReadWithSN(1);
			pay_fashion = 3;
			fileRecords = SZTCardOperator.Records();
			CardID = SZTCardOperator.CardID();
			System.out.println("CardID============>" + CardID);
			SellDate = SZTCardOperator.SellDate();
			EndDate = SZTCardOperator.EndDate();
			System.out.println("SellDate==============>" + SellDate);
			System.out.println("EndDate==============>" + EndDate);
			System.out.println("CardType==============>" + (int) SZTCardOperator.CardStatue());
		} catch (Exception e) {
			System.out.println("OfflineReadWithSN fail");
		}
		return 0;
	}

	/**
	 * Writes each byte as two lowercase hex digits and a space, e.g. {0x0A, (byte) 0xFF} gives "0a
	 * ff "; null input gives null and an empty array gives "".
	 */
	public static String formatBytes(byte[] bytes) {
		StringBuffer sb = null;
		if (bytes != null) {
			sb = new StringBuffer(bytes.length * 3);
			for (byte b : bytes) {
				sb.append(String.format("%02x ", b));
			}
		}
		return sb == null ? null : sb.toString();
	}

	private String Usernameinfo = null;
	private String loginPhone = null;
	private int paytype = 1; // 用户支付类型，默认是支付宝
	private View swpopenlayout;
	AlertDialog.Builder builder;

	/**
	 * Item clicks change paytype, paymentInfo and curPos right away; the confirm button only
	 * copies paymentInfo into the label, while cancel resets the label, paymentInfo and paytype to
	 * the first option.
	 */
	private void setPaymentDialog() {
		LinearLayout linearLayoutMain = new LinearLayout(getActivity()); // 自定义布局
		linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(getActivity()); // 用自定义布局初始化Listview
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setFadingEdgeLength(0); // 设置是否有淡入淡出的效果
		pmMypAdapter = new PukaDepositMyPAdapter(getActivity(), paymentList);
		listView.setAdapter(pmMypAdapter);
		// curPos keeps the last clicked row, so reopening the dialog shows that row as selected.
		pmMypAdapter.setSelectedPosition(curPos);
		linearLayoutMain.addView(listView);
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("请选择支付方式").setView(linearLayoutMain).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("paymentInfo==================>" + paymentInfo);
				System.out.println("paytype================>" + paytype);
				payment_tv.setText(paymentInfo);
				dialog.cancel();
				pmMypAdapter.notifyDataSetInvalidated();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				payment_tv.setText("支付宝");
				paymentInfo = "支付宝";
				paytype = 1;
				dialog.cancel();
				pmMypAdapter.notifyDataSetInvalidated();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String info = (String) paymentList.get(position).get("title");
				System.out.println(" 支付类型 info==============>" + info);
				if ("支付宝".equals(info)) {
					paytype = 1;
					System.out.println("点击了支付宝.........., paytype=1");
				} else if ("微信支付".equals(info)) {
					paytype = 4;
					System.out.println("点击了微信支付.........., paytype=4");
				} else if ("翼支付".equals(info)) {
					paytype = 3;
					System.out.println("点击了翼支付.........., paytype=3");
				}
				curPos = position;
				System.out.println("curPos = arg2==============>" + curPos);
				paymentInfo = info;
				pmMypAdapter.setSelectedPosition(position);
				pmMypAdapter.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * ------------------------操作SWP-----------------------------
	 * 
	 * @return int 0：读卡成功 -2：无SE会话 -3：读卡异常 其它：读卡失败
	 */
	public int CheckAndReadSWP() {
		// Builds a new global SZTCardOperator on the SE session and reads the card; pay_fashion
		// becomes 2 and the card fields are filled from the operator's statics only when the read
		// does not throw.
		Context ctx = getActivity();
		System.out.println("getActivity()================>" + ctx);
		System.out.println("SeInterface.session====================>" + SeInterface.session);
		int Result = 0;
		if (SeInterface.session != null) {
			try {
				SZTCardOperator.g_SztOperator = new SZTCardOperator(SeInterface.session);
				// The return value of OfflineReadWithSN becomes the method result, so any value
				// other than 0 counts as a failed read in CheckSWPTheard.
				Result = SZTCardOperator.g_SztOperator.OfflineReadWithSN(17);
				pay_fashion = 2;
				fileRecords = SZTCardOperator.Records();
				CardID = SZTCardOperator.CardID();

				System.out.println("CardID============>" + CardID);
				SellDate = SZTCardOperator.SellDate();
				EndDate = SZTCardOperator.EndDate();
				System.out.println("SellDate==============>" + SellDate);
				System.out.println("EndDate==============>" + EndDate);
				System.out.println("CardType==============>" + (int) SZTCardOperator.CardStatue());

			} catch (Exception e) {
				System.out.println("OfflineReadWithSN fail");
				Result = -3;
			}

		} else {
			Result = -2;

		}

		return Result;
	}

	/**
	 * Switches to the phone recharge panel and marks the phone tab selected; shaker_btn is not
	 * touched here.
	 */
	private void SetView() {
		FrameLayout_readcard_tabone.setVisibility(View.GONE);
		FrameLayout_shaker_tabone.setVisibility(View.GONE);
		FrameLayout_phoneszt_tabone.setVisibility(View.VISIBLE);
		sztpuka_btn.setClickable(true);
		sztphone_btn.setClickable(false);
		sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_false);
		sztphone_btn.setBackgroundResource(R.drawable.sztphone_btn_true);
		sztpuka_btn.setTextColor(0xFF4C9ADA);
		sztphone_btn.setTextColor(0xFFFFFFFF);
		pay_fashion = 1;

	}

	private boolean clickVo = false;

	/**
	 * Lists voichersNuList in a dialog that cannot be dismissed by touch or back, so one of the
	 * two buttons always recomputes needMoney and need_money.
	 */
	public void setDialog() {
		clickVo = false;
		LinearLayout linearLayoutMain = new LinearLayout(getActivity()); // 自定义布局
		linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(getActivity()); // 用自定义布局初始化Listview
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setFadingEdgeLength(0); // 设置是否有淡入淡出的效果
		pdMyvAdapter = new PukaDepositMyVAdapter(getActivity(), voichersNuList);
		listView.setAdapter(pdMyvAdapter);
		linearLayoutMain.addView(listView);
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("请选择使用抵用券").setView(linearLayoutMain).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With a voucher chosen, needMoney is sumMoney_int minus voichers_money through
				// BigDecimal, clamped at 0; e.g. 50.0 minus 5.0 gives 45.0, while a 60.0 voucher
				// gives 0.0.
				if (clickVo) {
					BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
					BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
					needMoney = bd1.subtract(bd2).doubleValue();
					System.out.println("bd1.subtract(bd2).doubleValue()" + bd1.subtract(bd2).doubleValue());
					if (needMoney <= 0) {
						needMoney = 0.00;
					}
					need_money.setText("" + needMoney);
				} else {
					// Confirming without picking a voucher behaves like cancel: voucher and
					// couponId are cleared and the full amount is due.
					voichers_money = 0;
					couponId = 0;
					needMoney = sumMoney_int - voichers_money;
					need_money.setText("" + needMoney);
				}
				dialog.cancel();
				adapter2.notifyDataSetInvalidated();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				voichers_money = 0;
				couponId = 0;
				needMoney = sumMoney_int - voichers_money;
				need_money.setText("" + needMoney);
				dialog.cancel();
				adapter2.notifyDataSetInvalidated();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 记录选中的抵用券
				clickVo = true;
				MyVoichersInfo info = voichersNuList.get(position);
				System.out.println("你点击了==========>" + info.getName());
				// Voucher amounts arrive in fen, e.g. 500 becomes 5.0 yuan; couponId is sent with
				// the order by placeOrder.
				voichers_money = (double) info.getAmount() / 100;
				couponId = info.getCouponId();
				pdMyvAdapter.setSelectedPosition(position);
				pdMyvAdapter.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Usernameinfo is cleared first so a stale value from an earlier attempt cannot reach
	 * SWPOpenTheard if the user declines.
	 */
	private void openDialog() {
		Usernameinfo = null;
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("提示")
				.setContentText("您的NFC手机深圳通" + "  卡号:" + CardID + "\n暂未开通" + "\n" + "请选择是否开通")
				.setCancelText("不开通")
				.setConfirmText("开    通")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						// Declining sets pay_fashion back to 1, the value SetView uses.
						pay_fashion = 1;
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						// The open request identifier is the first five IMIS characters, then
						// loginPhone, then CardID.
						Usernameinfo = IMIS.substring(0, 5) + loginPhone + CardID;
						mHoldingDialog.setMessage("开通中,请稍候");
						mHoldingDialog.showProgress();
						// Each listed IMIS prefix selects a sztType value (4, 5 or 6); any other
						// prefix gives 10, and this value is then sent by operationSWP.
						if (IMIS.startsWith("46001")) {
							sztType = 4;
						} else if (IMIS.startsWith("46003") || IMIS.startsWith("46011")) {
							sztType = 5;
						} else if (IMIS.startsWith("46000") || IMIS.startsWith("46002")) {
							sztType = 6;
						} else {
							sztType = 10;
						}
						SWPOpenTheard();
						System.out.println(Usernameinfo);

					}
				}).show();
	}

	// 上报SWP开通结果
	private void operationSWP() {
		// Reports a successful SWP open to the server with IMIS, sztType, a fourteen-digit local
		// time, the card ID and a fixed Result of 0; the reply is only logged.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String tradeDataTime = formatter.format(curDate);
		String mobile_iccId = null;
		PhoneManagerInfo pmi = new PhoneManagerInfo();
		System.out.println("pmi开通==============>" + pmi.getIccId());
		try {
			// The SIM ICCID is sent as MobileNum when available, falling back to loginPhone when
			// it is null.
			if (pmi.getIccId() == null) {
				mobile_iccId = loginPhone;
			} else {
				mobile_iccId = pmi.getIccId();
			}
		} catch (Exception e) {
			mobile_iccId = pmi.getIccId();
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("IMSI", IMIS);
		data.put("sztType", sztType);

		data.put("MobileNum", mobile_iccId);

		data.put("DateTime", tradeDataTime);
		data.put("Result", 0);

		data.put("SztCardID", CardID);

		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String jsonSwp = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_OPERATIONSWP, jsonSwp, _operationSWP);
	}

	SztTunnel.IRequestCb _operationSWP = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("开通结果============>" + response);
		}
	};

	private String msgStr;
	private IWXAPI api;
	private String weixinMsg;
	private int curPos =0;
	private String paymentInfo = "支付宝";

	/**
	 * 检测网络是否已连接
	 */
	public static boolean isConnect(Context context) {
		// Returns true only when an active network exists, reports isConnected and is in the
		// CONNECTED state; any exception is logged and yields false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {

						if (info.getState() == NetworkInfo.State.CONNECTED) {

							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	/**
	 * 手机深圳通号码校验接口
	 */
	private void phoneChoiceSZT() {
		// Sends the typed phone number with the user token; the reply goes to _phoneChoiceSZT,
		// which either places the order or shows the server message.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mobile", autoTv.getText().toString());
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();

		pTunnel.AsynGetResponse(ServiceCMD.CMD_PHONECHOICE_SZT, json, _phoneChoiceSZT);

	}

	SztTunnel.IRequestCb _phoneChoiceSZT = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("response===手机深圳通号码查询结果=====>" + response);
			// A null response means no reply arrived and posts code 23; otherwise msgStr takes the
			// server text before code 7 or 8 is posted so handler can show it.
			if (response != null) {
				Response<?> datas = new Gson().fromJson(response.toString(), new TypeToken<Response<?>>() {
				}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(23);
			}

		}
	};

	/**
	 * 0 means no voucher; set by the voucher dialog and cleared whenever the voucher is dropped.
	 */
	private int couponId = 0; // 自身券ID

	/**
	 * 充值下单
	 */
	private void placeOrder() {
		// Rebuilds paytype from the label text of paymentInfo, so the order always matches the
		// method shown, whichever dialog path set it.
		if ("支付宝".equals(paymentInfo)) {
			paytype = 1;
		} else if ("微信支付".equals(paymentInfo)) {
			paytype = 4;
		} else if ("翼支付".equals(paymentInfo)) {
			paytype = 3;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sztType", sztType);// 公交充值类型
		// Both amounts are doubles in yuan times 100, e.g. 50.0 yuan becomes 5000.0 fen, sent as a
		// double rather than an integer.
		data.put("totalAmount", sumMoney_int * 100);// 充值金额
		data.put("couponId", couponId);// 优惠券标识
		data.put("balanceAmount", 0);
		data.put("payType", paytype);// 支付方式，1:支付宝，3:翼支付，4:微信支付
		data.put("payAmount", needMoney * 100);// 实际支付金额(充值金额 - 抵用券金额)，单位：分
		data.put("phoneModel", android.os.Build.MODEL + "()");// 手机型号
		data.put("execFlag", execFlag);
		data.put("sztCard", autoTv.getText().toString()); // 深圳通卡号（手机号码）
		boolean isWifiEnable = NetWorkUtils.isWifiNetwork(getActivity());
		// On Wi-Fi the local address is sent; otherwise NetWorkUtils.getPsdnIp supplies the
		// address.
		if (isWifiEnable) {
			data.put("phoneIP", NetWorkUtils.getLocalIpAddress(getActivity()));
		} else {
			data.put("phoneIP", NetWorkUtils.getPsdnIp());
		}
		System.out.println("手机型号=================>" + android.os.Build.MODEL);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		System.out.println("充值下单发送报文======>" + gson.toJson(data));
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PLACEORDER, json, _pcbPlaceOrder);
	}

	/**
	 * 用户下充值订单
	 */
	SztTunnel.IRequestCb _pcbPlaceOrder = new SztTunnel.IRequestCb() {

		// The progress dialog is closed before the reply is checked; a non-zero transport result
		// is only logged, so no message reaches the user on that path.
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("充值下单===============>" + response);
			mHoldingDialog.cancelProgress();
			if (result != 0) {
				System.out.println("充值下单===============>result=======>" + result);
			} else {
				Response<OrderNoInfo> datas = new Gson().fromJson(response.toString(), new TypeToken<Response<OrderNoInfo>>() {
				}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					System.out.println("datas====>充值下单返回数据" + datas);
					orderNo = datas.getData().getOrderNo();
					if (sztType == 1) {
						// 手机深圳通充值获取支付参数
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);

					} else {
						// 普通深圳通充值获取支付参数
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);

					}
				} else {
					Message msg = new Message();
					msg.what = 5;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * 获取支付参数
	 */
	private void getPayAli() {
		// Requests payment parameters for orderNo for every payment method, not only one; the
		// amount is sent in fen and paytype picks the SDK flow in _getPayAli.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("totalAmount", sumMoney_int * 100);
		data.put("payType", paytype);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PAY_ALI, json, _getPayAli);
	}

	SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("请求支付参数===============>" + response);
			// A null response is ignored; a non-zero status posts code 24. On success the params
			// string feeds PayTask, Bestpay or weixinPay according to paytype, and any other
			// paytype does nothing.
			if (response != null) {
				Response<ParamsInfo> datas = new Gson().fromJson(response, new TypeToken<Response<ParamsInfo>>() {
				}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					// 获取支付参数成功
					String info = datas.getData().getParams();
					if (paytype == 1) {
						// 支付宝
						final String orderInfo = info;
						try {
							// PayTask.pay blocks until the payment UI finishes, so it runs on a
							// worker thread and its result string goes to mHandler as RQF_PAY.
							new Thread() {
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(getActivity());
									// 调用支付接口，获取支付结果
									String result = alipay.pay(orderInfo);

									Log.i(TAG, "result = " + result);
									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							}.start();
						} catch (Exception ex) {
							ex.printStackTrace();
							handler.sendEmptyMessage(24);
						}
					} else if (paytype == 3) {
						Bestpay(info); // 翼支付
					} else if (paytype == 4) {
						weixinPay(info);// 微信支付
					}

				} else {
					// 提示获取支付订单信息失败
					handler.sendEmptyMessage(24);
				}

			}
		}
	};

	// 微信充值下单回调
	private void weixinPay(String weixin) {
		// fromType is set on WXPayEntryActivity before the request is sent; a reply missing data
		// or any key throws JSONException, which posts code 2 to whandler.
		Log.i("微信支付参数", weixin);
		WXPayEntryActivity.fromType = 1;
		try {
			JSONObject js = new JSONObject(weixin);
			JSONObject jsdata = js.getJSONObject("data");
			if (jsdata != null) {
				req = new PayReq();
				req.appId = jsdata.getString("appid");
				req.partnerId = jsdata.getString("partnerid");
				req.prepayId = jsdata.getString("prepayid");
				req.packageValue = jsdata.getString("packageValue");
				req.nonceStr = jsdata.getString("noncestr");
				req.timeStamp = jsdata.getString("timestamp");
				req.sign = jsdata.getString("sign");
				// Registration and sendReq run on a worker thread; a false result from either
				// posts code 1, the prompt to install the client.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 将该app注册到微信
						if (api.registerApp("YOUR_WX_APP_ID")) {
							if (api.sendReq(req)) {
								Log.i("微信app发送成功", "======>");
							} else {
								Log.i("微信app发送失败", "======>");
								whandler.sendEmptyMessage(1);
							}

						} else {
							Log.i("微信app注册失败", "======>");
							whandler.sendEmptyMessage(1);
						}
					}
				}).start();

			} else {
				weixinMsg = js.getString("msg");
				whandler.sendEmptyMessage(2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			whandler.sendEmptyMessage(2);
		}

	}

	/**
	 * Closes the progress dialog before every message; code 1 asks for the client to be installed
	 * and code 2 shows weixinMsg, or a generic retry prompt when it is empty.
	 */
	private Handler whandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mHoldingDialog.cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "请安装微信后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (null != weixinMsg && !weixinMsg.equals("")) {
					Toast.makeText(getActivity(), weixinMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 翼支付下单结果处理
	private final Handler mBHandler = new Handler() {
		// ORDER_SUCCESS carries the parameter table built by Bestpay in msg.obj and hands it to
		// Plugin.pay, whose result comes back through onActivityResult.
		public void handleMessage(android.os.Message msg) {
			mHoldingDialog.cancelProgress();
			switch (msg.what) {
			case ORDER_SUCCESS:// 下单成功,参数通过message传递
				Log.i("order success", "翼支付下单成功======》");
				@SuppressWarnings("unchecked")
				Hashtable<String, String> payParams = (Hashtable<String, String>) msg.obj;
				// 启动支付控件，支付结果通过onActivityResult返回
				Plugin.pay(getActivity(), payParams);
				break;
			case ORDER_FAIL:// 下单失败
				Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses the parameter JSON into BestPayInfo, signs a MERCHANTID, ORDERSEQ, sequence,
	 * ORDERTIME and KEY string with MD5 into MAC, then places the order on a worker thread and
	 * reports through mBHandler.
	 */
	public void Bestpay(String response) {
		BestPayInfo res = new Gson().fromJson(response, new TypeToken<BestPayInfo>() {
		}.getType());

		final String MERCHANTID = res.getMERCHANTID();
		final String SUBMERCHANTID = res.getSUBMERCHANTID();
		final String MERCHANTPWD = res.getMERCHANTPWD();
		final String ORDERSEQ = res.getORDERSEQ();
		final String ORDERAMOUNT = res.getORDERAMOUNT();
		final String ORDERTIME = res.getORDERTIME();
		final String ORDERVALIDITYTIME = res.getORDERVALIDITYTIME();
		final String PRODUCTDESC = res.getPRODUCTDESC();
		final String CUSTOMERID = res.getCUSTOMERID();
		final String PRODUCTAMOUNT = res.getPRODUCTAMOUNT();
		final String ATTACHAMOUNT = res.getATTACHAMOUNT();
		final String CURTYPE = res.getCURTYPE();
		final String BACKMERCHANTURL = res.getBACKMERCHANTURL();
		final String ATTACH = res.getATTACH();
		final String PRODUCTID = res.getPRODUCTID();
		final String USERIP = res.getUSERIP();
		final String DIVDETAILS = res.getDIVDETAILS();
		final String KEY = res.getKEY();
		final String ACCOUNTID = res.getACCOUNTID();
		final String BUSITYPE = res.getBUSITYPE();
		final String ORDERREQTRANSEQ = res.getORDERREQTRANSEQ();
		// 打印订单参数
		System.out.println("BUSITYPE=" + BUSITYPE + ",MERCHANTID=" + MERCHANTID + ",SUBMERCHANTID=" + SUBMERCHANTID + ",MERCHANTPWD=***" + ",ORDERSEQ=" + ORDERSEQ + ",ORDERAMOUNT=" + ORDERAMOUNT
				+ ",ORDERTIME=" + ORDERTIME + ",ORDERVALIDITYTIME=" + ORDERVALIDITYTIME + ",PRODUCTDESC=" + PRODUCTDESC + ",CUSTOMERID=" + CUSTOMERID + ",PRODUCTAMOUNT=" + PRODUCTAMOUNT + ",ATTACHAMOUNT="
				+ ATTACHAMOUNT + ",CURTYPE=" + CURTYPE + ",BACKMERCHANTURL=" + BACKMERCHANTURL + ",ATTACH=" + ATTACH + ",PRODUCTID=" + PRODUCTID + ",ORDERREQTRANSEQ=" + ORDERREQTRANSEQ + ",ORDERREQTRANSEQ="
				+ ORDERREQTRANSEQ + ",USERIP=" + USERIP + ",DIVDETAILS=" + DIVDETAILS + ",KEY=***" + ",ACCOUNTID=" + ACCOUNTID);
		String mac = new StringBuilder("MERCHANTID=").append(MERCHANTID).append("&ORDERSEQ=").append(ORDERSEQ).append("&ORDERREQTRNSEQ=").append(ORDERREQTRANSEQ).append("&ORDERTIME=").append(ORDERTIME)
				.append("&KEY=").append(KEY).toString();
		// If the digest throws, mac keeps the unhashed text and is sent as it is.
		try {
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 封装到map
		final Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
		paramsHashtable.put("MERCHANTID", MERCHANTID);
		paramsHashtable.put("SUBMERCHANTID", SUBMERCHANTID);
		paramsHashtable.put("MERCHANTPWD", MERCHANTPWD);
		paramsHashtable.put("ORDERSEQ", ORDERSEQ);
		paramsHashtable.put("ORDERAMOUNT", ORDERAMOUNT);
		paramsHashtable.put("ORDERTIME", ORDERTIME);
		paramsHashtable.put("ORDERVALIDITYTIME", ORDERVALIDITYTIME);
		paramsHashtable.put("PRODUCTDESC", PRODUCTDESC);
		paramsHashtable.put("CUSTOMERID", CUSTOMERID);
		paramsHashtable.put("PRODUCTAMOUNT", PRODUCTAMOUNT);
		paramsHashtable.put("ATTACHAMOUNT", ATTACHAMOUNT);
		paramsHashtable.put("CURTYPE", CURTYPE);
		paramsHashtable.put("BACKMERCHANTURL", BACKMERCHANTURL);
		paramsHashtable.put("ATTACH", ATTACH);
		paramsHashtable.put("PRODUCTID", PRODUCTID);
		paramsHashtable.put("USERIP", USERIP);
		paramsHashtable.put("DIVDETAILS", DIVDETAILS);
		paramsHashtable.put("KEY", KEY);
		paramsHashtable.put("ACCOUNTID", ACCOUNTID);
		paramsHashtable.put("BUSITYPE", BUSITYPE);
		paramsHashtable.put("ORDERREQTRANSEQ", ORDERREQTRANSEQ);
		paramsHashtable.put("MAC", mac);
		// 打印订单参数(不含密钥)
		Hashtable<String, String> logParams = new Hashtable<String, String>(paramsHashtable);
		logParams.remove("MERCHANTPWD");
		logParams.remove("KEY");
		Log.i("order params===========>", "订单参数：" + logParams.toString());
		// 开启一个新线程去请求订单
		new Thread(new Runnable() {
			String orderResult; // 下单结果 00:success
			// 下单等待耗时操作，放在子线程里面去执行

			public void run() {
				orderResult = Util.order(paramsHashtable);
				Log.i("orderResult", "返回结果：" + orderResult);
				// Only the first '&'-separated field is checked; a null result or any other
				// leading field posts ORDER_FAIL.
				if (null != orderResult && "00".equals(orderResult.split("&")[0])) {

					Message msg = new Message(); // 传递参数给下单成功后去支付的调用Handler
					msg.what = ORDER_SUCCESS;
					msg.obj = paramsHashtable;
					mBHandler.sendMessage(msg);
				} else {
					mBHandler.sendEmptyMessage(ORDER_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Any returned Intent is treated as a payment result: its text is shown, and unless it equals
	 * the cancel text and while the network is up, SubmitOrderActivity opens with orderNo, the fen
	 * amount and the phone number, and the form resets.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("翼支付结果=====》");
		if (null != data) {
			String resMsg = data.getStringExtra("result");
			Toast.makeText(getActivity(), resMsg, Toast.LENGTH_SHORT).show();
			if (!resMsg.equalsIgnoreCase("取消支付")) {
				if (!isConnect(INSTANCE)) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("amount", sumMoney_int * 100);
					intent.putExtra("mobile", autoTv.getText().toString());
					startActivity(intent);
					autoTv.setText("");
					voichers_money = 0;
					// A fresh listener plus setSelection(1, true) recomputes needMoney from the
					// default amount now that voichers_money is 0.
					puka_money_spinner.setOnItemSelectedListener(new MoneySelectedListener());
					puka_money_spinner.setSelection(1, true);

				}

			}
		}
	}

	// 支付宝相关回调
	Handler mHandler = new Handler() {
		// Reads the status code from the first four characters of the PayTask result and the
		// message from index 10 on, so the result text must be at least ten characters long.
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			System.out.println("result===============>" + resultObj.getResult());
			String resultText = resultObj.getResult();
			String resultSta = resultText.substring(0, 4);
			String resultMsg = resultText.substring(10);
			System.out.println("resultSta===>" + resultSta + "===>resultMsg====>" + resultMsg);
			mHoldingDialog.cancelProgress();
			switch (msg.what) {
			case RQF_LOGIN:
			case RQF_PAY: {
				// “9000”代表支付成功，其它状态码代表可能支付失败
				if (resultSta.equals("9000")) {
					if (!isConnect(INSTANCE)) {
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("amount", sumMoney_int * 100);
						intent.putExtra("mobile", autoTv.getText().toString());
						startActivity(intent);
						autoTv.setText("");
						voichers_money = 0;
						puka_money_spinner.setOnItemSelectedListener(new MoneySelectedListener());
						puka_money_spinner.setSelection(1, true);
					}

				} else {
					Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private ListView payment_listView;

	private String file18;

	/**
	 * Only logs the reply; yBalance is not updated here.
	 */
	SztTunnel.IRequestCb _pcbYuBlance = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			if (0 != result) {
				System.out.println("鱼额服务器异常");
			}

		}
	};
	/**
	 * A non-zero result posts code 23; otherwise the reply is parsed once for its total and, when
	 * non-zero, again with the item type, so content becomes MyVoichersInfo objects that are
	 * appended before code 2 opens the dialog.
	 */
	SztTunnel.IRequestCb _pcbMyVoichers = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("抵用券===============>" + response);

			if (0 != result) {
				System.out.println("未连接到服务器===========>" + result);
				Message msg = new Message();
				msg.what = 23;
				handler.sendMessage(msg);
			} else {
				MyVoichersStructs<MyVoichersDataStructs> resData = new Gson().fromJson(response.toString(),
						new TypeToken<MyVoichersStructs<MyVoichersDataStructs>>() {
						}.getType());
				System.out.println("resData.getData().getPageSize()========>" + resData.getData().getTotal());
				// A total of 0 posts code 3, which tells the user there are no vouchers and clears
				// voichers_money.
				if (resData.getData().getTotal() != 0) {

					page++;
					MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>> res = new Gson().fromJson(response.toString(),
							new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() {
							}.getType());
					List<MyVoichersInfo> tempList = res.getData().getContent();
					voichersNuList.addAll(tempList);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * 查询余额
	 */
	public void getYuBlance() {

		// Sends an empty data map with the user token; the reply goes to _pcbYuBlance.
		Map<String, Object> data = new HashMap<String, Object>();
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_YUBLANCE, json, _pcbYuBlance);
	}

	/**
	 * 获取抵用券列表
	 */
	public void getMyVoichers() {
		// Asks for one page of up to 10 vouchers of type 1 at the current page; the progress
		// dialog shown here is closed by handler codes 2, 3 or 23.
		mHoldingDialog.showProgress();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", 1);
		data.put("page", page); // 查询第几页
		data.put("pageSize", 10); // 每页条数
		VoicherStruct sJson = new VoicherStruct();
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setAction("VoicherNotUser");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_VOICHER, json, _pcbMyVoichers);
	}

	/**
	 * Loads the comma-separated phone history from the network_url preferences under the key
	 * history and offers at most the first three entries, e.g. "A,B,C,D," offers A, B and C.
	 */
	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		SharedPreferences sp = getActivity().getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString("history", null);
		if (longhistory != null) {
			String[] hisArrays = longhistory.split(",");
			if (hisArrays != null && !longhistory.equals("")) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, hisArrays);
				if (hisArrays.length > 3) {
					String[] newArrays = new String[3];
					System.arraycopy(hisArrays, 0, newArrays, 0, newArrays.length);
					adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, newArrays);
				}
				// 绑定Adapter
				auto.setAdapter(adapter);
				// Focusing the field opens the dropdown, and a threshold of 1 starts filtering
				// after one typed character.
				auto.setDropDownHeight(600);
				// 设置输入一个字母就开始检索
				auto.setThreshold(1);
				auto.setCompletionHint("最近的3条记录");
				auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						AutoCompleteTextView view = (AutoCompleteTextView) v;
						if (hasFocus) {
							view.showDropDown();
						}
					}
				});
			}

		}

	}

	/**
	 * Prepends the typed text and a comma to the stored list, e.g. "B," plus A becomes "A,B,";
	 * text already stored with its comma is not added again, so its position stays the same.
	 */
	private void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = getActivity().getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if (!longhistory.contains(text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * A "test1" value left by transfermsg switches to the phone panel whenever the fragment
	 * resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		view.invalidate();
		Other other = new Other();
		String str = other.getOther();
		if (str != null && str.equals("test1")) {
			SetView();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Position 0 stores "test1" through Other; onResume reads it through a new Other instance, so
	 * this hand-off depends on Other keeping that value across instances. Other positions do
	 * nothing.
	 */
	@Override
	public void transfermsg(int position, String msg) {
		switch (position) {
		case 0:
			Other other = new Other();
			String str = other.getOther();
			other.setOther("test1");
			break;
		}
	}

	/**
	 * Parses the selected spinner text up to its first "元" as the amount in yuan, e.g. "100元"
	 * gives 100.0; text without a leading number throws NumberFormatException.
	 */
	public class MoneySelectedListener implements AdapterView.OnItemSelectedListener {

		MoneySelectedListener() {
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			System.out.println("你选择的金额为:========>" + platforms[arg2]);
			// 取出金额数值部分
			String[] platform = ((String) platforms[arg2]).split("元");
			sumMoney = "" + platform[0];
			sumMoney_int = Double.parseDouble(sumMoney);
			System.out.println("sumMoney_int====xxx=====>" + sumMoney_int);
			System.out.println("voichers_money===xxx=======>" + voichers_money);
			// BigDecimal built from the double's string form subtracts exactly, e.g. 0.3 minus 0.1
			// gives 0.2 rather than 0.19999999999999998; results at or below 0 become 0.0.
			BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
			BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
			needMoney = bd1.subtract(bd2).doubleValue();
			if (needMoney <= 0) {
				needMoney = 0.00;
			}
			need_money.setText("" + needMoney);
			// Redraws the payment rows, which read needMoney for their hidden price label.
			adapter2.notifyDataSetInvalidated();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * 充值支付方式适配器
	 */
	class MyAdapter_Payment extends BaseAdapter {
		/**
		 * Draws the payment rows from a plain string array, showing the check image only on
		 * selectedPosition and hiding the price label it fills from needMoney.
		 */
		Context mContent = null;

		String[] data = null;

		private int selectedPosition = 0;

		public MyAdapter_Payment(Context context, String[] data) {
			this.mContent = context;
			this.data = data;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			PaymentHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContent).inflate(R.layout.activity_recharge_listview_items, null);
				holder = new PaymentHolder();
				holder.recharge_textView = (TextView) convertView.findViewById(R.id.recharge_textView);
				holder.recharge_imageView = (ImageView) convertView.findViewById(R.id.recharge_imageView);
				holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
				convertView.setTag(holder);
			} else {
				holder = (PaymentHolder) convertView.getTag();
			}
			holder.money_tv.setVisibility(View.GONE);
			holder.money_tv.setTextColor(Color.parseColor("#ff8200"));
			holder.money_tv.setText("¥" + needMoney);
			holder.recharge_textView.setText((String) getItem(position));

			holder.recharge_imageView.setVisibility(View.INVISIBLE);

			if (selectedPosition == position) {
				holder.recharge_imageView.setVisibility(View.VISIBLE);

			} else {
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Same single-choice row adapter without the price label, using ViewHolder for its cached
	 * views.
	 */
	class MyAdapter_Recharge extends BaseAdapter {
		Context mContent = null;

		String[] data = null;

		private int selectedPosition = 0;

		public MyAdapter_Recharge(Context context, String[] data) {
			this.mContent = context;
			this.data = data;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContent).inflate(R.layout.activity_recharge_listview_items, null);
				holder = new ViewHolder();
				holder.recharge_textView = (TextView) convertView.findViewById(R.id.recharge_textView);
				holder.recharge_imageView = (ImageView) convertView.findViewById(R.id.recharge_imageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.recharge_textView.setText((String) getItem(position));

			holder.recharge_imageView.setVisibility(View.INVISIBLE);

			if (selectedPosition == position) {
				holder.recharge_imageView.setVisibility(View.VISIBLE);

			} else {
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Caches the two row views per recycled convertView so getView avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		public TextView recharge_textView;
		public ImageView recharge_imageView;
	}

	/**
	 * Row cache for MyAdapter_Payment, adding the price label to the fields of ViewHolder.
	 */
	class PaymentHolder {
		public TextView recharge_textView;
		public ImageView recharge_imageView;
		public TextView money_tv;
	}

}
