/*
 * Lets the user pick a top-up amount for a Shenzhen Tong card, optionally offset it with account
 * balance and one coupon, place the order, and hand off to third-party payment or straight to card
 * reading. Balance and coupon data come from initRecharge and land in initRechargeSuccess, which
 * resets the amount fields and redraws through initView. The check-box listener and the coupon
 * callback keep the rule recharge = rechargeMoney - payAccountMoney - voicherMoney, and
 * refreshView clamps it at zero. doRecharge builds the order request and handlerSaveOrder receives
 * the result. Payment results arrive through mPayHandler, onActivityResult or the TO_READ_CARD
 * broadcast, and each one either starts heart-beat polling on the order number or re-enables the
 * pay button.
 */
package com.bravelio.szt.plugins.activity.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alberio.order.client.emuns.BusiTypeEnum;
import cn.alberio.order.client.emuns.CardTypeEnum;

import com.alipay.android.msp.PayResult;
import com.bestpay.plugin.Plugin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.CardControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.RechargeTipsDialog;
import com.bravelio.szt.plugins.dialog.SingleChoiceDialog;
import com.bravelio.szt.plugins.dialog.SingleChoiceVouchersDialog;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.MyVoichersInfo;
import com.bravelio.szt.plugins.model.RequestBeanRechargeSave;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ThirdPayUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.AutoClearEditText;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 深圳通充值页面
 *
 */
public class CardRechargeActivity extends RechargeBaseActivity {
	
	@IocView(id=R.id.recharge_money_title)      TextView recharge_money_title;  //充值金额字样
	@IocView(id=R.id.recharge_money_tv)      TextView recharge_money_tv;  //充值金额
	@IocView(id=R.id.recharge_voicher_tv)    TextView recharge_voicher_tv;//使用抵用券
	@IocView(id=R.id.balance_tv)    TextView balance_tv;				  //使用余额
	@IocView(id=R.id.recharge_tv)      TextView recharge_tv;				  // 三方支付需支付部分
	@IocView(id=R.id.lable_pay_type)               TextView lable_pay_type;		          //选择支付方式字样
	@IocView(id=R.id.recharge_voicher_rl,click="LineClick")             RelativeLayout recharge_voicher_rl;	          //选择抵用券布局
	@IocView(id=R.id.recharge_money_rl,click="LineClick")               RelativeLayout recharge_money_rl;			//选择充值金额布局
	@IocView(id=R.id.balance_rl,click="LineClick")                      RelativeLayout balance_rl;			        //使用余额布局
	@IocView(id=R.id.referrerLayout)                  RelativeLayout referrerLayout;//邀请码布局
	@IocView(id=R.id.referrer_text)          EditText referrer;			    	//邀请码编辑框
	@IocView(id=R.id.agree_vouchers)          CheckBox agree_vouchers;	        // 同意使用抵用券
	@IocView(id=R.id.agree_balance)           CheckBox agree_balance;	       // 同意使用余额
	@IocView(id=R.id.TitleText)               TextView TitleText;		       //标题
	@IocView(id=R.id.pay_btn,click="LineClick")                Button pay_btn;			       //充值按钮
	@IocView(id=R.id.mobile_et_Pwd)                  AutoClearEditText mobile_et_Pwd;//手机号编辑框
	@IocView(id=R.id.bt_back,click="BackClick") ImageView bt_back;			    	//退出按钮
	@IocView(id=R.id.button_zfb)          RadioButton button_zfb;	        // 支付宝
	@IocView(id=R.id.button_wx)           RadioButton button_wx;	       //微信支付
	@IocView(id=R.id.button_yzf)          RadioButton button_yzf;	       // 翼支付
	@IocView(id=R.id.input_phone_layout)          LinearLayout input_phone_layout;	//手机号输入框父布局
	@IocView(id=R.id.card_recharge_process_layout)          LinearLayout layout_card_recharge_process;	//进度显示层
	@IocView(id=R.id.radioGroup)          RadioGroup radioGroup; //支付方式选择框
	// 充值流程相关控件
	@IocView(id=R.id.recharge_process_one) ImageView process_one;//第一步支付
	@IocView(id=R.id.recharge_process_two) ImageView process_two;//第二步支付
	@IocView(id=R.id.recharge_process_three) ImageView process_three;//第三步支付
	@IocView(id=R.id.recharge_process_tv_one) TextView process_tv_one;//第一步支付文字描述
	@IocView(id=R.id.recharge_process_tv_two) TextView process_tv_two;//第二步充值文字描述
	@IocView(id=R.id.recharge_process_tv_three) TextView process_tv_three;//第三步读卡文字描述
	
	
	private BaseApplication app;
	
	/**
	 * Intent extra keys; init reads SZT_TYPE to choose the card type.
	 */
	public static final String SZT_TYPE = "SZT_TYPE";//深圳通卡类型
	public static final String SKY_OPEN = "SKY_OPEN";//是否是云开卡
	public static final String SKY_OPEN_ORDER_AMOUNT = "SKY_OPEN_ORDER_AMOUNT";//云开卡订单金额
	public static final String SKY_OPEN_ORDER = "SKY_OPEN_ORDER";//云开卡订单信息
	public static final String otaPFKey = "otaPFKey";//卡信息
	public static final String otaNoKey = "otaNoKey";//卡序列号
	
	private ProgressHUD progressDialog = null;	
	
	/**
	 * Time of the last accepted pay-button press, used for the two-second guard in LineClick.
	 */
	private long lastClick;
	private int orderSztType;
	/**
	 * Replaced by each doRecharge call and given its order number only when the save-order
	 * response arrives; the broadcast receiver, mPayHandler and onActivityResult read that number,
	 * so they rely on an order having been placed first.
	 */
	private MyOrderInfo orderInfo;
	private ThirdPayUtils payUtils; // 第三方支付
	private String activeId;

	/**
	 * Index 3 of moneyList is "10000", which matches the default rechargeMoney, so the dialog
	 * opens on the preselected amount.
	 */
	private int MoneyDialogPosition=3;				    //默认选中10000
	/**
	 * -1 leaves no row checked in the coupon dialog; it is reset whenever the coupon list is
	 * reloaded.
	 */
	private int VoicherDialogPosition=-1;						//默认-1,不选中	
	//----------------------------纠结的金额部分---------------//
	private long accountMoney = 0,    //账户余额
				 rechargeMoney = 10000,    //充值总金额
				 payAccountMoney,  //使用余额支付金额
				 voicherMoney,     //使用抵用券支付金额
				 recharge = 10000;     //需要三方支付金额
	
	//-------------------------------------------------------//
	 
	private List<MyVoichersInfo> voichers; //抵用券列表
	private MyVoichersInfo voicher;		   //选择的抵用券	
	IWXAPI msgApi;
	
	/**
	 * Payment channel code sent to the server and checked in onResponse: 1 for the Alipay button
	 * (checked by default), 2 for WeChat, 5 for Bestpay.
	 */
	private int Thirdparty = 1;
	/**
	 * Amounts are in the same units as rechargeMoney; the money dialog returns one of these
	 * strings and it is parsed into rechargeMoney.
	 */
	private List<String> moneyList =  Arrays.asList("1000","2000",
			                                        "5000","10000",
			                                        "20000","30000",
			                                        "50000");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_card_recharge);
		// init reads the layout's views, so it must run after the content view is set.
		init();

		app = (BaseApplication)getApplication();
		app.addActivity(this);
		
		// Registered here and unregistered in onDestroy; the sender reports the card-reading
		// step's outcome through errCode.
		IntentFilter filter = new IntentFilter("TO_READ_CARD");
		registerReceiver(receiver, filter);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
          @Override
        public void onReceive(Context context, Intent intent) {
        	// A missing extra defaults to -1, so only an explicit 0 starts polling on the current
        	// order number.
        	int err = intent.getIntExtra("errCode", -1);
        	if(err == 0){
        		startHeartBeatThread(orderInfo.getOrderNumber());
        	}
        	// The button is re-enabled on success or failure so the user can try again.
        	setBtnClickable(true);
        }
};

	private void init(){
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// The WeChat API must be registered before payUtils.weixinPay receives msgApi in
		// onResponse.
		msgApi.registerApp("YOUR_WX_APP_ID");
		
		// Without the extra, the page treats the card as a normal card, which also enables the
		// progress strip below.
		orderSztType = getIntent().getIntExtra(SZT_TYPE, CardTypeEnum.NORMAL_CARD.getCardType());
		LogUtil.printLog("深圳通充值类型",orderSztType+"");
		
		// setProcess returns at once for non-normal cards, so the progress strip only changes for
		// normal cards.
		setProcess(1);
		if(orderSztType == CardTypeEnum.NORMAL_CARD.getCardType()){
			layout_card_recharge_process.setVisibility(View.VISIBLE);
		}
		// ThirdPayUtils sends its results back as messages to mPayHandler.
		payUtils = new ThirdPayUtils(this, mPayHandler);
		TitleText.setText(R.string.card_recharge);
		agree_balance.setOnCheckedChangeListener(onCheck);
		agree_vouchers.setOnCheckedChangeListener(onCheck);
		
		// The reply arrives later in initRechargeSuccess or initRechargeError, and both end in
		// initView.
		initRecharge(orderSztType); //网络获取优惠券
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.button_zfb:
					Thirdparty = 1;
					break;
				case R.id.button_wx:
					Thirdparty = 2;
					break;
					
				case R.id.button_yzf:
					Thirdparty = 5;
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * 订单相关
	 */
	private void doRecharge(){
		// Resets the inherited heart-beat counter so a new order starts polling from zero.
		timerNub = 0;// 心跳线程次数
		orderInfo = new MyOrderInfo();
		orderInfo.setOrderSztType(orderSztType);			
		// 拼装充值请求参数
		RequestBeanRechargeSave reqBeanSaveOrder = new RequestBeanRechargeSave();
		// Loads the saved phone number and user token that authenticate the request.
		AppSaveConfig.readAppConfig();
		reqBeanSaveOrder.setMobile(AppSaveConfig.phoneNum);
		reqBeanSaveOrder.setmToken(AppSaveConfig.userToken);
		reqBeanSaveOrder.setOrderSource("11");
		reqBeanSaveOrder.setOrderType(BusiTypeEnum.RECHARGE.getBusiType()+"");
		reqBeanSaveOrder.setOrderMoney(rechargeMoney+"");
		
		// 使用余额信息
		if(agree_balance.isChecked() && payAccountMoney!=0){
			// Balance is sent only when the box is checked and the computed share is non-zero;
			// otherwise the order records 0.
			reqBeanSaveOrder.setIsAccountPay("1");
			reqBeanSaveOrder.setAccountPayMoney(payAccountMoney+"");
			orderInfo.setAccountPayMoney(payAccountMoney);
		}else{
			reqBeanSaveOrder.setIsAccountPay("0");
			orderInfo.setAccountPayMoney(0);
		}
		// 使用抵用券信息
		if(agree_vouchers.isChecked() && voicher!=null){
			// A coupon worth more than the order stops the request before it is sent, leaving the
			// user on the page to change the amount.
			if(rechargeMoney<StringUtil.paseDouble(voicher.getCouponIssueAmt())){
				ToastUtil.showShort("抵用券面值超出充值金额，请重新选择充值金额",this);
				return;
			}else{
				reqBeanSaveOrder.setIsVoucherPay("1");
				reqBeanSaveOrder.setVoucherId(voicher.getMcId());
				reqBeanSaveOrder.setVoucherMoney(voicher.getCouponIssueAmt());
				orderInfo.setVoucherMoney(StringUtil.paseDouble(voicher.getCouponIssueAmt()));
			}
		}else{
			reqBeanSaveOrder.setIsVoucherPay("0");
			orderInfo.setVoucherMoney(0);
		}
		// 邀请码
		String referrerStr = referrer.getText().toString();
		// Optional invitation code and activity id from initRechargeSuccess are sent only when
		// non-empty.
		if(StringUtil.isNotEmpty(referrerStr))
			reqBeanSaveOrder.setReferrer(referrerStr);
		if(StringUtil.isNotEmpty(activeId)){
			reqBeanSaveOrder.setActiveId(activeId);
		}
		
		// 卡类型
		reqBeanSaveOrder.setCardType(orderSztType+"");
		
		// 使用第三方付款金额
		if(recharge!=0){
			// When balance and coupon cover everything, no third-party fields are set, and
			// onResponse then goes straight to card reading.
			orderInfo.setOrderThirdPayType(Thirdparty);
			orderInfo.setOrderThirdPayMoney(recharge);
			reqBeanSaveOrder.setIsThirdparty("1");
			reqBeanSaveOrder.setThirdparty(Thirdparty+"");
			reqBeanSaveOrder.setThirdpartyMoney(recharge+"");
		}
		
		reqBeanSaveOrder.setRechargeSystem("android");
		reqBeanSaveOrder.setRechargeSystemVersion(AppConfig.getOsVersion());
		reqBeanSaveOrder.setAppVersion(AppConfig.getVersionCode(this)+"");
		reqBeanSaveOrder.setSysBrand(AppConfig.getPhoneModel());
		reqBeanSaveOrder.setRemark("");
		// The order total is stored last; orderInfo travels to the card-reading page in
		// ToReadCard.
		orderInfo.setOrderMoney(rechargeMoney);				
		// 下单
		CardControl.newInstance().RechargeOrder(reqBeanSaveOrder, handlerSaveOrder);	
	}
	
	/**
	 * 初始化布局 金额
	 */
	private void initView(){	
		//余额为0，设置选择框为false
		if(accountMoney == 0){
			// With no balance, the row is greyed, disabled and unchecked, so no balance share can
			// be computed.
			balance_rl.setBackgroundColor(getResources().getColor(R.color.lightgray2));
			balance_rl.setEnabled(false);
			agree_balance.setChecked(false);
			agree_balance.setClickable(false);
			payAccountMoney = 0;
		}
		//抵用券为0，设置选择框为false
		if(voichers == null || voichers.size() ==0){
			recharge_voicher_rl.setBackgroundColor(getResources().getColor(R.color.lightgray2));
			recharge_voicher_rl.setEnabled(false);
			agree_vouchers.setChecked(false);
			agree_vouchers.setClickable(false);
			voicherMoney = 0;
		}	
		
		// Resets the third-party share to the full amount; callers uncheck both boxes first so the
		// boxes match this reset state.
		recharge_money_tv.setText(AmountUtils.changeF2Y(rechargeMoney)+"元");
		recharge = rechargeMoney;
		recharge_tv.setText(AmountUtils.changeF2Y(recharge)+"元");
		balance_tv.setText(AmountUtils.changeF2Y(accountMoney)+"元");
		radioGroup.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Called after a coupon is picked; it checks the coupon box if needed, then recomputes the
	 * shares with the coupon's value.
	 */
	private void refreshViewVoicherBack(MyVoichersInfo voicher){
		if (voicher!=null) {
			if(!agree_vouchers.isChecked() ){
				// Checking the box fires onCheck first, and the recomputation below then
				// overwrites its result with the chosen coupon.
				agree_vouchers.setChecked(true);
			}
			voicherMoney = StringUtil.paseDouble(voicher.getCouponIssueAmt());
			if(agree_vouchers.isChecked() ){
				recharge_voicher_tv.setText(AmountUtils.changeF2Y(voicher.getCouponIssueAmt())+"元");
				if(agree_balance.isChecked()){
					// Balance share is the smaller of the order and the account balance.
					if(rechargeMoney<accountMoney)	payAccountMoney = rechargeMoney;	
					else payAccountMoney = accountMoney;				
					// Example: order 10000, balance 3000, coupon 8000 gives 3000 + 8000 > 10000,
					// so the balance share drops to 2000 and recharge becomes 0.
					if(voicherMoney + payAccountMoney > rechargeMoney){
						payAccountMoney =rechargeMoney - voicherMoney;
					}
					recharge = rechargeMoney - payAccountMoney - voicherMoney;
					balance_tv.setText(AmountUtils.changeF2Y(payAccountMoney)+"元");
				}else{
					recharge = rechargeMoney - voicherMoney;
				}
			}else{
				recharge_voicher_tv.setText(AmountUtils.changeF2Y(voicher.getCouponIssueAmt())+"元");
			}
		}
		refreshView();
	}
	
	/**
	 * Clamps a negative payable amount to 0 and hides the payment-method choice when nothing is
	 * left for a third party to pay.
	 */
	private void refreshView(){
		if(recharge<=0){
			recharge= 0;
			lable_pay_type.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
		}else{
			lable_pay_type.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.VISIBLE);
		}
		recharge_tv.setText(AmountUtils.changeF2Y(recharge)+"元");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null)
		unregisterReceiver(receiver);
		
		// 关闭加载动画
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Stops the inherited heart-beat polling so it does not outlive the page.
		stopHeartBeatThread();
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 复选框点击事件
	 */
	private CheckBox.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each branch recomputes payAccountMoney and recharge from the state of both boxes,
			// then refreshView redraws the payable amount.
			switch (buttonView.getId()) {
			case R.id.agree_vouchers:
					if (isChecked) {
						if (voicher!=null) {
							// Re-reads the selected coupon's value, because unchecking the box
							// earlier set voicherMoney to 0.
							voicherMoney = StringUtil.paseDouble(voicher.getCouponIssueAmt());
						}
						
					    if(voicherMoney == 0){
					    	// With no coupon value yet, the picker opens; its callback recomputes
					    	// later through refreshViewVoicherBack, while this pass continues with
					    	// 0.
					    	showSelectVoicherDialog(voichers);						
						}
						
						// 同时使用余额时，余额与抵用券之和不超过充值总金额
						if(agree_balance.isChecked()){ 
							
							// Balance already in use is trimmed so balance plus coupon never
							// exceeds the order total.
							if(voicherMoney + payAccountMoney > rechargeMoney){
								payAccountMoney =rechargeMoney - voicherMoney;
							}
							recharge = rechargeMoney - payAccountMoney - voicherMoney;
							balance_tv.setText(AmountUtils.changeF2Y(payAccountMoney)+"元");
						}else{
							recharge = rechargeMoney - voicherMoney;
						}
					}else{
						// Unchecking the coupon frees the amount, so the balance share is
						// recomputed as the smaller of the order and the balance.
						voicherMoney = 0;
						if (agree_balance.isChecked()) {
							if(rechargeMoney<accountMoney) payAccountMoney = rechargeMoney;
							else payAccountMoney = accountMoney;
							recharge = rechargeMoney - payAccountMoney;
							balance_tv.setText(AmountUtils.changeF2Y(payAccountMoney)+"元");
						}else{
							// With neither offset in use, the row shows the whole account balance
							// again rather than a share.
							balance_tv.setText(AmountUtils.changeF2Y(accountMoney)+"元");
							recharge = rechargeMoney;
						}
					}
					refreshView();		
				break;
			case R.id.agree_balance:
				if (isChecked) {
					
					// The share is capped at the order total: order 5000 with balance 8000 gives
					// 5000; order 10000 with balance 3000 gives 3000.
					if(rechargeMoney<accountMoney)	payAccountMoney = rechargeMoney;
					else  payAccountMoney = accountMoney;
					
					balance_tv.setText(AmountUtils.changeF2Y(payAccountMoney)+"元");					
										
					if(agree_vouchers.isChecked()){
						// The coupon keeps priority, and only the balance share is reduced when
						// both together exceed the order.
						if(payAccountMoney + voicherMoney > rechargeMoney){
							payAccountMoney =rechargeMoney - voicherMoney;
						}
						recharge = rechargeMoney - payAccountMoney - voicherMoney;
					}else{
						recharge = rechargeMoney - payAccountMoney;
					}
					balance_tv.setText(AmountUtils.changeF2Y(payAccountMoney)+"元");
					refreshView();	
				}else{
					// Clears the balance share, but the row still shows the full account balance
					// for reference.
					payAccountMoney = 0;
					balance_tv.setText(AmountUtils.changeF2Y(accountMoney)+"元");
					if(agree_vouchers.isChecked()){
						recharge = rechargeMoney - voicherMoney;
					}else{
						recharge = rechargeMoney;
					}
					refreshView();	
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	public void LineClick(View v) {
		// Dispatches clicks from the views whose @IocView click attribute names this method.
		switch (v.getId()) {
		case R.id.recharge_money_rl: // 选择充值金额
			showSelectMoneyDialog(moneyList);
			break;
		// 选择抵用券
		case R.id.recharge_voicher_rl:
			if (voichers != null && voichers.size()>0) {
				showSelectVoicherDialog(voichers);
			} else {
				showToast("暂无抵用券");
			}
			break;
		// 选择是否使用余额
		case R.id.balance_rl:
			// Toggling the box triggers onCheck, which does the amount recalculation.
			if (agree_balance.isChecked()) {
				agree_balance.setChecked(false);
			} else {
				agree_balance.setChecked(true);
			}
			break;
		// 支付按钮
		case R.id.pay_btn:
			// 防止连续点击
			if (System.currentTimeMillis() - lastClick <= 2000) {
				showToast("点那么快干什么!");
				return;
			}
			// Any press within 2000 ms of the last accepted one only shows a toast and never
			// places a second order.
			lastClick = System.currentTimeMillis();
			
			// On a normal card's first top-up, the tips dialog is shown, and its button calls
			// doRecharge and clears the first-time flag.
			if(orderSztType == CardTypeEnum.NORMAL_CARD.getCardType() && AppSaveConfig.getIsisFirstRecharge()){
				showMenu();
			}else{
				doRecharge();
			}
			
			EventCount.onEvent(this, "card_pay_click_event");
			break;
		}
	}
	
  /*
   * 进入读卡页面
   */
	private void ToReadCard() {
		// Passes the order to the card-reading page as a serializable extra and finishes this
		// page, so Back does not return to the form.
		Intent intentCard = new Intent(this, RechargeReadCardActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("RECHARGE_ORDER", orderInfo);
		intentCard.putExtras(bundle);
		startActivity(intentCard);
		finish();
	}
	
	

	/*
	 * 点击退出
	 */
	public void BackClick(View v) {
		finish();
	}
	/**
	 * 选择充值金额
	 * @param list
	 */
	private void showSelectMoneyDialog(final List<String> list) {
		// The dialog opens on MoneyDialogPosition and reports the chosen string with its index.
		SingleChoiceDialog dialog = new SingleChoiceDialog(this,
				MoneyDialogPosition, R.style.guideDialog, list,
				"",
				new SingleChoiceDialog.BtnCallBack() {
					@Override
					public void buttonEvent(String str, int position) {
						MoneyDialogPosition = position;
						rechargeMoney =StringUtil.paseDouble(str);
						// Unchecking both boxes clears the old shares through onCheck, then
						// initView resets recharge to the new full amount.
						agree_balance.setChecked(false);
						agree_vouchers.setChecked(false);
						initView();// 重置
					}
				});
		dialog.show();
	}
	
	private void showSelectVoicherDialog(final List<MyVoichersInfo> list) {
		SingleChoiceVouchersDialog dialog = new SingleChoiceVouchersDialog(this,
				VoicherDialogPosition, R.style.guideDialog, list,
				"选择优惠券",
				new com.bravelio.szt.plugins.dialog.SingleChoiceVouchersDialog.BtnCallBack() {
					@Override
					public void buttonEvent(int item) {
						// The index is kept so that reopening the picker shows the same coupon as
						// checked.
						VoicherDialogPosition = item;
						voicher = list.get(item);
						refreshViewVoicherBack(voicher);
					}
				});
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result string other than the cancel text is taken as a finished payment and starts
		// polling; a cancel or missing string only re-enables the button.
		if (data!=null) {
            String resMsg = data.getStringExtra("result");
            if (resMsg!=null && !resMsg.equalsIgnoreCase("取消支付")) {
            	startHeartBeatThread(orderInfo.getOrderNumber());
            }
        }
		setBtnClickable(true);
	}
	/**
	 * 点击支付后设置按钮是否可用
	 * @param isClickable
	 */
	private void setBtnClickable(boolean isClickable){
		// Enabling returns the progress strip to step 1 unless the inherited isRechargeSucceed is
		// set; disabling marks step 2 and greys the button while payment runs.
		if(isClickable){
			if(!isRechargeSucceed)	setProcess(1);
			pay_btn.setClickable(true);
			pay_btn.setBackgroundResource(R.drawable.blue_button_background);
		}else{
			// 充值进行中
			setProcess(2);
			pay_btn.setClickable(false);
			pay_btn.setBackgroundResource(R.drawable.corner_round_bg_gray_semi);
		}
	}

	@Override
	protected void initRechargeSuccess(JSONObject response) {
		// A fresh balance and coupon list invalidates any earlier choice, so the selected coupon,
		// its index and its value are all cleared.
		super.initRechargeSuccess(response);
		Gson gson = new Gson();
		JSONObject objectData = response.optJSONObject("data");
		//余额账户
		accountMoney = objectData.optLong("accountMoney");
		activeId = objectData.optString("activeId");
		JSONArray couponList = objectData.optJSONArray("couponList");
		// Gson reads the JSON array into MyVoichersInfo objects through a TypeToken, since a
		// generic List type cannot be passed as a class.
		List<MyVoichersInfo> mVoichers = gson.fromJson(couponList.toString(), new TypeToken<List<MyVoichersInfo>>() {}.getType());
		voichers = mVoichers;
		voicher = null;
		VoicherDialogPosition = -1;
		voicherMoney = 0;
		recharge_voicher_tv.setText(AmountUtils.changeF2Y(voicherMoney)+"元");
		// Unchecking fires onCheck with the cleared values before initView redraws the form.
		agree_balance.setChecked(false);
		agree_vouchers.setChecked(false);
		initView();
	}
	/**
	 * 进入读卡页面
	 */
	@Override
	protected void onPaySucceed() {
		super.onPaySucceed();
		// Once the inherited payment handling reports success, the user moves on to card reading.
		ToReadCard();
	}
	/**
	 * 三方支付失败
	 */
	@Override
	protected void getPayError() {		
		super.getPayError();				
		// After a failed payment or a failed load, initView puts the full amount back as payable;
		// the check boxes keep their state.
		initView();
	}
	@Override
	protected void initRechargeError() {
		super.initRechargeError();
		initView();
	}
	
	/**
	 * 根据不同的流程阶段更改进度条状态
	 * @param process
	 */
	private void setProcess(int process){
		// Only normal cards show the strip, so other types return before touching its views.
		if(orderSztType != CardTypeEnum.NORMAL_CARD.getCardType()){
			return;
		}
		// All three steps are first set to the idle look, then only the requested one is
		// highlighted; a value other than 1 to 3 leaves all idle.
		process_one.setBackgroundResource(R.drawable.card_recharge_process_bg);
		process_two.setBackgroundResource(R.drawable.card_recharge_process_bg);
		process_three.setBackgroundResource(R.drawable.card_recharge_process_bg);
		
		process_tv_one.setTextColor(getResources().getColor(R.color.hint_color));
		process_tv_two.setTextColor(getResources().getColor(R.color.hint_color));
		process_tv_three.setTextColor(getResources().getColor(R.color.hint_color));
		
		if(process == 1){
			process_one.setBackgroundResource(R.drawable.card_recharge_process);
			process_tv_one.setTextColor(getResources().getColor(R.color.szt_blue));
		}
		if(process == 2){
			process_two.setBackgroundResource(R.drawable.card_recharge_process);
			process_tv_two.setTextColor(getResources().getColor(R.color.szt_blue));
		}
		if(process == 3){
			process_three.setBackgroundResource(R.drawable.card_recharge_process);
			process_tv_three.setTextColor(getResources().getColor(R.color.szt_blue));
		}
	}
	
	/***
	 * 保存订单的请求
	 */
	private SimpleResponseHandler handlerSaveOrder = new SimpleResponseHandler(this) {
		// Response handler for RechargeOrder: shows a non-cancellable spinner while the request
		// runs and handles the created order.
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(CardRechargeActivity.this, getString(R.string.progress_loading), true);
			progressDialog.setCancelable(false);
		};
		/*
		 * 处理请求结束时的动作
		 */
		@Override
		public void onFinish() {
			// The spinner is dismissed on every outcome, because onFinish runs after both success
			// and error.
			super.onFinish();
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		
	    /*
	     * 订单请求响应
	     */
		@Override
		protected void onResponse(JSONObject response) {
			// After the base handling, balance and coupons are fetched again before the data is
			// checked, so the form refreshes even if ordering failed.
			super.onResponse(response);
			if (response==null) 
				return;
			// 重新获取充值信息
			initRecharge(orderSztType);
			JSONObject objectData = response.optJSONObject("data");
			if (objectData == null) {
				showToast("下单失败");
				return;
			}
			// The order number is stored on orderInfo, so later payment callbacks can start
			// polling on it.
			String orderNum = objectData.optString("orderNo");
			orderInfo.setOrderNumber(orderNum);
			orderInfo.setOrderDate(DateTimeUtil.getNowTime());
			// 获取第三方支付需要的信息
			String payInfo = objectData.optString("thirdOrder");			
			// A non-empty thirdOrder means the server wants third-party payment; the button stays
			// locked until a callback re-enables it.
			if (StringUtil.isNotEmpty(payInfo)) {
				// 锁定按钮
				setBtnClickable(false);
				// The channel is taken from Thirdparty as it is now, so it should match the
				// channel sent in the request.
				if (Thirdparty == 1)
					payUtils.AliPay(payInfo);
				else if(Thirdparty == 5)
					payUtils.Bestpay(payInfo);
				else if(Thirdparty == 2)
					payUtils.weixinPay(payInfo, msgApi);				
			} 
			//优惠券+余额全额支付，直接进入待读卡界面
			else if(recharge == 0){
				// Only when no third-party amount remains does the page move straight to card
				// reading; an empty thirdOrder with money still due does nothing more.
				ToReadCard();
			}
		}

		/*
		 * 处理异常
		 */
		@Override
		protected void onError(JSONObject response) {
			// A null error body only gets a generic server-error toast, then the base handling
			// runs.
			if (response==null) {
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};
	
	//支付返回回调函数
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what is set by ThirdPayUtils: 0 carries Bestpay parameters, 1 an Alipay result
			// string, 2 a check result, -1 an order failure.
			switch (msg.what) {
			case 0:
				// Launches the Bestpay plugin with the parameter table that ThirdPayUtils built.
				Plugin.pay(CardRechargeActivity.this,(Hashtable) msg.obj);
				break;
			case 1:
				// Parses the raw Alipay result string; every status except success only shows a
				// toast and never starts polling.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// 判断resultStatus 为“9000”则代表支付成功
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					startHeartBeatThread(orderInfo.getOrderNumber());
				} else if(TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showShort("支付结果确认中",CardRechargeActivity.this);
				} else if(TextUtils.equals(resultStatus, "4000")) {
					ToastUtil.showShort("很抱歉，您的手机未安装支付宝，请安装后使用 ",CardRechargeActivity.this);
				} else {
					ToastUtil.showShort("支付失败",CardRechargeActivity.this);
				}
				// The button is re-enabled for every Alipay outcome, including success, while
				// polling continues in the background.
				setBtnClickable(true);
				break;
			case 2:
				// These two cases only show the message and do not unlock the pay button.
				ToastUtil.showShort("检查结果为：" + msg.obj,CardRechargeActivity.this);
				break;
			case -1:
				ToastUtil.showShort("下单失败" + msg.obj,CardRechargeActivity.this);
				break;

			default:
				break;
			}

		};
	};
	
	/**
	 * Shows the first-top-up tips dialog sized to the full screen dimensions stored in AppConfig.
	 */
	public void showMenu() {
		RechargeTipsDialog dialog = new RechargeTipsDialog(this,
				R.style.FullscreenDialog,
				new RechargeTipsDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {	
						doRecharge();
						// The first-time flag is cleared only after the user confirms, so
						// dismissing the dialog shows it again on the next press.
						AppSaveConfig.setisFirstRecharge(false);
					}					
				});
		Window dialogWindow = dialog.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		lp.width = AppConfig.phoneWidth;  
		lp.height = AppConfig.phoneHeight;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}	
}
