/*
 * Reads a transit card over NFC, shows its number and balance, and checks a recharge order against
 * the card's records on a server. Launch extras supply the order, the expected card, the payment
 * mode and a status code that picks the starting panels. Foreground dispatch is turned on in
 * onResume and off in onPause, so a tag tapped while the screen is shown arrives through
 * onNewIntent into processIntent. processIntent builds the shared SZTCardOperator.g_SztOperator
 * from an IsoDep tag, or from SeInterface.session when pay_fashion is 2, copies the read fields
 * into this activity and may send the card's file18 data for verification. Server replies come
 * back on callbacks and reach the views through the handler as message codes.
 */
package com.bravelio.szt;

import SztInfopacket.SztInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import basefunction.BaseFunction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.File18Info;
import com.bravelio.szt.bean.File18Structs;
import com.bravelio.szt.bean.MessageInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last read results in fields so the deposit, verify and refund actions can use them
 * after processIntent has returned.
 */
public class ReadCardActivity extends Activity{
	private TextView cardNo_tv;// 卡号
	private TextView overMoney_tv;// 卡内余额
	private LinearLayout deposit_ll;
	private LinearLayout readcard_ll;// 读卡中
	private LinearLayout FrameLayout_readcard_hint;
	private TextView over_tv;
	private LinearLayout FrameLayout_readcard_over;
	private LinearLayout recharge_default_fl;
	String DispAction;

	private LinearLayout recharge_unknow_fl;
	/**
	 * Payment mode from the launch intent, 0 when absent; the value 2 reads from
	 * SeInterface.session instead of a tag, passes 17 instead of 1 to OfflineReadWithSN, and makes
	 * every resume read at once.
	 */
	private int pay_fashion=0;



	private LinearLayout goonpay_ll;
	private Button drawback_btn;// 退款
	private Button again_btn;// 再次充值
	private TextView map_txvTitle;
	byte[] Integral = new byte[128];
	private String readFlag;
	private String readCardStatic;
	private String orderNo;
	private Intent readIntent;
	/**
	 * Points to the most recently created instance, assigned in onCreate.
	 */
	public static ReadCardActivity INSTANCE;
	Object cardObj=null;
	IsoDep iso=null;
	NfcF mfcF=null;
	private NfcAdapter nfcAdapter;
	IntentFilter[] intentFiltersArray;
	String[][] techListsArray;
	private MyApplication myapp;
	private String sztCardID;
	private String cardIDEx, msgStr;
	/**
	 * statuscode is -1 when the extra is absent; 5 opens the failure panel at start, and 6 keeps
	 * the tap hint and makes a good read upload file18 even without order extras.
	 */
	private int statuscode, overMoneyEx ;
	/**
	 * Both are -1 when absent and are passed on unchanged to the login screen by againOnclick.
	 */
	private double sumMoney_int, totalAmount;


	private int RecordCount;
	private String file18;
	private String SellDate;
	private String EndDate;
	private int CardTradeSN;
	private String lastRecord_Str;
	private int CenterSN;
	private String PhyID;
	private String SW;
	private String CardID;
	private int CardType;
	private int CardStatue;
	/**
	 * Balance in the card's smallest unit; it is shown divided by 100.0, so 1250 displays as
	 * ￥12.5.
	 */
	private int OvewMoney;
	private int nfcFlag=0;
	/**
	 * Stays -1 until depositPhoneOnclick stores the CheckCA result; only 0 lets the deposit screen
	 * open.
	 */
	int CheckCAResutl = -1;
	private WeightUtil.HoldingDialog mHoldingDialog;
	String Imei=null;
    Notification notification;
    SztInfo sztinfo;
    /**
     * pendingIntent reopens this activity with SINGLE_TOP, so a dispatched tag reaches onNewIntent
     * on the running screen instead of starting a new one.
     */
    PendingIntent pendingIntent, mNfcPendingIntent;
	public ReadCardActivity() {
	}
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_readcard);
		myapp = (MyApplication) getApplication();
		INSTANCE = this;
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在验证");
		readIntent = getIntent();
		 readFlag = readIntent.getStringExtra("readFlag");
		 readCardStatic = readIntent.getStringExtra("readCardStatic");
		 orderNo = readIntent.getStringExtra("orderNo");
		 sztCardID = readIntent.getStringExtra("sztCardID");
		 pay_fashion=readIntent.getIntExtra("pay_fashion", 0);
		 cardIDEx = readIntent.getStringExtra("cardIDEx");//卡号
		 overMoneyEx = readIntent.getIntExtra("overMoneyEx",-1);//余额
		 statuscode = readIntent.getIntExtra("statuscode",-1);
		 sumMoney_int=readIntent.getDoubleExtra("sumMoney_int", -1);//订单总价
		 totalAmount=readIntent.getDoubleExtra("totalAmount", -1);//充值金额
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The Make15Str result is the id that CheckCA receives when the deposit button is pressed.
		Imei=BaseFunction.Make15Str(tm.getDeviceId());
		init();
	}
	/**
	 * Binds the views, sets the starting panels from statuscode and builds the foreground-dispatch
	 * filter, tech list and pendingIntent that onResume needs.
	 */
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("读取卡片");
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
		over_tv=(TextView) findViewById(R.id.over_tv);
		
		FrameLayout_readcard_hint=(LinearLayout)findViewById(R.id.FrameLayout_readcard_hint);
		FrameLayout_readcard_over=(LinearLayout)findViewById(R.id.FrameLayout_readcard_over);		
		FrameLayout_readcard_over.setVisibility(View.GONE);
		
		recharge_default_fl=(LinearLayout)findViewById(R.id.recharge_default_fl);
		recharge_unknow_fl=(LinearLayout)findViewById(R.id.recharge_unknow_fl);
		goonpay_ll=(LinearLayout)findViewById(R.id.goonpay_ll);
		recharge_default_fl.setVisibility(View.GONE);
		recharge_unknow_fl.setVisibility(View.GONE);
		deposit_ll=(LinearLayout)findViewById(R.id.deposit_ll);
		readcard_ll=(LinearLayout)findViewById(R.id.readcard_ll);
		drawback_btn=(Button)findViewById(R.id.drawback_btn);
		again_btn=(Button)findViewById(R.id.again_btn);
		cardNo_tv.setText("卡号:"+cardIDEx);
		// Shows the balance held by SZTCardOperator's static OverMoney, not the overMoneyEx extra;
		// for example 3050 shows as ￥30.5.
		overMoney_tv.setText("￥"+String.valueOf(SZTCardOperator.OverMoney()/100.0));
		// Status 5 shows the failure panel right away, while status 6 keeps the tap-card hint so
		// the card can be read and verified first.
		if(statuscode==5){//充值失败
			FrameLayout_readcard_hint.setVisibility(View.GONE);
			FrameLayout_readcard_over.setVisibility(View.VISIBLE);
			recharge_default_fl.setVisibility(View.VISIBLE);
			recharge_unknow_fl.setVisibility(View.GONE);
			over_tv.setText("充值失败");
		}
		if(statuscode==6){
			FrameLayout_readcard_hint.setVisibility(View.VISIBLE);
			FrameLayout_readcard_over.setVisibility(View.GONE);
			recharge_default_fl.setVisibility(View.GONE);
			recharge_unknow_fl.setVisibility(View.GONE);
		}
		pendingIntent = PendingIntent.getActivity(this, 0,
		new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
    	try{        
    		// addDataType declares a checked MIME-type exception, so the call has to be wrapped.
    		ndef.addDataType("*/*");    
    	} catch (Exception e) {
    			e.printStackTrace();        
    	}    
    	intentFiltersArray = new IntentFilter[] {ndef, }; 
    	
        // Each inner array is matched on its own, so a tag that offers either NfcF or IsoDep is
        // dispatched here.
        techListsArray = new String[][] { new String[] { NfcF.class.getName() }, new String[] { IsoDep.class.getName() } } ;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(OpenNFC()==true)
		{
		
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		
		// getIntent is still the launching intent here, so a tag that started the activity is
		// processed on the first resume only.
		Intent Gintent   = getIntent();
		String Gaction = Gintent.getAction();
		System.out.println("\n"+Gaction);
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction))
		{
			processIntent(Gintent);
			Gintent.setAction(null);
		}
		else
		{
			// With pay_fashion 2 there is no tag to wait for, so the card is read through the
			// session on each resume.
			if (pay_fashion==2) {
				processIntent(Gintent);
			}
		}
		}
	}
	
	/**
	 * Returns true only when an adapter exists and is enabled; in every other case it calls finish
	 * and returns false.
	 */
	public boolean OpenNFC()
	{
		boolean aa=false;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    if (nfcAdapter == null) {
	        finish();
	    }else 
		if (nfcAdapter.isEnabled() == false) {
	        finish();
	    }else aa=true;
		return aa;
	}
	
	/**
	 * If any readFlag extra was given, the screen just closes; without one, MainActivity is opened
	 * before closing.
	 */
	public void backBtnOnclick(View arg) {
		if (readFlag != null) {
			this.finish();
		} else {
			Intent intent = new Intent(ReadCardActivity.this,
					MainActivity.class);
			startActivity(intent);  
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch has to be switched off before the activity leaves the foreground;
		// the check covers the case where no adapter was found.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {       
		String Gaction = intent.getAction();
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)){
			processIntent(intent);		
		}
		nfcFlag=1;
	}

	/**
	 * A missing user token sends the user to log in; otherwise CheckCA runs on the current
	 * g_SztOperator and must return 0, and the CardID passed on comes from the last read that
	 * returned 0.
	 */
	public void depositPhoneOnclick(View view) {
		if(RentInfo.loginData.getUserToken()==null){

			Intent intent = new Intent(ReadCardActivity.this, LoginActivity.class);
			startActivity(intent);
		}else{
			CheckCAResutl = SZTCardOperator.g_SztOperator.CheckCA(Imei);
			if(CheckCAResutl!=0){
			  	ToastUtil.showMsg(this,  "检查CA证书失败");
              System.out.println("检查CA证书失败");
				return;
			}else{
					Intent intent = new Intent(ReadCardActivity.this, PukaDepositActivity.class);
				  intent.putExtra("pay_fashion", pay_fashion);
					intent.putExtra("sztCard",CardID);
					startActivity(intent);
			}
				
			}
		}
	
	/**
	 * Returns 0 after a full read, -1 for a missing tag, an NfcF tag or a failed read, and -11
	 * when pay_fashion is 2 and there is no session.
	 */
	private int processIntent(Intent intent) {
		String Md5=BaseFunction.getMD5("123456789");
		System.out.println("MD5 len =============>"+String.valueOf(Md5.length()));
		int ReadResult=-1;
		cardObj=null;
		
		if(pay_fashion!=2){
		Tag t=intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if(t==null) return -1;
		mfcF = NfcF.get(t); 
		iso = IsoDep.get(t); 	
		// NfcF tags are turned away before IsoDep is tried; a tag with neither technology leaves
		// cardObj null when it is handed to SZTCardOperator.
		if(mfcF!=null){
			cardObj=mfcF;
			System.out.println("深圳通旧版，不支持");
			ToastUtil.showMsg(this, "深圳通旧版，不支持");
			return -1;
			}else{
				if(iso!=null){
					cardObj=iso;
					System.out.println("HIS ReadCrd===========>"+BaseFunction.bytesToHexString(iso.getHistoricalBytes()));
				}
				}
		
		// The shared operator is replaced on each read, so other code that uses g_SztOperator
		// works on this card afterwards.
		SZTCardOperator.g_SztOperator=new SZTCardOperator(cardObj);
		ReadResult=SZTCardOperator.g_SztOperator.OfflineReadWithSN(1);
		}else{
			cardObj=SeInterface.session;
			if(cardObj==null){
				ToastUtil.showMsg(this, "亲，这不是NFC手机深圳通噢");
				return -11;
			}
			SZTCardOperator.g_SztOperator=new SZTCardOperator(cardObj);
			ReadResult=SZTCardOperator.g_SztOperator.OfflineReadWithSN(17);
		}
		// A result of -10 returns before the panel switch, so the tap hint stays visible; other
		// non-zero results are handled after the switch.
		if(ReadResult==-10)
		{	
			ToastUtil.showMsg(this, "验卡失败,请重试");
			cardNo_tv.setText("卡号:");
			overMoney_tv.setText("￥0.0");
			return -1;
		}
		if(ReadResult==0)
		{
			PhyID=BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.PhyID());		
			SW=BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.SW());	
			CardID=SZTCardOperator.g_SztOperator.CardID();			
			CardType=SZTCardOperator.g_SztOperator.CardType();
			CardStatue=SZTCardOperator.g_SztOperator.CardStatue();
			OvewMoney=SZTCardOperator.g_SztOperator.OverMoney();	
			SellDate=SZTCardOperator.g_SztOperator.SellDate();				
			EndDate=SZTCardOperator.g_SztOperator.EndDate();			
			RecordCount=SZTCardOperator.g_SztOperator.RecordCount();			
			// When no file18 records come back, a card whose trade serial is 3 gets a fixed record
			// string; any other card fails the read.
			if(SZTCardOperator.g_SztOperator.Records18_Str()!=null){
				file18=SZTCardOperator.g_SztOperator.Records18_Str();}else
				{if(SZTCardOperator.g_SztOperator.CardTradeSN()==3){
					file18="0003000000000000000299999999999900000000000000";
				}else{
		          	ToastUtil.showMsg(this, "验卡失败,请重试");
					return -1;
				}}
			CardTradeSN=SZTCardOperator.g_SztOperator.CardTradeSN();		
			lastRecord_Str=SZTCardOperator.g_SztOperator.lastRecord_Str();			
			CenterSN=SZTCardOperator.g_SztOperator.CenterSN();			
			System.out.println("PhyID===========>"+BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.PhyID()));
			System.out.println("SW===========>"+BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.SW()));
			System.out.println("CardID===========>"+SZTCardOperator.g_SztOperator.CardID());
			System.out.println("CardType===========>"+(int)SZTCardOperator.g_SztOperator.CardType());
			System.out.println("CardStatue===========>"+(int)SZTCardOperator.g_SztOperator.CardStatue());
			System.out.println("OvewMoney===========>"+SZTCardOperator.g_SztOperator.OverMoney());
			System.out.println("SellDate===========>"+SZTCardOperator.g_SztOperator.SellDate());
			System.out.println("EndDate===========>"+SZTCardOperator.g_SztOperator.EndDate());
			System.out.println("RecordCount===========>"+SZTCardOperator.g_SztOperator.RecordCount());
			System.out.println("18===========>"+SZTCardOperator.g_SztOperator.Records18_Str());
			System.out.println("CardTradeSN===========>"+SZTCardOperator.g_SztOperator.CardTradeSN());
			System.out.println("lastRecord_Str=======>"+SZTCardOperator.g_SztOperator.lastRecord_Str());
			System.out.println("CenterSN========>"+SZTCardOperator.g_SztOperator.CenterSN());
			int overmoney=SZTCardOperator.g_SztOperator.OverMoney();
			System.out.println("卡片余额:"+String.valueOf(overmoney));
			
			// Uploads happen only while upFlag18 is true, which is until a non-null verify reply
			// has arrived.
			if (upFlag18) {
				// The card must match sztCardID only when all three order extras are present; the
				// statuscode 6 check is separate, so both branches can send an upload for one
				// read.
				if((readCardStatic!=null)&&(orderNo!=null)&&(sztCardID!=null))
				{
					if (sztCardID.equals(CardID)) {
						mHoldingDialog.showProgress();
						upLoad18();
					}else {
						ToastUtil.showMsg(this, "请使用原交易卡进行验证");
					}
				}
					if (statuscode==6) {
						mHoldingDialog.showProgress();
						upLoad18();
					}
			}			
			
		}
		
		// The result panel is shown for every read that gets this far, failures included.
		FrameLayout_readcard_hint.setVisibility(View.GONE);
		FrameLayout_readcard_over.setVisibility(View.VISIBLE);
		if(ReadResult!=0)
		{	
          	ToastUtil.showMsg(this, "验卡失败,请重试");
			cardNo_tv.setText("卡号:");
			overMoney_tv.setText("￥0.0");
			return -1;
		}
		// On success, file18 and CardID are stored in the application for other screens, and the
		// intent is kept in SZTCardOperator.intentReadCard.
		myapp.setSztFile18(file18);
		myapp.setCardID(CardID);
		cardNo_tv.setText("卡号:"+CardID);
		overMoney_tv.setText("￥"+String.valueOf(SZTCardOperator.g_SztOperator.OverMoney()/100.0));
		SZTCardOperator.intentReadCard=intent;
		return 0;
		
	}
	
	/**
	 * Sends the card id and file18 inside a VoicherStruct with an empty action and the current
	 * user token to CMD_NFC_TRADE_VERIFY; the reply arrives later in _upLoad18.
	 */
	private void upLoad18() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sztCard", SZTCardOperator.g_SztOperator.CardID());
		data.put("File18", file18);
		VoicherStruct sJson=new VoicherStruct();
	    sJson.setAction("");
	    sJson.setUserToken(RentInfo.loginData.getUserToken());
	    sJson.setData(data);
	    Gson gson = new Gson();
	    String json = gson.toJson(sJson);
	    System.out.println("File18=========>"+file18);
	    SztTunnel pTunnel=new SztTunnel();
	    pTunnel.AsynGetResponse(ServiceCMD.CMD_NFC_TRADE_VERIFY,json, _upLoad18);
		
	}
	
	private boolean upFlag18=true;
	/**
	 * Only the first status entry is read: trade status 1, 2 and 0 become handler codes 5, 6 and
	 * 7, and any other status or a null list changes no view but still clears upFlag18.
	 */
	SztTunnel.IRequestCb _upLoad18= new SztTunnel.IRequestCb() {			
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("18===============>"+response);
			// The progress dialog is closed for every reply, including a null one.
			mHoldingDialog.cancelProgress();
			if(response!=null)
			{

				upFlag18 = false;
				ResponesData<File18Structs<File18Info>> res = new Gson().fromJson(response.toString(),
					new TypeToken<ResponesData<File18Structs<File18Info>>>() {
					}.getType());
				if (res.getData().getStatusChangeInfo() != null) {
					if (res.getData().getStatusChangeInfo().get(0).getTradeStatus() == 1) {
					Message msg = new Message();
					msg.what = 5;
					handler.sendMessage(msg);
				} else if (res.getData().getStatusChangeInfo().get(0).getTradeStatus() == 2) {
					Message msg = new Message();
					msg.what = 6;
					handler.sendMessage(msg);}
				else if (res.getData().getStatusChangeInfo().get(0).getTradeStatus() == 0) {
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);}
					
				}
			}
		}
	};

	/**
	 * Saves orderNo application-wide, passes the amounts and payment mode to the login screen,
	 * then closes this one.
	 */
	public void againOnclick(View view) {
		myapp.setOrderNo_overall(orderNo);
		Intent intent = new Intent(ReadCardActivity.this,UserLoginActivity.class);
		intent.putExtra("sumMoney_int", sumMoney_int);
		intent.putExtra("totalAmount",totalAmount);
		intent.putExtra("pay_fashion", pay_fashion);
		
		startActivity(intent);
		finish();
	}

	public void callPhoneOnclick(View view){
		String mobile = "4000000000";
		Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
		startActivity(intent);
	}

	public void drawbackOnclick(View view){
		// The positive button is labelled cancel and only dismisses the dialog; the negative
		// button confirms and sends the refund request.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定退款吗?");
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
				// 退款申请

				btnFlag = 0;
				repayment();
			}
		});
		builder.create().show();
	}

	private int btnFlag=-1;

	//=====================退款申请请求===================================
	private void repayment(){
		Map<String, Object> data = new HashMap<String,Object>();
		data.put("orderNo", orderNo);
		data.put("reason", "退款申请");
		data.put("type", 0);
		VoicherStruct sJson=new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json==========>"+gson.toJson(data));
		SztTunnel pTunnel=new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_REPAYMENT,json, repayment_Rep);

	}
	SztTunnel.IRequestCb repayment_Rep = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>"+response);
			// A server status of 0 sends code 0, which disables the refund and retry buttons. A
			// connection failure only shows a message.
			if(result != 0)//链接失败
			{
				msgStr = "网络连接失败,请重试";
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}else{
				// If result is 0 but the body is null, no message is sent and no toast appears.
				if(response != null) {
					Response<MessageInfo> datas = new Gson().fromJson(response.toString(),
							new TypeToken<Response<MessageInfo>>() {
							}.getType());
					// Uses the message inside data when present and falls back to the top-level
					// message, so the toast shows the most specific text.
					msgStr = datas.getData() != null ? datas.getData().getMsg() : datas.getMsg();
					if (datas.getStatus() == 0) {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
		}
	};
	/**
	 * Created on the main thread with the activity, so callback results are applied to the views
	 * there; codes 0 and 1 come from the refund reply, and 5, 6 and 7 come from the verify reply.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					//退款申请步骤
					ToastUtil.showMsg(ReadCardActivity.this,msgStr );
					// With both buttons disabled, the same order can't be refunded or recharged
					// again from this screen.
					drawback_btn.setEnabled(false);
					again_btn.setEnabled(false);
					break;
				case 1:
					ToastUtil.showMsg(ReadCardActivity.this,msgStr );
					break;
				case 5://充值失败
					recharge_default_fl.setVisibility(View.VISIBLE);
					recharge_unknow_fl.setVisibility(View.GONE);
					goonpay_ll.setVisibility(View.GONE);
					over_tv.setText("充值失败");

					break;
				case 6://充值未知
					recharge_default_fl.setVisibility(View.GONE);
					recharge_unknow_fl.setVisibility(View.VISIBLE);
					// For an unknown result the deposit block takes the place of the read-card
					// block.
					deposit_ll.setVisibility(View.VISIBLE);
					readcard_ll.setVisibility(View.GONE);
					over_tv.setText("充值未知");
					break;
				case 7://充值成功
					recharge_default_fl.setVisibility(View.GONE);
					recharge_unknow_fl.setVisibility(View.GONE);
					over_tv.setText("充值成功");
					break;
			}
		}

	};
	
}
