/*
 * Runs a top-up screen for a transit card. It shows the card number and balance passed in the
 * launching intent, lets the user pick an amount and an optional voucher, and keeps the amount
 * still to pay current. When a user token exists, it starts voucher, phone-model and pending-order
 * requests on create and on each new intent; most SztTunnel callbacks post a numbered message to
 * handler, which updates the UI. Paying runs placeOrder, which can detour through a card-binding
 * dialog and bind request before it retries. A placed order either opens SubmitOrderActivity or
 * fetches Alipay parameters and pays on a background thread. On result "9000" it polls the order
 * every two seconds until status 3, then hands off to UserLoginActivity; fields such as
 * sumMoney_int, voichers_money, needMoney, couponId and orderNo carry state between these steps.
 */
package com.bravelio.szt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import basefunction.BaseFunction;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.R;
import com.bravelio.szt.adapter.PukaDepositMyVAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ExROrderStruts;
import com.bravelio.szt.bean.IsBindSZTInfo;
import com.bravelio.szt.bean.MyOrderInfo;
import com.bravelio.szt.bean.MyVoichersDataStructs;
import com.bravelio.szt.bean.MyVoichersInfo;
import com.bravelio.szt.bean.MyVoichersStructs;
import com.bravelio.szt.bean.OrderNoInfo;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SZTBangInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PukaDepositActivity extends TabhostActivity{
	private TextView map_txvTitle,cardNo_tv,overMoney_tv;
	private Button deposit_now_btn;
	/**
	 * Static reference set in onCreate; mHandler passes it to isConnect when checking the network
	 * after a payment.
	 */
	public static PukaDepositActivity INSTANCE;
	private Spinner puka_money_spinner;
	private ListView payment_listView; 
	/**
	 * The only entry, so the payment list always has exactly one row.
	 */
	private String[] payment_datas = {"支付宝"};
	private ArrayAdapter<CharSequence> adpaterSp;// spinner适配器
	private MyAdapter_Payment adapter2;
	private CharSequence[] platforms;
	/**
	 * pay_fashion comes from the intent and defaults to -1. Only 1 or 0 lead to an order, and
	 * pukaDepositNowOnclick copies that value into sztType, which _pcbPlaceOrder later reads to
	 * pick the next step.
	 */
	private int pay_fashion = -1,sztType = -1;
	private String sztCard,overMoney;
	private TextView need_money,yu_money;
	/**
	 * Amount still to pay in display units: the selected amount minus the voucher value.
	 * MyAdapter_Payment shows it, clamped to 0, and placeOrder sends it times 100 as payAmount.
	 */
	private double needMoney;
	private String[] fileRecords;
	private List<MyVoichersInfo> voichersNuList;
	
	private MyApplication myApp;
	/**
	 * Shared buffer for the last serialized request body; each request method overwrites it just
	 * before sending.
	 */
	String json;
	private String msgStr,sumMoney;
	/**
	 * Selected top-up amount parsed from the spinner text, for example "50" gives 50.0, which is
	 * sent as 5000.0 wherever an amount is multiplied by 100.
	 */
	private double sumMoney_int;
	
	private PukaDepositMyVAdapter pdMyvAdapter;
	private WeightUtil.HoldingDialog mHoldingDialog;
	/**
	 * Index of the next voucher page to request. init sets it back to 0, and each non-empty page
	 * adds 1.
	 */
	private int page = 0;
	/**
	 * Value of the chosen voucher, taken as getAmount() / 100.0, so 500 becomes 5.0. It is cleared
	 * to 0 when the list is empty or the voucher dialog is cancelled.
	 */
	private double  voichers_money = 0;
	/**
	 * couponId 0 is what the order carries when no voucher is chosen; execFlag is sent unchanged
	 * with every order.
	 */
	private int execFlag = 1,couponId = 0;
	/**
	 * Both request codes reach the same branch in mHandler.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	public static final String TAG = "alipay-sdk";
	
	private String orderNo;
	/**
	 * Static and replaced by a new list in every init. exROrder appends to it, and dialog2 passes
	 * it to ExMyOrderActivity.
	 */
	private static List<MyOrderInfo> list_exorder;
	private LinearLayout unknow_ll;
	/**
	 * Shown divided by 100 with integer division, so 1250 displays as "12".
	 */
	private int yBalance;
	
	
	/**
	 * Intent extras are read before init because init writes sztCard and overMoney into the text
	 * views. The holding dialog must exist before getMyVoichers, which shows it first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puka_deposit);
		INSTANCE = this;
		myApp = (MyApplication)getApplication();
		
		Intent pfIntent = getIntent();											//接收付款方式及所需参数的Intent对象
		pay_fashion = pfIntent.getIntExtra("pay_fashion", -1);					//获取付款方式
		sztCard = pfIntent.getStringExtra("sztCard");								//深圳通卡号
		overMoney = pfIntent.getStringExtra("overMoney_tv");
		fileRecords = pfIntent.getStringArrayExtra("fileRecords");
		System.out.println("overMoney===============>" + overMoney);
		
		init();													//初始化各控件
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		// The three requests run at the same time, and their callbacks can arrive in any order.
		if (RentInfo.loginData.getUserToken() != null) {
			getMyVoichers();
			getUnknowImei();
			getExOrder();
		}
	}
	/**
	 * setIntent makes getIntent return the new intent. init then rebuilds the views and empties
	 * the voucher and pending-order lists, so the requests that follow refill them from page 0
	 * without duplicates.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		Intent intentPf = getIntent();											//接收付款方式及所需参数的Intent对象
		pay_fashion = intentPf.getIntExtra("pay_fashion", -1);					//获取付款方式
		sztCard = intentPf.getStringExtra("sztCard");								//深圳通卡号
		overMoney = intentPf.getStringExtra("overMoney_tv");
		fileRecords = intentPf.getStringArrayExtra("fileRecords");
		init();
		if (RentInfo.loginData.getUserToken() != null) {
			getMyVoichers();
			getUnknowImei();
			getExOrder();
		}
	}
	
	/**
	 * 初始化各控件
	 */
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);								//标题
		map_txvTitle.setText(getResources().getString(R.string.puka_deposit_title));
		// A new list each time, so pending orders from an earlier load are not shown twice.
		list_exorder = new ArrayList<MyOrderInfo>();
		unknow_ll = (LinearLayout)findViewById(R.id.unknow_ll);
		// Stays hidden unless the phone-model check answers with status 1205 (message 11).
		unknow_ll.setVisibility(View.GONE);
		need_money = (TextView)findViewById(R.id.need_money);									//需支付金额
		deposit_now_btn = (Button) findViewById(R.id.deposit_now_btn);							//立即充值
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);									//深圳通卡号
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);								//深圳通卡余额
		cardNo_tv.setText("卡号:" + sztCard);
		overMoney_tv.setText("￥" + overMoney);
		voichersNuList = new ArrayList<MyVoichersInfo>();									//我的抵用券集合
		page = 0;
		
		yu_money = (TextView)findViewById(R.id.yu_money);										//余额（账户余额）
		
		puka_money_spinner = (Spinner)findViewById(R.id.puka_money_spinner);
		platforms = getResources().getTextArray(R.array.platforms);	
        // 将可选内容与ArrayAdapter连接起来
        adpaterSp = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, platforms) {
        	@Override
        	public View getDropDownView(int position, View convertView,
        			ViewGroup parent) {
        		// 设置spinner下拉的view
        		View view = getLayoutInflater()
        		.inflate(R.layout.activity_phone_deposit_spinner_item, parent, false);
        		TextView money_textView = (TextView)view.findViewById(R.id.money_textView);
        		money_textView.setText(getItem(position));
        		ImageView spinner_imageView = (ImageView)view.findViewById(R.id.spinner_imageView);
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
        puka_money_spinner.setAdapter(adpaterSp);										//加载spinner数据源
        // The spinner reports its first selection through this listener, which sets sumMoney_int
        // and needMoney before the user touches anything.
        puka_money_spinner.setOnItemSelectedListener(new MoneySelectedListener());		//设置金额选择监听器
        payment_listView = (ListView)findViewById(R.id.payment_listView);
        payment_listView.setItemChecked(0, true);
        adapter2 = new MyAdapter_Payment(this, payment_datas);
        payment_listView.setAdapter(adapter2);
        WeightUtil.setListViewHeightBasedOnChildren(payment_listView);
        
        /**
         * 支付方式列表点击监听
         */
        payment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter keeps the selection itself; invalidating redraws the rows so the
				// check mark moves.
				adapter2.setSelectedPosition(position);
				adapter2.notifyDataSetInvalidated();
			}
		});
	}
	
	/**
	 * 交易记录
	 * @param v
	 */
	public void tradeNotesOnclick(View v){
		// Passes on the records array received from the launching intent, unchanged.
		Intent intent = new Intent(this, FileRecordsActivity.class);
		intent.putExtra("fileRecords", fileRecords);
		startActivity(intent);
	}
	
	/**
	 * 退出界面
	 * @param v
	 */
	public void backBtnOnclick(View v){
		finish();
	}
	
	/**
	 * 普卡立即充值
	 * @param v
	 */
	public void pukaDepositNowOnclick(View v){
		if (RentInfo.loginData.getUserToken() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else {
			if (needMoney <= 0) {
				ToastUtil.showMsg(this, "使用抵用券金额不能大于充值金额");
			} else {
				mHoldingDialog.showProgress();
				if (pay_fashion == 1) {
					sztType = 1;
					placeOrder();
				} else if (pay_fashion == 0){
					sztType = 0;
					placeOrder();
				} else {
					System.out.println("跑这就出鬼了...");
				}
			}
		}
	}
	
	/**
	 * 我的抵用券
	 * @param v
	 */
	public void voicherOnclick(View v){
		setDialog();
	}
	
	/**
	 * 网络请求_异常订单
	 */
	private void getExOrder() {
		Map<String,Object> data = new HashMap<String,Object>();
		// The card number goes through string concatenation, so a null sztCard is sent as the text
		// "null".
		data.put("sztCard", "" + sztCard);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_EXORDER, json,
				exROrder);
	}
	
	/**
	 * A null content list sends message 15, which handler drops through default. Any non-null
	 * list, even an empty one, is appended and sends message 16, which opens dialog2.
	 */
	SztTunnel.IRequestCb exROrder = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("异常订单============>" + response);
			if (response != null) {
				ResponesData<ExROrderStruts<MyOrderInfo>> res = new Gson()
						.fromJson(
								response.toString(),
								new TypeToken<ResponesData<ExROrderStruts<MyOrderInfo>>>() {
								}.getType());
				if (res.getData().getContent() == null) {
					Message msg = new Message();
					msg.what = 15;
					handler.sendMessage(msg);
				} else {
					List<MyOrderInfo> dataList = res.getData().getContent();
					list_exorder.addAll(dataList);
					Message msg = new Message();
					msg.what = 16;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	/**
	 * 网络请求_查询遇到未知机型
	 */
	private void getUnknowImei() {
		Map<String,Object> data = new HashMap<String,Object>();
		// Build.MODEL is the device model string reported by the platform.
		data.put("phoneModel", "" + android.os.Build.MODEL);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_UNKONWPHONE, json,
				unknowImei);
	}
	
	/**
	 * Only status 1205 reveals the unknown-model notice (message 11); any other status leaves it
	 * hidden.
	 */
	SztTunnel.IRequestCb unknowImei = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("未知机型============>" + response);
			if (response != null) {
				Response datas = new Gson()
						.fromJson(
								response.toString(),
								new TypeToken<Response>() {
								}.getType());
				if (datas.getStatus() == 1205) {
					Message msg = new Message();
					msg.what = 11;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	/**
	 * Created on the activity's thread, so handleMessage runs there. It maps the codes the network
	 * callbacks post to UI work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println("鱼额查询完成");
				System.out.println("yBalance=================>" + yBalance);
				// Integer division drops the remainder, so 199 shows "1".
				yu_money.setText("" + (yBalance / 100));
				adapter2.notifyDataSetInvalidated();
				break;
			case 2:
				mHoldingDialog.cancelProgress();
				break;
			// Sent when the voucher query reports a total of 0; it clears any voucher value so
			// needMoney is not reduced.
			case 3:
				mHoldingDialog.cancelProgress();
				voichers_money = 0;
				break;
			case 4:
				System.out.println("手机下单成功");
				Intent intent = new Intent(PukaDepositActivity.this,
						SubmitOrderActivity.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				break;
			case 5:
				ToastUtil.showMsg(PukaDepositActivity.this, msgStr);
				break;
			case 6:
				System.out.println("普卡下单成功");
				getPayAli();
				break;
			// Stores the order number app-wide. It then retargets the intent held in
			// SZTCardOperator.intentReadCard to UserLoginActivity and adds the order data.
			// totalAmount is a double, for example 50.0 becomes 5000.0. The static field is
			// cleared afterwards, so it has to be set again before another hand-off.
			case 7:
				myApp.setOrderNo_overall(orderNo);
				// 引用帮助类跳转指定类
				Intent intentPuka = SZTCardOperator.intentReadCard.setClass(
						PukaDepositActivity.this,
						UserLoginActivity.class);
				intentPuka.putExtra("orderNo", orderNo);
				intentPuka.putExtra("totalAmount", (sumMoney_int * 100));
				intentPuka.putExtra("sztCardfirst", sztCard);
				intentPuka.putExtra("sumMoney_int", sumMoney_int);
				startActivity(intentPuka);
				SZTCardOperator.intentReadCard = null;
				break;
			case 8:
				dialog();
				break;
			case 9:
				mHoldingDialog.showProgress();
				sztBind();
				break;
			case 10:
				ToastUtil.showMsg(PukaDepositActivity.this, "亲！无法绑定此深圳通卡号哦！");
				break;
			case 11:
				unknow_ll.setVisibility(View.VISIBLE);
				break;
			// Polls again after 2000 ms. orderStatic keeps sending 12 until the order reports
			// status 3 (message 7) or the outer status is non-zero.
			case 12:
				postDelayed(new Runnable() {
					@Override
					public void run() {
						getOrderStatic();
					}
				}, 2000);
				break;
			case 13:
				ToastUtil.showMsg(PukaDepositActivity.this, msgStr);
				break;
			case 16:
				dialog2();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a dialog listing voichersNuList that cannot be dismissed by touch or back, so only
	 * the two buttons can close it. A click on a row stores its value and couponId right away; the
	 * buttons then settle needMoney.
	 */
	public void setDialog() {
		LinearLayout linearLayoutMain = new LinearLayout(this);
		linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(this);
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setFadingEdgeLength(0);
		pdMyvAdapter = new PukaDepositMyVAdapter(this, voichersNuList);
		listView.setAdapter(pdMyvAdapter);
		linearLayoutMain.addView(listView);

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("请选择使用抵用券").setView(linearLayoutMain)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// BigDecimal built from Double.toString avoids binary drift. Amount 1.0
						// minus voucher 0.9 gives 0.1, where plain double subtraction gives
						// 0.09999999999999998.
						BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
						BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
						needMoney = bd1.subtract(bd2).doubleValue();
						if (needMoney == 0 || needMoney < 0) {
							need_money.setText("" + 0);
						} else {
							need_money.setText("" + needMoney);
						}
						dialog.cancel();
						adapter2.notifyDataSetInvalidated();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling drops the voucher, so needMoney returns to the full amount,
						// and no coupon is sent.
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
		// Attached after show(); the row listener still works because the ListView is already part
		// of the dialog.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyVoichersInfo info = voichersNuList.get(position);
				System.out.println("你点击了==========>" + info.getName());
				voichers_money = (info.getAmount() / 100.0);
				couponId = info.getCouponId();
				pdMyvAdapter.setSelectedPosition(position);
				pdMyvAdapter.notifyDataSetInvalidated();
			}
		});
	}
	
	/**
	 * 判断网络
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context){
		try{
			ConnectivityManager connect = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connect != null){
				NetworkInfo info = connect.getActiveNetworkInfo();
				if(info != null && info.isConnected()){
					if(info.getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}catch(Exception e){
			Log.v("error",e.toString());
		}
		return false;
	}
	
	/**
	 * 网络请求_查询订单
	 */
	private void getOrderStatic() {
		// Posts the current orderNo to command 12309; orderStatic receives the answer.
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("orderNo", orderNo);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(12309, json,
				orderStatic);
	}
	
	/**
	 * Outer status 0 with order status 3 sends message 7 to hand off. Outer status 0 with any
	 * other order status sends message 12 to poll again. A non-zero outer status or a null
	 * response ends polling.
	 */
	SztTunnel.IRequestCb orderStatic = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response<OrderNoInfo> datas = gson.fromJson(response,
						new TypeToken<Response<OrderNoInfo>>() {
						}.getType());
				System.out.println("datas.getStatus()===========>" + datas.getStatus());
				if (datas.getStatus() == 0) {
					if (datas.getData().getStatus() == 3) {
						mHoldingDialog.cancelProgress();
						Message msg = new Message();
						msg.what = 7;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 12;
						handler.sendMessage(msg);
					}
				} else {
					System.out.println("订单查询接口哟=========>");
				}
			}
		}

	};
	
	/**
	 * The button labelled cancel only dismisses. The one labelled confirm opens ExMyOrderActivity
	 * with list_exorder, cast to Serializable since it is an ArrayList.
	 */
	protected void dialog2() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您有未处理的订单,请立即处理");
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

				dialog.dismiss();
				Intent intent = new Intent(PukaDepositActivity.this, ExMyOrderActivity.class);
				intent.putExtra("exList_order", (Serializable) list_exorder);
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	/**
	 * Shows nothing while a network is available. Retry checks again: it reopens this dialog if
	 * still offline, otherwise it shows progress and polls the order.
	 */
	protected void dialog3() {
		// 网络不可用时提示
		if (!isConnect(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接失败，请确认网络连接");
			builder.setTitle("网络错误");

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("重试",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!isConnect(PukaDepositActivity.this)) {
								dialog3();
							} else {
								mHoldingDialog.showProgress();
								getOrderStatic();
							}
						}
					});

			builder.create().show();

		}
	}
	
	/**
	 * Continue forces needMoney to 0.01, so placeOrder sends payAmount 1.0 (0.01 * 100) while
	 * keeping the full totalAmount.
	 */
	protected void dialog4() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("抵用券金额不能大于充值金额");
		builder.setTitle("提示");
		
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				needMoney = 0.01;
				need_money.setText("" + needMoney);
				adapter2.notifyDataSetInvalidated();
				placeOrder();
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Confirming starts the bind check; the button labelled cancel only closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定绑卡");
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

				sztBindChoice();
			}
		});
		builder.create().show();
	}
	
	private void sztBindChoice() {
		// The body carries only the user token, asking whether this user already has a bound card.
		SZTBangInfo sJson = new SZTBangInfo();
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_IS_BIND_SZT, json, bindChoice);
	}
	
	/**
	 * With status 0, bindStatus 0 sends message 9 to bind the card and bindStatus 1 sends message
	 * 10 to refuse. Other bindStatus values do nothing. A non-zero status shows the server
	 * message.
	 */
	SztTunnel.IRequestCb bindChoice = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("response===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Response<IsBindSZTInfo> res = new Gson()
						.fromJson(
								response.toString(),
								new TypeToken<Response<IsBindSZTInfo>>() {
								}.getType());
				msgStr = res.getMsg();
				if (res.getStatus() == 0) {
					if (res.getData().getBindStatus() == 0) {
						Message msg = new Message();
						msg.what = 9;
						handler.sendMessage(msg);
					} else if (res.getData().getBindStatus() == 1) {
						Message msg = new Message();
						msg.what = 10;
						handler.sendMessage(msg);
					}
				} else {
					ToastUtil.showMsg(PukaDepositActivity.this, msgStr);
				}
			}else {
				System.out.println("没连上");
			}
		}
	};
	
	private void sztBind() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sztCard", sztCard);
		// Always binds with type 0 and the card number from the intent.
		data.put("type", 0);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_BIND_SZT, json, bindSZT);
	}
	
	/**
	 * Success calls placeOrder again directly with the same amount, voucher and sztType fields.
	 * Failure shows the server message through message 13.
	 */
	SztTunnel.IRequestCb bindSZT = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("response===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Response datas = new Gson()
						.fromJson(
								response.toString(),
								new TypeToken<Response>() {
								}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					placeOrder();
				} else {
					Message msg = new Message();
					msg.what = 13;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	/**
	 * 网络请求_下单
	 */
	private void placeOrder() {
		long cardOverMoney = SZTCardOperator.g_SztOperator.OverMoney();
		if (!BaseFunction.CheckOvermoney(cardOverMoney,
				SZTCardOperator.g_SztOperator.CardID(), sumMoney_int * 100)) {
			mHoldingDialog.cancelProgress();
			ToastUtil.showMsg(this, "充值金额超限");
		} else {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("sztType", sztType);
			// Amounts are doubles times 100. Amount 50 with a 5 voucher gives totalAmount 5000.0
			// and payAmount 4500.0. balanceAmount 0 and payType 1 are fixed.
			data.put("totalAmount", sumMoney_int * 100);
			data.put("couponId", couponId);
			data.put("balanceAmount", 0);
			data.put("payType", 1);
			data.put("payAmount", needMoney * 100);
			data.put("phoneModel", "" + android.os.Build.MODEL);
			data.put("execFlag", execFlag);
			data.put("sztCard", sztCard);
			System.out.println("手机型号=================>" + android.os.Build.MODEL);
	        VoicherStruct sJson = new VoicherStruct();
	        sJson.setAction("");
			sJson.setUserToken(RentInfo.loginData.getUserToken());
	        sJson.setData(data);
			Gson gson = new Gson();
			json = gson.toJson(sJson);
			// 只打印业务数据，不输出用户令牌
			System.out.println("充值下单发送报文======>" + data);	
			SztTunnel pTunnel = new SztTunnel();
			pTunnel.AsynGetResponse(ServiceCMD.CMD_PLACEORDER, json, _pcbPlaceOrder);
		}
	}
	
	/**
	 * Only result 0 is parsed. Status 1370 sends message 8, the bind-confirm dialog. Status 0
	 * stores orderNo and sends message 4 when sztType is 1, otherwise message 6. Any other status
	 * sends message 5, a toast of the server message.
	 */
	SztTunnel.IRequestCb  _pcbPlaceOrder = new SztTunnel.IRequestCb (){

		public void OnCallback(String request, int result, String response){
			System.out.println("充值下单===============>" + response);
			mHoldingDialog.cancelProgress();
			if (0 == result) {
				Response<OrderNoInfo> datas = new Gson().fromJson(
						response.toString(),
						new TypeToken<Response<OrderNoInfo>>() {
						}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 1370) {
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				} else if (datas.getStatus() == 0) {
					System.out.println("datas====>充值下单返回数据" + datas);
					orderNo = datas.getData().getOrderNo();
					if (sztType == 1) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}  else {
					Message msg = new Message();
					msg.what = 5;
					handler.sendMessage(msg);
				} 
			} else {
				System.out.println("充值下单===============>result=======>" + result);
			}
		}
	};
	
	/**
	 * 网络请求_获取支付宝支付参数
	 */
	private void getPayAli() {
		// Requests payment parameters for the stored orderNo. totalAmount here is the full
		// selected amount times 100, not the amount after the voucher.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("totalAmount", sumMoney_int * 100);
		data.put("payType", 1);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PAY_ALI, json, _getPayAli);
	}
	
	/**
	 * alipay.pay blocks until the payment ends, so it runs on a new thread. Its result string is
	 * then posted to mHandler as RQF_PAY for the main thread to read.
	 */
	SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("请求支付参数===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Response<ParamsInfo> datas = new Gson().fromJson(response,
						new TypeToken<Response<ParamsInfo>>() {
						}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					final String info = datas.getData().getParams();
					final String orderInfo = info;
					try {
						new Thread() {
							@Override
							public void run() {
								AliPay alipay = new AliPay(PukaDepositActivity.this, mHandler);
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
						Toast.makeText(PukaDepositActivity.this,
								R.string.remote_call_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	/**
	 * Every message is parsed before the switch. The first four characters of the result text are
	 * the status and everything from index 10 on is the message. Only "9000" goes on to the order
	 * check, shown as dialog3 when offline; any other status is shown as a toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			System.out.println("result===============>" + result.getResult());
			String resultText = result.getResult();
			//支付状态
			String resultSta = resultText.substring(0, 4).toString();
            //得到响应信息详情
			String resultMsg =resultText.substring(10).toString();
			System.out.println("resultSta===>" + resultSta + "===>resultMsg====>" + resultMsg);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				//支付成功后查询订单状态
				if (resultSta.equals("9000")) {
					if (!isConnect(INSTANCE)) {
						dialog3();
					} else {
						mHoldingDialog.showProgress();
						getOrderStatic();
					}
				// 	resultStatus 非“9000”时提示支付结果信息
				} else {
					Toast.makeText(PukaDepositActivity.this,
							resultMsg,
							Toast.LENGTH_SHORT).show();
				}

			}
				break;
			default: {

			}
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * 网络请求_我的抵用券
	 */
	public void getMyVoichers() {
		mHoldingDialog.showProgress();
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("type", 1);
        data.put("page", page);
        data.put("pageSize", 10);
        VoicherStruct sJson = new VoicherStruct();
		sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setAction("VoicherNotUser");
        sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_VOICHER, json, _pcbMyVoichers);
    }
    
	SztTunnel.IRequestCb  _pcbMyVoichers = new SztTunnel.IRequestCb (){

		public void OnCallback(String request, int result, String response){
			System.out.println("===============>" + response);
			if (0 == result) {
				// The first parse reads only the total. The typed parse below is needed to get the
				// voucher elements as MyVoichersInfo.
				MyVoichersStructs <MyVoichersDataStructs> resData = new Gson().fromJson(
						response.toString(),
						new TypeToken<MyVoichersStructs <MyVoichersDataStructs>>() {
						}.getType());
				System.out.println("resData.getData().getPageSize()========>" + resData.getData().getTotal());
				// A total of 0 ends loading (message 3) and resets voichers_money. Otherwise one
				// page is appended and page moves on; init starts the list again from page 0.
				if (resData.getData().getTotal() != 0) {
					mHoldingDialog.cancelProgress();
					page += 1;
					MyVoichersStructs <MyVoichersDataStructs<MyVoichersInfo>> res = new Gson().fromJson(
							response.toString(),
							new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() {
							}.getType());
					List<MyVoichersInfo> tempList = res.getData().getContent();
					//将本页抵用券加入集合
					voichersNuList.addAll(tempList);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			} else {
				// A failed request only closes progress; page stays the same, so a later call asks
				// for the same page.
				System.out.println("未连接到服务器===========>" + result);
				mHoldingDialog.cancelProgress();
			}
		}
	};
	
	/**
	 * spinner点击事件监听器
	 */
	class MoneySelectedListener implements AdapterView.OnItemSelectedListener{
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
        		System.out.println("你选择的金额为:========>" + String.valueOf(platforms[arg2]));
				sumMoney = "" + String.valueOf(platforms[arg2]);
				sumMoney_int = Double.parseDouble(sumMoney);
				System.out.println("sumMoney_int====xxx=====>" + sumMoney_int);
				System.out.println("voichers_money===xxx=======>" + voichers_money);
				BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
				BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
				needMoney = bd1.subtract(bd2).doubleValue();
				if (needMoney == 0 || needMoney < 0) {
					need_money.setText("" + 0);
				} else {
					need_money.setText("" + needMoney);
				}
				// The payment row also shows needMoney, so it is redrawn after every change.
				adapter2.notifyDataSetInvalidated();
        }	
        public void onNothingSelected(AdapterView<?> arg0) {
        } 
    }
	
	/**
	 * 充值支付方式适配器
	 */
	class MyAdapter_Payment extends BaseAdapter{
		
		Context mContent2 = null;
		String[] data2 = null;
		private int selectedPosition2 = 0;
		
		public MyAdapter_Payment(Context context, String[] data)
		{
			mContent2 = context;
			this.data2 = data;
		}
		public void setSelectedPosition(int position){
			selectedPosition2 = position;
		}
		public int getCount() {
			return data2.length;
		}

		public Object getItem(int position) {
			return data2[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position,View convertView, ViewGroup parent) {

			PaymentHolder holder;
			// Inflates and caches views only for a new row; recycled rows reuse the PaymentHolder
			// stored in the tag.
			if (convertView == null){
			convertView = LayoutInflater.from(mContent2).inflate(
			R.layout.activity_recharge_listview_items, null);
			
			holder = new PaymentHolder();
			holder.recharge_textView = (TextView)convertView.findViewById(R.id.recharge_textView);
			holder.recharge_imageView = (ImageView)convertView.findViewById(R.id.recharge_imageView);
			holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			convertView.setTag(holder);
			}else{
			holder = (PaymentHolder)convertView.getTag();
			}
			
			holder.money_tv.setVisibility(View.VISIBLE);
			holder.money_tv.setTextColor(Color.parseColor("#ff8200"));
			if (needMoney <= 0) {
				holder.money_tv.setText("¥" + 0);
			} else {
				holder.money_tv.setText("¥" + needMoney);
			}
			holder.recharge_textView.setText((String)getItem(position));
			holder.recharge_imageView.setVisibility(View.INVISIBLE);
			if (selectedPosition2 == position) {
				holder.recharge_imageView.setVisibility(View.VISIBLE);
			}else {
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the three views of one payment row so getView skips findViewById on recycled rows.
	 */
	class PaymentHolder{
		TextView recharge_textView;
		ImageView recharge_imageView;
		TextView money_tv;
	}
	
	/**
	 * Same row logic as MyAdapter_Payment but with no amount text; its holder is ViewHolder.
	 */
	class MyAdapter_Recharge extends BaseAdapter{
		
		Context mContent = null;
		String[] data = null;
		private int selectedPosition = 0;
		
		public MyAdapter_Recharge(Context context, String[] data)
		{
			mContent = context;
			this.data = data;
		}
		public void setSelectedPosition(int position){
			selectedPosition = position;
		}
		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return data[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position,View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null){
			convertView = LayoutInflater.from(mContent).inflate(
			R.layout.activity_recharge_listview_items, null);
			
			holder = new ViewHolder();
			holder.recharge_textView = (TextView)convertView.findViewById(R.id.recharge_textView);
			holder.recharge_imageView = (ImageView)convertView.findViewById(R.id.recharge_imageView);
			convertView.setTag(holder);
			}else{
			holder = (ViewHolder)convertView.getTag();
			}
			
			holder.recharge_textView.setText((String)getItem(position));
			holder.recharge_imageView.setVisibility(View.INVISIBLE);
			if (selectedPosition == position) {
				holder.recharge_imageView.setVisibility(View.VISIBLE);
			}else {
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the name and check-mark views for MyAdapter_Recharge rows.
	 */
	class ViewHolder{
		TextView recharge_textView;
		ImageView recharge_imageView;
	}
	
	/**
	 * Back on key down closes the screen and consumes the event. Every other key returns false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			ret = true;
		} 
		return ret;
	}
}
