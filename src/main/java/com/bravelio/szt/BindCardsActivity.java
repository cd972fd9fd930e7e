/*
 * Reads a transit card over NFC while this screen is in the foreground, shows its card number and
 * balance, and on a button press asks the server whether the user already has a card bound before
 * binding the card just read. onCreate prepares foreground dispatch, and onResume turns it on only
 * when the device has NFC enabled. Tag intents from onResume or onNewIntent reach processIntent,
 * which stores a new card reader in the shared static SZTCardOperator.g_SztOperator. The bind
 * request later reads the card ID from that shared reader, so a card must be read before binding.
 * Server replies are turned into handler message codes.
 */
package com.bravelio.szt;

import SztInfopacket.SztApduExchange;
import SztInfopacket.SztInfo;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import basefunction.BaseFunction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.bean.IsBindSZTInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SZTBangInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

public class BindCardsActivity extends Activity {
	private WeightUtil.HoldingDialog mHoldingDialog;
	private TextView map_txvTitle;
	SztInfo sztinfo;
	private NfcAdapter nfcAdapter;
    PendingIntent mNfcPendingIntent;
    IntentFilter[] intentFiltersArray;
    String[][] techListsArray;
    PendingIntent pendingIntent;
    Notification notification;
	byte[] Integral = new byte[128];
	private LinearLayout FrameLayout_bindcard_hint;
	private LinearLayout FrameLayout_bindcard_over;
	private TextView cardNo_tv;
	private TextView overMoney_tv;
	
	/**
	 * Holds the NfcF or IsoDep object that processIntent wraps in a new SZTCardOperator; NfcF wins
	 * when a tag exposes both.
	 */
	Object cardObj = null;
    IsoDep iso = null;
    NfcF mfcF = null;
   
    String DispAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindszt);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
		
		init();
		// 前台分发所需的PendingIntent、过滤器和技术列表
	    pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
	    this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	    IntentFilter tech = new IntentFilter(
	    NfcAdapter.ACTION_TECH_DISCOVERED);
	    try {
	    	// addDataType throws a checked exception for a malformed MIME type; the wildcard
	    	// matches any type, and a failure is only printed.
	    	tech.addDataType("*/*");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    intentFiltersArray = new IntentFilter[] { tech, };
	    // Each inner array lists techs that a tag must all have, so these two single-entry arrays
	    // dispatch a tag that has either NfcF or IsoDep.
	    techListsArray = new String[][] { new String[] 
	    { NfcF.class.getName() }, {IsoDep.class.getName()}};
	
	}
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("绑定卡片");
		cardNo_tv=(TextView)findViewById(R.id.cardNo_tv);
		overMoney_tv=(TextView)findViewById(R.id.overMoney_tv);
		FrameLayout_bindcard_hint=(LinearLayout)findViewById(R.id.FrameLayout_bindcard_hint);
		FrameLayout_bindcard_over=(LinearLayout)findViewById(R.id.FrameLayout_bindcard_over);
		FrameLayout_bindcard_over.setVisibility(View.GONE);
		
	}
	/**
	 * Returns true only when an adapter exists and is enabled; in both other cases the activity
	 * finishes, so a phone without NFC or with NFC off closes this screen on resume.
	 */
	public boolean OpenNFC()
	{
		// 获取默认的NFC控制器
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter == null) {
			finish();
			return false;
		} else if (!nfcAdapter.isEnabled()) {
			finish();
			return false;
		} 
		return true;
	}
	public void backBtnOnclick(View v) {// 返回按钮
		finish();
	}
	public void bindCardOnclick(View v){//绑定卡片
		// The progress dialog opened here is closed in the bindChoice callback once the server
		// answers.
		mHoldingDialog.showProgress();
		sztBindChoice();
	}
	/**
	 * 查询绑定状态的回调
	 */
	SztTunnel.IRequestCb bindChoice = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("response===============>"
					+ response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response<IsBindSZTInfo> res = gson.fromJson(response.toString(),
						new TypeToken<Response<IsBindSZTInfo>>() {
						}.getType());
				msgStr=res.getMsg();
				if (res.getStatus()!=0){
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}else{
					if(res.getData().getBindStatus()==0){
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}else if(res.getData().getBindStatus()==1){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				}
			} else {
				// A null reply is only logged; the dialog has already been closed above, so the
				// user sees no message.
				System.out.println("没连上");
			}
		}
	};
	/**
	 * Callback for the bind request; it closes the progress dialog before handling the reply.
	 */
	SztTunnel.IRequestCb bindSZT = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("response===============>"
					+ response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				// A reply with status 0 closes the screen; otherwise the server's message is shown.
				Gson gson = new Gson();
				Response<Object> res = gson.fromJson(response,
						new TypeToken<Response<Object>>() {
						}.getType());
				if (res.getStatus() != 0) {
					msgStr = res.getMsg();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					finish();
				}
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// The adapter stays null until OpenNFC has found one, so this guard avoids a call on null
		// when onResume finished early.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	@Override
	protected void onResume() {//调起手机的NFC功能
		super.onResume();
		if (OpenNFC()) {
			// Dispatch is registered on every resume and removed in onPause, because the platform
			// only allows it while the activity is in the foreground.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
			intentFiltersArray, techListsArray);
		    // Covers the case where a tag intent launched this screen; since getIntent is
		    // unchanged, that launching tag is processed again on every later resume.
		    Intent Gintent = getIntent();
		    String Gaction = Gintent.getAction();
		    System.out.println("\n" + Gaction);
		    if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction)){ 
			   	processIntent(Gintent);
		    }
	    }
	}
	@Override
	protected void onNewIntent(Intent intent) {//前台情况下可以读取卡片
		super.onNewIntent(intent);
		String Gaction = intent.getAction();
		boolean j = NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction);    
		if (j) {
		    Tag tagFromIntent =intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		    boolean flag1 = false;
    		boolean flag2 = false;
		    // The flags are recomputed for each tech, and the first tech that is IsoDep or NfcF
		    // processes the tag and returns, so it is read at most once per intent.
		    for (String tech : tagFromIntent.getTechList()) {
		    System.out.println("==================>"+tech);
		    	flag1 = tech.contains("android.nfc.tech.IsoDep");
		    	flag2 = tech.contains("android.nfc.tech.NfcF");
			    if(flag1 || flag2){         
				     processIntent(intent);
				     return;
				} else {
				     System.out.println("不支持卡标签");
					}
			    }
			}
	}
	/**
	 * Returns -1 with a toast when the card read fails and 0 after it succeeds. On success it
	 * swaps the hint layout for the result layout and fills in the card number and balance.
	 */
	private int processIntent(Intent intent) {
		String user;
		
		System.out.println("==================================>user");
		user = BaseFunction.getMD5("123456789");
		System.out.println("MD5 len =============>"+String.valueOf(user.length()));
		Tag tagFromIntent =(Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		SZTCardOperator.g_SztOperator.Polling(tagFromIntent);
		mfcF = NfcF.get(tagFromIntent);
		iso = IsoDep.get(tagFromIntent);
		SZTCardOperator.g_SztOperator.Polling(tagFromIntent);
		SztApduExchange.Polling(tagFromIntent);
		// NfcF is checked first, so a tag offering both techs is handled through NfcF.
		if (mfcF != null) {
		     cardObj = mfcF;
		     System.out.println("深圳通旧版，不支持");
		 }else if (iso != null) {
			 cardObj = iso;
		 }
		// Replaces the shared static reader; sztBind later takes the card ID from this instance,
		// so the bind uses the most recently read card.
		SZTCardOperator.g_SztOperator = new SZTCardOperator(cardObj);
		int ReadResult = SZTCardOperator.g_SztOperator.OfflineReadWithSN(1);
		
		System.out.println("PhyID===========>"+BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.PhyID()));
		System.out.println("SW===========>"+ BaseFunction.bytesToHexString(SZTCardOperator.g_SztOperator.SW()));
		System.out.println("CardID===========>"+SZTCardOperator.g_SztOperator.CardID());
		System.out.println("CardType===========>"+SZTCardOperator.g_SztOperator.CardType());
		System.out.println("CardStatue===========>"+SZTCardOperator.g_SztOperator.CardStatue());
		System.out.println("OvewMoney===========>"+SZTCardOperator.g_SztOperator.OverMoney());
		System.out.println("SellDate===========>"+SZTCardOperator.g_SztOperator.SellDate());
		System.out.println("EndDate===========>"+SZTCardOperator.g_SztOperator.EndDate());
		System.out.println("RecordCount===========>"+SZTCardOperator.g_SztOperator.RecordCount());
		System.out.println("18===========>"+SZTCardOperator.g_SztOperator.Records18_Str());
		System.out.println("CardTradeSN===========>"+SZTCardOperator.g_SztOperator.CardTradeSN());
		// On a failed read the hint layout stays visible and the result layout stays hidden.
		if (ReadResult != 0) {
			ToastUtil.showMsg(BindCardsActivity.this, "验卡失败,请重试");
			return -1;
		}
		if (ReadResult == 0) {
			int overmoney = SZTCardOperator.g_SztOperator.OverMoney();
			System.out.println("卡片余额:" + String.valueOf(overmoney));
		}
		FrameLayout_bindcard_hint.setVisibility(View.GONE);
		FrameLayout_bindcard_over.setVisibility(View.VISIBLE);
		cardNo_tv.setText("卡号:"+SZTCardOperator.g_SztOperator.CardID());
		// The balance is divided by 100.0 and printed as a double, e.g. 1250 shows as "￥12.5" and
		// 1200 as "￥12.0".
		overMoney_tv.setText("￥"+String.valueOf(SZTCardOperator.g_SztOperator.OverMoney()/100.0));
		 	
		return 0;
	}
	/**
	 * Codes come from the two server callbacks: 1 continues to binding, while 2 and 3 show the
	 * server text held in msgStr.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			 
		        case 1://未绑定，执行绑定
		        	sztBind();
					break;
		        case 2://已绑定，提示服务端信息
		        	ToastUtil.showMsg(BindCardsActivity.this, msgStr);
					
					break;
		        case 3://请求失败，提示服务端信息
		        	ToastUtil.showMsg(BindCardsActivity.this, msgStr);
					break;
			 	}
		}
	};
	/**
	 * The last server message, written by a callback right before it posts code 2 or 3.
	 */
	private String msgStr;
	/**
	 * Sends only the user token to ask for the bind status; the answer arrives in bindChoice.
	 */
	private void sztBindChoice(){
		SZTBangInfo sJson = new SZTBangInfo();
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_IS_BIND_SZT, json, bindChoice);
	}
	/**
	 * Sends the card ID from the shared reader with type 0; the reader must have been set by
	 * processIntent before this runs.
	 */
	private void sztBind(){
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sztCard", SZTCardOperator.g_SztOperator.CardID());
		data.put("type", 0);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_BIND_SZT, json, bindSZT);
	}
}
