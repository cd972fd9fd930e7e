/*
 * Runs a top-up screen: the user picks an amount in a spinner, may pick a voucher in a dialog, and
 * sees the payable amount recomputed as amount minus voucher. The pay button saves the typed text
 * to history, checks the amount limit and sends an order request through SztTunnel. Each
 * asynchronous callback stores server data in fields (orderNo, msgStr, voucher list) and posts a
 * what-code to handler, which then calls the next step, so the order must succeed before payment
 * parameters are requested. The payment callback starts the AliPay SDK on a new thread and posts
 * its result to mHandler, which opens SubmitOrderActivity with orderNo when the status is 9000.
 */
package com.bravelio.szt.activity;

import SztInfopacket.SztInfo;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.bravelio.szt.bean.MyVoichersDataStructs;
import com.bravelio.szt.bean.MyVoichersInfo;
import com.bravelio.szt.bean.MyVoichersStructs;
import com.bravelio.szt.bean.OrderNoInfo;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第一个Tab选项卡，这里是在线交通充值
 */
public class TabhostOneFragment extends Fragment {

	private View view;
	private Button back_btn;    //返回按钮
	private TextView map_txvTitle; //标题
	//交通一卡通 菜单
	private TextView need_money;   //应付金额
	private TextView yu_money;   //用户余额
	private Button sztpuka_btn; //交通一卡通卡充值按钮
	private Button sztphone_btn; //手机充值按钮
	private Button deposit_now_btn;   //立即充值
	private LinearLayout FrameLayout_readcard_tabone;  //交通一卡通卡充值
	private LinearLayout FrameLayout_phoneszt_tabone;  //手机充值

	private LinearLayout voicherOnclick;   //我的代金券点击
	private ListView payment_listView;   //支付方式
	private com.bravelio.szt.adapter.PukaDepositMyVAdapter pdMyvAdapter;   //我的代金券适配器
	private List<MyVoichersInfo> voichersNuList;
	private MyAdapter_Payment adapter2;
	private ArrayAdapter<CharSequence>  adpaterSp;
	private CharSequence[] platforms;
	private MyApplication myapp;
	private static final int AlertSelect1 = 0;
	private static final int AlertSelect2 = 1;
	private AutoCompleteTextView autoTv;   //自动补全文本框	
	private Spinner puka_money_spinner;    //读卡充值 Spinner 数据列表
	private String[] payment_datas = {"支付宝"};
	private int pay_fashion=-1;  //支付方式
	/**
	 * Read by _pcbPlaceOrder to choose what-code 4 (value 1) or 6 (anything else); both codes lead
	 * to getPayAli, and the pay button sets 1 before ordering.
	 */
	private int sztType=-1;  //充值类型
	/**
	 * Zero-based page index sent by getMyVoichers; advanced only when a response reports a nonzero
	 * total, so the next call fetches the following page.
	 */
	private int page=0;     //代金券分页页码
	/**
	 * Voucher value in yuan, converted from the server amount in cents, e.g. 500 becomes 5.0;
	 * reset to 0 when the voucher dialog is cancelled or no vouchers exist.
	 */
	private double voichers_money=0;    //代金券金额
	/**
	 * Sent unchanged in the order request; nothing in this class assigns it beyond its initial 0.
	 */
	private int execFlag=0;             //代金券标识
	private String sztCardID;          //一卡通的物理卡号
	private String sumMoney;          //普卡金额
	/**
	 * Despite the name this is a double in yuan, parsed from the selected spinner text; requests
	 * multiply it by 100 to send cents.
	 */
	private double sumMoney_int;     //普卡金额数值
	/**
	 * Amount minus voucher, in yuan; shown in need_money and in the payment row, and sent times
	 * 100 as payAmount.
	 */
	private double needMoney;       //需要支付的金额
	
	
	private int CardTradeSN;      //交易流水
	private int CenterSN;         //客户终端流水号
	private int RecordCount;      //最近10笔记录总数
	
	private int yBalance;            //用户余额信息
	private int OvewMoney;           //超额卡有效额度
	
	private String CardID;  //逻辑卡号
	private String PhyID; // 物理卡号
	private int CardStatue;    //卡状态
	private int CardType;      //卡型
	private String SW;  //SW码
	private String SellDate;   //售卡日期
	private String EndDate;    //有效日期
	private String lastRecord_Str;  //全部交易记录
	private String file18;
	String DispAction;
	
	/**
	 * 0 means no voucher, which is what the dialog's cancel button sets; sent as couponId in the
	 * order.
	 */
	private int couponId;         //代金券ID
	byte[] Integral = new byte[128];
	
	Object cardObj = null;
	
	IsoDep iso = null;
	
	NfcF mfcF = null;
	
	private String readFlag;
	private String readCardStatic;
	
	private NfcAdapter nfcAdapter;   //NFC 对象
	PendingIntent pendingIntent;
	IntentFilter[] intentFiltersArray;      //定义过滤器
	String[][] techListsArray;           // 设置检测卡的类型
	
	private Intent readIntent;  //读卡写卡的Intent
	private WeightUtil.HoldingDialog mHoldingDialog;
	
	private int nfcFlag = 0;
	
	int CheckCAResutl = -1;
	
	String Imei = null;
	
	PendingIntent mNfcPendingIntent;
	Notification notification;

	SztInfo sztinfo;
	
	/**
	 * Static reference to the hosting activity, set in init; mHandler uses it as the context for
	 * the connectivity check.
	 */
	public static FragmentActivity INSTANCE;

	private String sztCard;      //手机充值号码
	/**
	 * Written by _pcbPlaceOrder on success, then read by getPayAli and passed to
	 * SubmitOrderActivity after payment.
	 */
	private String orderNo;     //订单编号
	/**
	 * Server message from the last parsed response; set before a what-code is posted so handler
	 * cases 5 and 13 toast the current text.
	 */
	private String msgStr;      //服务器返回的提示信息
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so init and the lookups below must run after this
		// assignment because they all search this view.
		view = inflater.inflate(R.layout.tabhost_tab_one, null);
		// Shown when the pay button starts an order; dismissed by the order and payment callbacks,
		// by the limit check failure, or by the voucher load.
		mHoldingDialog = new WeightUtil.HoldingDialog(getActivity(), "请稍候");  //有参数的添进度条
		init();
		ImageView img = (ImageView) view.findViewById(R.id.imageView_read);
		//从右向左的动画
		Animation am = new TranslateAnimation(2000.0f, 0.0f, 0.0f, 0.0f);
		am.setDuration(2000);
		am.setRepeatCount(0);
		img.setAnimation(am);
		am.startNow();
		return view;
	}
	
	private void init() {
		//返回按钮
		back_btn = (Button)view.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.INVISIBLE);
		//标题
		map_txvTitle = (TextView)view.findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.tabhost_one_title));
		
		need_money = (TextView)view.findViewById(R.id.need_money);
		yu_money = (TextView)view.findViewById(R.id.yu_money);
		sztpuka_btn = (Button)view.findViewById(R.id.sztpuka_btn);
		sztphone_btn = (Button)view.findViewById(R.id.sztphone_btn);
		deposit_now_btn = (Button)view.findViewById(R.id.deposit_now_btn);
		
		// Initial state equals what the card-tab click listener sets: card tab selected and not
		// clickable, phone tab clickable, card layout visible.
		sztpuka_btn.setClickable(false);
		sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_true);
		sztpuka_btn.setTextColor(Color.WHITE);
		sztphone_btn.setClickable(true);
		sztphone_btn.setBackgroundResource(R.drawable.sztphone_btn_false);
		sztphone_btn.setTextColor(0xFF4C9ADA);
		
		FrameLayout_readcard_tabone = (LinearLayout)view.findViewById(R.id.FrameLayout_readcard_tabone);
		FrameLayout_phoneszt_tabone = (LinearLayout)view.findViewById(R.id.FrameLayout_phoneszt_tabone);
		
		FrameLayout_readcard_tabone.setVisibility(View.VISIBLE);
		FrameLayout_phoneszt_tabone.setVisibility(View.GONE);
		
		voicherOnclick = (LinearLayout)view.findViewById(R.id.voicherOnclick);
		autoTv = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView1); 
		// Loads the same preference key that saveHistory writes when the pay button is pressed.
		initAutoComplete("history", autoTv);
		
		voichersNuList = new ArrayList<MyVoichersInfo>();
	

		//交通一卡通卡充值
		sztpuka_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameLayout_readcard_tabone.setVisibility(View.VISIBLE);
				FrameLayout_phoneszt_tabone.setVisibility(View.GONE);
				sztpuka_btn.setClickable(false);
				sztphone_btn.setClickable(true);
				sztpuka_btn.setBackgroundResource(R.drawable.sztpuka_btn_true);
				sztphone_btn.setBackgroundResource(R.drawable.sztphone_btn_false);
				sztpuka_btn.setTextColor(Color.WHITE);
				sztphone_btn.setTextColor(0xFF4C9ADA);
			}
		});
		//手机充值
		sztphone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showMsg(getActivity(), "敬请期待");
				
			}
		});
		
		//立即充值
		deposit_now_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null token means no login; the user is sent to LoginActivity and no order is
				// placed.
				if(RentInfo.loginData.getUserToken()==null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					
					startActivity(intent);
				}else{
					//1.调用服务器端预下单返回订单号
					//2.请求支付参数并调起支付宝支付
				saveHistory("history", autoTv);  
				mHoldingDialog.showProgress();
				pay_fashion = 1;  //支付宝
				// sztType must be set before placeOrder because the order callback reads it to
				// pick the next what-code.
				sztType = 1;  //读卡支付
				placeOrder();   //请求预下单，并返回订单号
				}
				
			}
		});
		
		//我的代金券点击
		voicherOnclick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDialog();
			}
		});
		
		// INSTANCE is set here because mHandler later needs a context after the payment flow
		// returns.
		INSTANCE = getActivity();
		myapp=(MyApplication) getActivity().getApplication();
		
		puka_money_spinner = (Spinner)view.findViewById(R.id.puka_money_spinner);
		//读取资源数组 platforms 作为充值金额列表
		platforms =getResources().getTextArray(R.array.platforms);  
		
		adpaterSp = 
				new ArrayAdapter<CharSequence>(
						getActivity(), android.R.layout.simple_spinner_item,platforms){
							
							// Builds every dropdown row from a custom layout; the check image
							// swaps drawable depending on whether the row equals the current
							// selection.
							@Override
							public View getDropDownView(int position,View convertView, ViewGroup parent) {
								//设置自定义样式
								View view = getActivity().getLayoutInflater().inflate(
										R.layout.activity_phone_deposit_spinner_item, parent,false);
								TextView money_textView = (TextView)view.findViewById(R.id.money_textView);
								money_textView.setText(getItem(position));
								ImageView spinner_imageView = (ImageView)view.findViewById(R.id.spinner_imageView);
								//如果选中了Spinner，显示图片对勾
								if(puka_money_spinner.getSelectedItemPosition() == position){
									spinner_imageView.setBackgroundResource(R.drawable.spinner_true);
									// Visibility 0 is View.VISIBLE, so the image shows in both
									// branches and only its drawable differs.
									spinner_imageView.setVisibility(0); //设置显示
								}else{
									spinner_imageView.setBackgroundResource(R.drawable.spinner_false);
									spinner_imageView.setVisibility(0); //设置显示
								}
								return view;
							}
						};
						
						//与Spinner的实例绑定
						puka_money_spinner.setAdapter(adpaterSp);
						// Spinner reports its initial selection through this listener once laid
						// out, which first fills sumMoney_int and needMoney.
						puka_money_spinner.setOnItemSelectedListener(new MoneySelectedListener());
						
						payment_listView = (ListView)view.findViewById(R.id.payment_listView);
						// The visible check mark comes from adapter2's own selected position,
						// which also starts at 0.
						payment_listView.setItemChecked(0, true);
						adapter2 = new MyAdapter_Payment(getActivity(),payment_datas);
						payment_listView.setAdapter(adapter2);
						// Sizes the list to its rows so it displays fully inside the surrounding
						// layout.
						WeightUtil.setListViewHeightBasedOnChildren(payment_listView);
						
						payment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								// Selection is kept in the adapter; invalidating redraws rows so
								// only the chosen row shows its image.
								adapter2.setSelectedPosition(arg2);
								adapter2.notifyDataSetInvalidated();
							}
						});
						
						RentInfo.loginData.getUserToken();
	}
	
	//代金券弹框
	public  void setDialog() {
		// Builds a non-cancelable dialog listing voichersNuList; row taps record the voucher, OK
		// recomputes the payable amount and cancel drops the voucher.
		LinearLayout linearLayoutMain = new LinearLayout(getActivity());
		linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(getActivity());
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setFadingEdgeLength(0);

		 // A new adapter is created on each call, but over the same list object that
		 // _pcbMyVoichers appends to.
		 pdMyvAdapter = new PukaDepositMyVAdapter(getActivity(),voichersNuList);
		 listView.setAdapter(pdMyvAdapter);
        linearLayoutMain.addView(listView);
		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("请选择使用代金券")
		.setView(linearLayoutMain).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			System.out.println("sumMoney_int====ccc======>"+sumMoney_int);
			System.out.println("voichers_money====ccc======>"+voichers_money);
			// Subtracting through BigDecimal of the decimal strings avoids binary rounding, e.g.
			// 0.3 minus 0.1 gives 0.2 rather than 0.19999999999999998.
			BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
			BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money)); 
			// Nothing limits the result, so a voucher above the amount gives a negative value,
			// e.g. 10.0 minus 20.0 is -10.0.
			needMoney = bd1.subtract(bd2).doubleValue();  //应付金额 = 普卡金额 - 代金券金额
			System.out.println("bd1.subtract(bd2).doubleValue()"+bd1.subtract(bd2).doubleValue());
			need_money.setText(""+needMoney);
			dialog.cancel();
			// The payment row prints needMoney, so it must be redrawn after each change.
			adapter2.notifyDataSetInvalidated();  
		}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			voichers_money = 0;
			couponId = 0;
			// voichers_money was just zeroed, so needMoney becomes the full selected amount.
			needMoney = sumMoney_int-voichers_money;  //不使用代金券
			need_money.setText(""+needMoney);
			dialog.cancel();
			adapter2.notifyDataSetInvalidated();  
		}
		}).create();
		// With outside touches and back disabled, the dialog closes only through one of the two
		// buttons, so needMoney is refreshed on every close.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		
		// Attached after show; tapping a row keeps the dialog open and only the buttons close it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				 MyVoichersInfo info = voichersNuList.get(arg2);
				 System.out.println("你点击了==========>"+info.getName());
				 // Cents to yuan; the cast before dividing keeps fractions, e.g. 250 becomes 2.5.
				 voichers_money = ((double)info.getAmount()/100);
				 couponId = info.getCouponId();
				 // Only marks the row; the payable amount changes when OK is pressed.
				 pdMyvAdapter.setSelectedPosition(arg2);
				 pdMyvAdapter.notifyDataSetInvalidated();
			}
			});

	}
	
	//网络提示
	public static boolean isConnect(Context context) {
		 // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		 try {
		  // Returns true only when the manager exists, an active network is connected and its
		  // state is CONNECTED; any exception is logged and yields false.
		  ConnectivityManager connectivity = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		  if (connectivity != null) {
		   // 获取网络连接管理的对象
		   NetworkInfo info = connectivity.getActiveNetworkInfo();
		   if (info != null && info.isConnected()) {
		    // 判断当前网络是否已经连接
		    if (info.getState() == NetworkInfo.State.CONNECTED) {
		     return true;
		    }
		   }
		  }
		 } catch (Exception e) {
		  Log.v("error", e.toString());
		 }
		 return false;
		}
	
	//请求充值预下单，充值金额超限时提示
	private void placeOrder() {
		// The limit check runs first; when it fails the progress dialog closes, a toast shows and
		// no request is sent. Amounts go in cents, e.g. 50.0 yuan becomes 5000.0.
		long overMoney = SZTCardOperator.OverMoney();
		if(!BaseFunction.CheckOvermoney(overMoney, SZTCardOperator.CardID(), sumMoney_int*100)){
			mHoldingDialog.cancelProgress();
			ToastUtil.showMsg(getActivity(), "充值金额超限");
		}else{
			// Amounts are sent as doubles in cents, e.g. sumMoney_int 50.0 and needMoney 45.0 give
			// totalAmount 5000.0 and payAmount 4500.0; balanceAmount and payType are fixed.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("sztType", sztType);
			data.put("totalAmount", sumMoney_int*100);
			data.put("couponId", couponId);
			data.put("balanceAmount", 0);
			data.put("payType", 1);
			data.put("payAmount", needMoney*100);
			data.put("phoneModel", ""+Build.MODEL);
			data.put("execFlag", execFlag);
			data.put("sztCard", sztCard);
			System.out.println("手机型号=================>"+Build.MODEL);
			
			VoicherStruct sJson = new VoicherStruct();
			sJson.setAction("");
			sJson.setUserToken(RentInfo.loginData.getUserToken());
			sJson.setData(data);
			
			Gson gson = new Gson();
			// Stored in the shared json field, which getYuBlance and getMyVoichers also overwrite;
			// the last request built wins.
			json = gson.toJson(sJson);
			System.out.println("充值下单发送报文======>"+json);
			
			SztTunnel pTunnel = new SztTunnel();
			// The reply arrives in _pcbPlaceOrder, not here.
			pTunnel.AsynGetResponse(ServiceCMD.CMD_PLACEORDER, json, _pcbPlaceOrder);
		}
	}
	
	//请求支付宝支付参数
	private void getPayAli() {
		// Needs orderNo from a successful order; totalAmount is the full amount in cents, not the
		// voucher-reduced payAmount.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("totalAmount", sumMoney_int*100);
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
	
	//请求余额信息
	public void getYuBlance() {
		// Sends only the user token with an empty data map.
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
	
	//分页请求未使用的代金券
	public void getMyVoichers() {
		// Requests pages of 10 unused vouchers starting at the current page index.
		Map<String, Object> data = new HashMap<String, Object>();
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
	
	/**
	 * Created without a looper argument, so it runs on the thread that constructed the fragment;
	 * callbacks post here to reach the UI widgets.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					System.out.println("鱼额查询完成");
					System.out.println("yBalance=================>"+yBalance);
					// Integer division of cents, e.g. 1234 shows as 12.
					yu_money.setText(""+yBalance/100);   //鱼额
					//通知数据更新
					adapter2.notifyDataSetInvalidated();
					break;
					
				case 2: //代金券加载完成
					mHoldingDialog.cancelProgress();
					break;
				case 3:  //无可用代金券
					mHoldingDialog.cancelProgress();
					ToastUtil.showMsg(getActivity(), "没有可使用的抵用券");
					// Clears the voucher amount when the server reports no vouchers.
					voichers_money=0;
					break;
					
				case 4:
					System.out.println("手机下单成功");
					// Cases 4 and 6 both request payment parameters; they differ only in the log
					// text.
					getPayAli();  //请求支付宝支付请求字串
					
					
					break;
					
				case 5:
					//获取充值下单失败
					ToastUtil.showMsg(getActivity(), msgStr);
					break;
					
					//普卡下单成功后，请求支付参数
				case 6:
					System.out.println("普卡下单成功");
					getPayAli();  //请求支付宝支付请求字串
					
					break;
					
				case 12:
					 try {
						// Blocks this handler's thread for 2 seconds.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				 
					break;
				case 13:
					ToastUtil.showMsg(getActivity(), msgStr);
					
					break;
						
					
			}
		};
	};	
	
	//向服务器请求交易下单，并返回交易单号
	SztTunnel.IRequestCb _pcbPlaceOrder = new SztTunnel.IRequestCb() {
		 
		// The progress dialog closes for every outcome; a nonzero transport result is only logged,
		// with nothing shown to the user.
		public void OnCallback(String request, int result, String response) {
			
			System.out.println("充值下单===============>"+response);
			
			mHoldingDialog.cancelProgress();
			
			if (result != 0) {
				System.out.println("充值下单===============>result=======>"+result);
			} else {
				//解析JSON
				Gson gson = new Gson();
				Response<OrderNoInfo> datas = (Response<OrderNoInfo>) gson.fromJson(
						 response.toString(), new TypeToken<Response<OrderNoInfo>>() {
						 }.getType());
				msgStr = datas.getMsg();
				// Status 0 means success; any other status posts 5 so the server message in msgStr
				// is toasted.
				if (datas.getStatus() == 0) {
					System.out.println("datas====>充值下单返回数据"+datas);
					// orderNo is stored before posting, so getPayAli sends the new order number.
					orderNo=datas.getData().getOrderNo();  //获订单号
					
						if(sztType==1){
	           			Message msg = new Message();
	           			msg.what = 4;
	           			handler.sendMessage(msg);  //下单成功，请求支付参数
						}else{
							Message msg = new Message();
		           			msg.what = 6;
		           			handler.sendMessage(msg);  //下单成功，请求支付参数
						}
				}else{
					//获取充值下单失败
					Message msg = new Message();
           			msg.what = 5;
           			handler.sendMessage(msg);  //提示下单失败信息
				}
			
			}
		}
		
	};
	
	//向服务器请求支付宝支付请求串参数，获取数据后调起支付宝支付
	SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {
		 
		// Checks only for a non-null response; a nonzero status stores msgStr but shows nothing.
		public void OnCallback(String request, int result, String response) {
			
			System.out.println("请求支付参数===============>"+response);
			
			mHoldingDialog.cancelProgress();
			
			if (response != null) {
				//解析JSON
				Gson gson = new Gson();
				Response<ParamsInfo> datas = (Response<ParamsInfo>) gson.fromJson(
						 response, new TypeToken<Response<ParamsInfo>>() {
						 }.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					String info = datas.getData().getParams();  //获取支付请求参数
					
					// A final copy is needed so the anonymous Thread can capture it.
					final String orderInfo = info;
					
					                 try {
						//在子线程中调起支付宝支付
				         Thread thr = new Thread() {
				        	 
				        	 
				         @Override
				         public void run() {
				            // alipay.pay returns only when the payment flow ends, so it runs on
				            // this new thread instead of the calling one.
				            AliPay alipay = new AliPay(getActivity(), mHandler);

				            String result = alipay.pay(orderInfo);

				            Log.i(TAG, "result = " + result);
				            // The result string is posted as RQF_PAY so mHandler parses it on its
				            // own thread.
				            Message msg = new Message(); 
				            msg.what = RQF_PAY; 
				            msg.obj = result; 
				            mHandler.sendMessage(msg); 
				         }
				         };
				         thr.start();
				        } catch (Exception ex) {
				         ex.printStackTrace();
				         Toast.makeText(getActivity(), R.string.remote_call_failed, Toast.LENGTH_SHORT)
				              .show();
				        }
					
					
				}
			
			}
		}
		
	};
	
	
	 public static final String TAG = "alipay-sdk";

	 /**
	  * mHandler handles RQF_PAY and RQF_LOGIN the same way.
	  */
	 private static final int RQF_PAY = 1;

	 private static final int RQF_LOGIN = 2;

	 /**
	  * Last request body built by placeOrder, getYuBlance or getMyVoichers.
	  */
	 String json;
	 
	/**
	 * Parses the payment result before the switch, for every message what-code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			System.out.println("result===============>"+ result.getResult()); 
			String ii = result.getResult();
			// The first four characters are the status code and the text from index 10 on is the
			// message; a result shorter than 10 characters makes substring throw.
			String resultSta = ii.substring(0, 4);   //支付结果状态码
			String resultMsg= ii.substring(10);    //支付结果描述
			System.out.println("resultSta===>" + resultSta+"===>resultMsg====>"+resultMsg);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				
				// Any status other than 9000 toasts the message and stops.
				if(!resultSta.equals("9000")){
					//支付反馈异常
					Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Uses the static activity reference as context for the network check.
				if (!isConnect(INSTANCE)) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				
				//支付成功，调转充值成功页面
				Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				
			}
				break;
			
			
			default:
				break;
			}
		};
	};

	
	//向服务器请求获取余额信息
	SztTunnel.IRequestCb _pcbYuBlance = new SztTunnel.IRequestCb() {

		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>"+response);
			// Only logs; it neither sets yBalance nor posts what-code 1.
			if (result != 0) {
				System.out.println("鱼额服务器异常");
			}
		}
	};
	
	//向服务器请求获取我的代金券信息
	SztTunnel.IRequestCb _pcbMyVoichers = new SztTunnel.IRequestCb() {
		 
		public void OnCallback(String request, int result, String response) {
			
			System.out.println("===============>"+response);
			
	
			if (result != 0) {
				System.out.println("未连接到服务器===========>"+result);
			} else {
				// Parsed twice: this generic pass reads only the total, and the typed pass below
				// extracts MyVoichersInfo items.
				MyVoichersStructs<MyVoichersDataStructs> resData = (MyVoichersStructs<MyVoichersDataStructs>) new Gson().fromJson(
			    		response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs>>() {}.getType());
				
				System.out.println("resData.getData().getPageSize()========>"+resData.getData().getTotal());
				
				//带进度条的加载数据
			    if(resData.getData().getTotal()!=0){   //这一次有数据
			    	mHoldingDialog.cancelProgress();   //关闭进度条框  
			   			    	
			    	// The page advances before the content is appended, so the next getMyVoichers
			    	// call asks for the following page.
			    	page = page+1;   //如果有下一页就累加
			    	
					MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>> res = (MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>) new Gson()
							.fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() { }.getType());

					
					List<MyVoichersInfo> tempList = res.getData().getContent();
					// Appends rather than replaces, so the list grows with each loaded page.
					voichersNuList.addAll(tempList);   //附加数据结构
					//通知数据更新
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
			
				}else{  //没有可用的代金券，要把金额又重新初始化一次
					Message msg = new Message();
					msg.what = 3;
					// What-code 3 closes the progress dialog, toasts and resets the voucher
					// amount.
					handler.sendMessage(msg);  
						
				}
				
				
				
			}
		}
	};
	
	/**
	 * 交通一卡通点击事件
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Positions 0, 2, 3 and 4 are handled; others do nothing. Positions 0 and 3 check the
			// login token.
			switch (arg2) {
			case 0:
				if (RentInfo.loginData.getUserToken() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// setClass replaces the target from the constructor, so UserLoginActivity
					// starts.
					intent.setClass(getActivity(), UserLoginActivity.class);
					startActivity(intent);
				}

				break;
			case 2: // 搜索覆盖物
				Intent intent = new Intent(getActivity(),
						LocationOverlayListActivity.class);
				startActivity(intent);
				break;
			case 3:
				if(RentInfo.loginData.getUserToken() == null){
					Intent intent2 = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent2);
				}else{
					Intent intent_diy = new Intent(getActivity(), PhotoHomePageActivity.class);
					startActivity(intent_diy);
				}
				break;
			case 4:
				Intent intent_new = new Intent(getActivity(), TrendsNewsActivity.class);
				startActivity(intent_new);
				break;
			default:
				
				break;
			}
		}
	};
	
	/*
	 * 充值金额选择监听器
	 */
	class MoneySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			//得到你选择的金额
			System.out.println("你选择的金额为:========>"+String.valueOf(platforms[arg2]));
			// Recomputes with the current voucher amount, e.g. 50 selected with a 5.0 voucher
			// gives 45.0, then redraws the payment row.
			sumMoney=""+String.valueOf(platforms[arg2]);
			// Throws NumberFormatException if the entry text is not numeric.
			sumMoney_int = Double.parseDouble(sumMoney);      //普卡金额
			System.out.println("sumMoney_int====xxx=====>"+sumMoney_int);
			System.out.println("voichers_money===xxx=======>"+voichers_money);
			BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
	        BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
	        needMoney = bd1.subtract(bd2).doubleValue();  //应付金额 = 普卡金额 - 代金券金额
			need_money.setText(""+needMoney);
			
			adapter2.notifyDataSetInvalidated();
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	
	/**
	 * 充值方式的listView
	 *
	 */
	class MyAdapter_Recharge extends BaseAdapter{

		Context mContent = null;
		
		String[] data = null;
		
		/**
		 * Index of the row whose image is shown; starts at the first row.
		 */
		private int selectedPosition = 0;
		
		//构造方法传入上下文和数据
		public MyAdapter_Recharge(Context context,String[] data){
			this.mContent = context;
			this.data = data; 
		}
		
		//要想让用户选择后，自定义的adapter能够reset界面，必须设置数据
		public  void setSelectedPosition(int position){
			// Only stores the index; the caller must notify the adapter to redraw.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows; the holder saved as tag avoids repeated findViewById calls.
			if(convertView==null){
				//加载自定义的列表项样式
				convertView = LayoutInflater.from(mContent).inflate(R.layout.activity_recharge_listview_items, null);
				holder = new ViewHolder();
				holder.recharge_textView = (TextView)convertView.findViewById(R.id.recharge_textView);
				holder.recharge_imageView = (ImageView)convertView.findViewById(R.id.recharge_imageView);
				
				//给convertView设置tag，作用是让下次重新加载时，效率高
				convertView.setTag(holder);	
			}else{
				
			  holder = (ViewHolder) convertView.getTag();
			}
			//设置选项
			holder.recharge_textView.setText((String) getItem(position));
			//将ImageView默认设置成不显示
			holder.recharge_imageView.setVisibility(View.INVISIBLE);
			//设置时，如果此position选中，使其显示，否则，让其他选项不显示
			if(selectedPosition==position){
				holder.recharge_imageView.setVisibility(View.VISIBLE);
			}else{
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}		
	}
	
	
	/**
	 * 订单支付方式适配器
	 *
	 */
	class MyAdapter_Payment extends BaseAdapter{

		Context mContent2 = null;
		String[] data2 = null;
		/**
		 * Index of the row whose check image is shown; starts at the first row.
		 */
		private int selectedPosition2 = 0;
		
		//构造方法传入上下文和数据
		public MyAdapter_Payment(Context context,String[] data2){
			this.mContent2 = context;
			this.data2 = data2; 
		}
		
		//要想让用户选择后，自定义的adapter能够reset界面，必须设置数据
		public  void setSelectedPosition(int position){
			// Only stores the index; the caller must notify the adapter to redraw.
			selectedPosition2 = position;
		}
		
		@Override
		public int getCount() {
			return data2.length;
		}

		@Override
		public Object getItem(int position) {
			return data2[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
        

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PaymentHolder holder;
			if(convertView==null){
				//加载自定义的列表项样式
				convertView = LayoutInflater.from(mContent2).inflate(R.layout.activity_recharge_listview_items, null);
				holder = new PaymentHolder();
				holder.recharge_textView = (TextView)convertView.findViewById(R.id.recharge_textView);
				holder.recharge_imageView = (ImageView)convertView.findViewById(R.id.recharge_imageView);
				holder.money_tv = (TextView)convertView.findViewById(R.id.money_tv);
				
				//给convertView设置tag，作用是让下次重新加载时，效率高
				convertView.setTag(holder);	
			}else{
				
			  holder = (PaymentHolder) convertView.getTag();
			}
			//设置选项
			holder.money_tv.setVisibility(View.VISIBLE);
			holder.money_tv.setTextColor(Color.parseColor("#ff8200"));
			// e.g. needMoney 45.0 shows as ¥45.0.
			holder.money_tv.setText("¥"+needMoney);
			holder.recharge_textView.setText((String) getItem(position));
			
			//将ImageView默认设置成不显示
			holder.recharge_imageView.setVisibility(View.INVISIBLE);
			//设置时，如果此position选中，使其显示，否则，让其他选项不显示
			if(selectedPosition2==position){
				holder.recharge_imageView.setVisibility(View.VISIBLE);
			}else{
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}
                        
			
			return convertView;
		}		
	}
	
	/**
	 * 给convertView设置tag，作用是让下次重新加载时，效率高
	 *
	 */
	class ViewHolder{   //容器
		/**
		 * Cached child views of one row, stored with setTag.
		 */
		TextView recharge_textView;
		ImageView recharge_imageView;
	}
	
	/**
	 * 给convertView设置tag，作用是让下次重新加载时，效率高
	 *
	 */
	class PaymentHolder{  //容器
		/**
		 * Adds money_tv for the payable amount shown in each payment row.
		 */
		TextView recharge_textView,money_tv;
		ImageView recharge_imageView;
	}
	
	/**
	 * 实现自动补全功能,并自动填写之前输入过的用户信息，记录最近保存过的3项信息
	 *
	 * @param field   用来取出SharedPreferences的字段(history)
	 * @param auto
	 */
	private void initAutoComplete(String field,AutoCompleteTextView auto) { 
		
		//读取保存的历史记录
		SharedPreferences sp=getActivity().getSharedPreferences("network_url", Context.MODE_PRIVATE);

		// Comma-joined history in the network_url preferences; a null or empty value leaves the
		// field without an adapter.
		String longhistory = sp.getString(field, null); 
		
		if(longhistory!=null){
		// split drops trailing empty strings, e.g. "b,a," gives b and a.
		String[] hisArrays = longhistory.split(","); 
		
		if(!longhistory.equals("")){
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, hisArrays); 
			
			// Entries are newest first, so keeping the first three, e.g. 3 of 5, keeps the most
			// recent.
			if(hisArrays.length>3){
				String[] newArrays= new String[3]; 
				System.arraycopy(hisArrays, 0, newArrays, 0, 3);
				adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_dropdown_item_1line, newArrays); 

			}
						
			auto.setAdapter(adapter);
			// Dropdown height in pixels.
			auto.setDropDownHeight(600);  //高度
			auto.setThreshold(1);  //输一个字符 就自动提示   
			auto.setCompletionHint("最近的3条记录");
			auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {  //焦点改变事件
				public void onFocusChange(View v, boolean hasFocus) {  
					AutoCompleteTextView view = (AutoCompleteTextView) v;   
					if (hasFocus) {     //是否有焦点
						// Shows suggestions as soon as the field gains focus, without typing.
						view.showDropDown();  // 显示提示列表 
					}
					} 
			});  
			
		}
			
		}
	}
	

	/**
	 * 把指定auto里的字符串保存到指定field对应的SharedPreferences中保存
	 *
	 * @param field
	 * @param auto
	 */
	private void saveHistory(String field,AutoCompleteTextView auto) {
		//得到输入的值
		String text = auto.getText().toString();

		//把底层的文件作为私有进行访问
		SharedPreferences sp = getActivity().getSharedPreferences("network_url", Context.MODE_PRIVATE);
		//从文件中获取历史记录值
		String longhistory = sp.getString(field, "");
		
		//不保存重复的历史数据
		if(!longhistory.contains(text + ",")){
			// The duplicate check matches substrings, e.g. history "312," with text "12" contains
			// "12," so nothing is saved.
			StringBuilder sb = new StringBuilder(longhistory);
			// Prepends so the newest entry comes first, e.g. "a," becomes "b,a,"; the value is
			// written under the literal key history.
			sb.insert(0, text + ",");   //就好像ListView 数据从0 开始插入
			//把组装后的字符串 重新保存到文件
			sp.edit().putString("history", sb.toString()).commit();
		}
	}
	
	@Override
	public void onResume() {
		// Only delegates to the superclass.
		super.onResume();
	}

	

}
