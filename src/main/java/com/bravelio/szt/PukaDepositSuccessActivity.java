/*
 * Shows the outcome of a card recharge that the launching screen passes in as extras, reports that
 * outcome to the server, and offers refund, retry and re-read actions. onCreate reads the extras
 * first. Next, init chooses the icon, texts and buttons from rechargeFlag and sets AppRst. Last,
 * updateSta sends AppRst, so init has to run before it. The refund path runs from drawbackOnclick
 * through the confirm dialog to repayment, then repayment_Rep, then handler, which shows msgStr.
 * The back key and overBtnOnclick close the earlier recharge screens through their static INSTANCE
 * fields.
 */
package com.bravelio.szt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.bean.MessageInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * puka卡充值结果
 */
public class PukaDepositSuccessActivity extends BaseActivity {
	/**
	 * Holds the most recently created page and is assigned in onCreate.
	 */
	public static PukaDepositSuccessActivity INSTANCE = null;
	
	private RelativeLayout my_recharge_rl;
	private ImageView imageView1;//ico
	private ImageView imageView_logo;//ico
	private TextView flag_tv;
	private int AppRst = -1;//rechargeFlag=200,AppRst=0;rechargeFlag=201,AppRst=result;rechargeFlag=202,AppRst=2
	/**
	 * Comes from the "result" extra and is -10000 when that extra is absent; only the 201 branch
	 * copies it into AppRst.
	 */
	private int result_data = -10000;
	private LinearLayout recharge_default_fl;//充值失败
	private LinearLayout recharge_unknow_fl;//充值未知
	
	//ll
	private LinearLayout deposit_ll;
	private LinearLayout goonpay_ll;
	private LinearLayout cue_ll;
	private Button drawback_btn;
	private Button again_btn;
	//tv
	private TextView money_int_tv;
	private TextView overMoney_tv;//余额
	private TextView textView2;
	private TextView textView1;//cue
	
	
	private TextView map_txvTitle;
	/**
	 * The codes 200, 201 and 202 select the success, failure and unknown layouts. Any other value
	 * runs no branch, so the layout defaults stay and AppRst stays -1.
	 */
	private int rechargeFlag;
	private String orderNo;
	private String flowNo;
	private String sztCard;
	private TextView cardNo_tv;
	private String tradeTime;
	private String overmoney;
	private double totalAmount;
	private int btnFlag = -1;//(0)退款
	
	/**
	 * Passed with totalAmount to the retry and re-read screens; this page only logs it.
	 */
	private double sumMoney_int;
	/**
	 * The refund callback writes it before posting to handler, which shows it in a toast.
	 */
	private String msgStr = null;
	/**
	 * The value 2 selects the alternate logo and the no-new-payment hint; it is passed unchanged
	 * to the retry and re-read screens.
	 */
	private int pay_fashion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pukadeposit_success);
		INSTANCE = this;
		
		Intent intent = getIntent();
		rechargeFlag = intent.getIntExtra("rechargeFlag", -1);
		orderNo = intent.getStringExtra("orderNo");
		flowNo = intent.getStringExtra("flowNo");
		sztCard = intent.getStringExtra("sztCard");
		tradeTime = intent.getStringExtra("tradeTime");
		overmoney = intent.getStringExtra("overmoney");
		totalAmount = intent.getDoubleExtra("totalAmount", 0);
		sumMoney_int = intent.getDoubleExtra("sumMoney_int", 0);
		result_data = intent.getIntExtra("result", -10000);
		pay_fashion = intent.getIntExtra("pay_fashion", -1);
		System.out.println("sumMoney_int======333333==================>"+sumMoney_int);
		System.out.println("totalAmount=======333333=================>"+totalAmount);
		System.out.println("tradeTime========================>"+tradeTime);
		System.out.println("pay_fashion========================>"+pay_fashion);
		
		// init must run before updateSta because it derives AppRst from rechargeFlag, and the
		// status report sends AppRst.
		init();
		
		updateSta();
		
		onclick();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		// The title adds the operator's charge result code in parentheses; updateSta sends the
		// same code as errCode.
		map_txvTitle.setText("充值结果"+"("+SZTCardOperator.poschargeResult()+")");
		my_recharge_rl = (RelativeLayout) findViewById(R.id.my_recharge_rl);
		/*充值失败默认页面  ———— 退款申请*/
		recharge_default_fl = (LinearLayout) findViewById(R.id.recharge_default_fl);
		recharge_unknow_fl = (LinearLayout) findViewById(R.id.recharge_unknow_fl);
		
		//ll
		deposit_ll = (LinearLayout) findViewById(R.id.deposit_ll);
		deposit_ll.setVisibility(View.GONE);
		goonpay_ll = (LinearLayout) findViewById(R.id.goonpay_ll);
		goonpay_ll.setVisibility(View.GONE);
		cue_ll = (LinearLayout) findViewById(R.id.cue_ll);
		cue_ll.setVisibility(View.VISIBLE);
		//ico
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView_logo = (ImageView) findViewById(R.id.imageView_logo);
		//btn
		drawback_btn = (Button) findViewById(R.id.drawback_btn);
		again_btn = (Button) findViewById(R.id.again_btn);
		//tv
		money_int_tv = (TextView) findViewById(R.id.money_int_tv);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		flag_tv = (TextView) findViewById(R.id.flag_tv);
		cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
		overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
		
		if (pay_fashion==2) {
			imageView_logo.setImageResource(R.drawable.logo_swp_dianxin);
		}else{
			imageView_logo.setImageResource(R.drawable.logo);
		}

		if (rechargeFlag==200) {//充值成功
			AppRst=0;
			flag_tv.setText("充值成功");
			money_int_tv.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.icon_ok));
			// Amounts from the operator are in hundredths and are divided by 100.0, so 1050 shows
			// as ￥10.5.
			overMoney_tv.setText("￥"+SZTCardOperator.g_SztOperator.EofMoney()/100.0);
			money_int_tv.setText("￥"+SZTCardOperator.g_SztOperator.ChargeMoney()/100.0);
			drawback_btn.setVisibility(View.GONE);
			again_btn.setVisibility(View.GONE);
			recharge_default_fl.setVisibility(View.GONE);
			recharge_unknow_fl.setVisibility(View.GONE);
		}else if (rechargeFlag==201) {//充值失败默认页面
			// A failure reports the result extra as it came in, so a missing extra sends -10000.
			AppRst=result_data;
			flag_tv.setText("充值失败");
			textView2.setVisibility(View.GONE);
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.icon_fail));
			// For failure and unknown outcomes the balance comes from the static OverMoney, not
			// from the operator instance used on success.
			overMoney_tv.setText("￥"+SZTCardOperator.OverMoney()/100.0);
			money_int_tv.setVisibility(View.GONE);
			drawback_btn.setVisibility(View.VISIBLE);
			if (pay_fashion==2) {
				again_btn.setText("重新充值");
			}else{
				again_btn.setText("再次贴卡补充");
			}
			again_btn.setVisibility(View.VISIBLE);
			recharge_default_fl.setVisibility(View.VISIBLE);
			recharge_unknow_fl.setVisibility(View.GONE);
			cue_ll.setVisibility(View.VISIBLE);
		}else if (rechargeFlag==202) {//充值未知页面
			AppRst=2;
			flag_tv.setText("充值未知");
			textView2.setVisibility(View.GONE);
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.icon_unknow));
			overMoney_tv.setText("￥"+SZTCardOperator.OverMoney()/100.0);
			money_int_tv.setVisibility(View.GONE);
			drawback_btn.setVisibility(View.VISIBLE);
			again_btn.setVisibility(View.VISIBLE);
			recharge_default_fl.setVisibility(View.GONE);
			recharge_unknow_fl.setVisibility(View.VISIBLE);
		}
		// This check runs after the branches above, so it sets cue_ll's final visibility in every
		// case and overrides the VISIBLE set for 201.
		if (pay_fashion ==2) {
			cue_ll.setVisibility(View.VISIBLE);
			textView1.setText("重新充值不需再次付款");
		}else{
			cue_ll.setVisibility(View.GONE);
		}
		
		// A missing sztCard extra is joined as the text "null".
		cardNo_tv.setText("卡号:"+sztCard);
	}
	
	/**
	 * Reports the recharge outcome to the server with request code CMD_NFC_TRADE_RST as soon as the
	 * page opens; the reply is only logged.
	 */
	private void updateSta(){
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("flowNo", flowNo);
		data.put("sztCard", sztCard);
		data.put("tradeTime", tradeTime);
		data.put("AppRst", AppRst);
		data.put("errCode", SZTCardOperator.poschargeResult()+"");
		VoicherStruct sJson =new VoicherStruct();
		sJson.setAction("");
		// RentInfo.loginData must already be set, because the request's user token is read from
		// it.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json==========>"+json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_NFC_TRADE_RST, json, updateSta_Req);
	}
	
	SztTunnel.IRequestCb updateSta_Req = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String pActName, int errCode, String pReturnText) {
			System.out.println("===============>"+pReturnText);
		}
	};
	
	
	/**
	 * Parses the refund reply as Response<MessageInfo> and routes it to handler. It posts what=0
	 * when the status is 0, and what=1 on a request error or any other status.
	 */
	SztTunnel.IRequestCb repayment_Rep = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String pActName, int errCode, String pReturnText) {
			System.out.println("===============>"+pReturnText);
			// On a request failure a fixed message is shown through case 1, leaving the buttons
			// enabled.
			if (errCode != 0) {//请求失败
				msgStr = "退款申请失败";
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}else{
				// If the request succeeds but the body is null, no message is posted, so no toast
				// appears and the buttons stay enabled.
				if (pReturnText != null) {
					Response<MessageInfo> datas = new Gson().fromJson(pReturnText.toString(), new TypeToken<Response<MessageInfo>>(){}.getType());//解析json
					// A reply without a data object gives the reply's own message.
					msgStr = datas.getData() != null ? datas.getData().getMsg() : datas.getMsg();
					if (datas.getStatus() == 0) {//退款申请成功
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}else{//退款申请失败
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
		}
	};
	/**
	 * Built on the thread that creates the activity, so toasts and button changes run there,
	 * whatever thread the callback used.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.showMsg(PukaDepositSuccessActivity.this, msgStr);
				// Disabling both buttons after an accepted refund stops a second refund or a retry
				// of the same order.
				drawback_btn.setEnabled(false);
				again_btn.setEnabled(false);
				break;
			case 1:
				ToastUtil.showMsg(PukaDepositSuccessActivity.this, msgStr);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes the phone-information and deposit screens if their instances are set, then
			// finishes this page, and returns true so the key is consumed.
			if(event.getAction() == KeyEvent.ACTION_DOWN  ){
				if (PhoneInformationActivity.INSTANCE != null) {
					PhoneInformationActivity.INSTANCE.finish();
				}
				if (PukaDepositActivity.INSTANCE != null) {
					PukaDepositActivity.INSTANCE.finish();
				}
				finish();
			} else {
				returnVal = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}

	private void onclick() {
		my_recharge_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra named AppRst carries rechargeFlag, not the AppRst field. btnFlag is 0
				// once a refund has been confirmed and -1 otherwise.
				Intent intent = new Intent(PukaDepositSuccessActivity.this,PhoneInformationActivity.class);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("totalAmount", totalAmount);
				intent.putExtra("AppRst", rechargeFlag);
				intent.putExtra("btnFlag", btnFlag);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Closes the same screens as the back key does.
	 */
	public void overBtnOnclick(View v){
		if (PhoneInformationActivity.INSTANCE != null) {
			PhoneInformationActivity.INSTANCE.finish();
		}
		if (PukaDepositActivity.INSTANCE != null) {
			PukaDepositActivity.INSTANCE.finish();
		}
		finish();
	}
	public void againOnclick(View v){
		// Restarts the flow from the login screen with the same amounts and payment mode, then
		// closes this page.
		Intent intent = new Intent(this,UserLoginActivity.class);
		intent.putExtra("sumMoney_int", sumMoney_int);
		intent.putExtra("totalAmount", totalAmount);
		intent.putExtra("pay_fashion", pay_fashion);
		startActivity(intent);
		finish();
	}
	public void readCardOnclick(View v){
		// Unlike againOnclick, this page stays open beneath the card reader screen.
		Intent intent = new Intent(this,ReadCardActivity.class);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("readCardStatic", "readCard");//充值完成再次读卡
		intent.putExtra("sztCardID", sztCard);
		intent.putExtra("sumMoney_int", sumMoney_int);
		intent.putExtra("totalAmount", totalAmount);
		intent.putExtra("pay_fashion", pay_fashion);
		startActivity(intent);
	}
	/*退款调用接口12355：退款申请*/
	public void drawbackOnclick(View v){//提示是否确定退款
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage("是否确定退款吗?");  
		builder.setTitle("提示");  
		// The positive button carries the cancel label and only dismisses; the negative button
		// confirms and sends the refund.
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
			}  
		});
		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				// btnFlag becomes 0 before the request is sent, so it stays 0 even if the refund
				// fails.
				btnFlag=0;
				repayment();
			}  
		});  
		builder.create().show();  
	}
	
	/**
	 * Sends the refund request (code CMD_REPAYMENT) for this order; type 0 is the only refund type used
	 * here.
	 */
	private void repayment(){
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("reason", "退款申请");
		data.put("type", 0);//退款类型
		VoicherStruct sJson =new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json==========>"+json);
		SztTunnel pTunnel = new SztTunnel();
		// The reply is handled by repayment_Rep.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_REPAYMENT, json, repayment_Rep);
	}
	
	/**
	 * Both overrides only pass through to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
