/*
 * Runs a screen for topping up a phone number's bill: the user types an 11-digit number, picks a
 * denomination and a payment channel, then pays. A complete number triggers a server lookup,
 * handled by handlerInit, that fills the region label, sets operator and replaces the denomination
 * grid. PayClick calls doRecharge, whose response hands the server's payment string to Alipay,
 * WeChat or Bestpay. Each channel's success path (mPayHandler, the TO_READ_CARD broadcast or
 * onActivityResult) ends in ToReadCard, which opens the result screen. bill, payBill, operator,
 * orderInfo and the pay button's clickable state are shared across these callbacks.
 */
package com.bravelio.szt.plugins.activity.serve;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.bravelio.szt.plugins.activity.card.CardRechargeActivity;
import com.bravelio.szt.plugins.activity.card.RechargeResultPhoneBillSucceedActivity;
import com.bravelio.szt.plugins.adapter.AutoListPhoneAdapter;
import com.bravelio.szt.plugins.adapter.PhoneBillTagAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.CardControl;
import com.bravelio.szt.plugins.dialog.LoadingView;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.PhoneBillTagModel;
import com.bravelio.szt.plugins.model.RequestBeanRecharge;
import com.bravelio.szt.plugins.model.RequestBeanRechargeSave;
import com.bravelio.szt.plugins.utils.ActivityUtil;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ThirdPayUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.AutoClearEditText;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机话费充值界面
 */
public class RechargePhoneBill extends BaseActivity {
	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;
	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(id = R.id.tagGrid)
	GridView tagGrid;
	@IocView(id = R.id.qcellcore)
	TextView qcellcore;
	@IocView(id = R.id.et_phone_num)
	AutoClearEditText et_phone_num;
	@IocView(id = R.id.recharge_tv)
	TextView recharge_tv;
	@IocView(id = R.id.pay_btn, click = "PayClick")
	Button pay_btn;
	@IocView(id = R.id.radiogroup_thirdparty)
	RadioGroup radioGroupThirdparty;

	/**
	 * Created fresh in doRecharge, given its order number and date in handlerSaveOrder, and passed
	 * whole to the result screen by ToReadCard.
	 */
	private MyOrderInfo orderInfo;// 我的订单信息
	/**
	 * Value of the selected tag's getRechargeMoney(), sent as the order amount; it is reset to 0
	 * by initBillTag.
	 */
	private long bill = 0;// 充值金额
	/**
	 * Value of the selected tag's getPayMoney(), sent as the third-party amount and shown in
	 * recharge_tv; 0 means nothing is selected, and PayClick refuses to continue.
	 */
	private long payBill = 0;// 实付金额
	/**
	 * Payment channel code set by the radio group: 1 for button_zfb, 2 for button_wx, 5 for
	 * button_yzf. It is sent with the order and chooses the payUtils call in handlerSaveOrder.
	 */
	private int Thirdparty = 1;// 支付方式
	private ThirdPayUtils payUtils;
	private PhoneBillTagAdapter adapter;
	private AutoListPhoneAdapter mPhoneAdapter;
	private List<PhoneBillTagModel> billTagModelsDefault;// 默认充值面额

	/**
	 * Preference key under which the comma-joined number history is stored, inside the preference
	 * file named by PhoneBillPFKey.
	 */
	public static final String PhoneBillKey = "PhoneBillKey";
	public static final String PhoneBillPFKey = "PhoneBillPFKey";
	private String rechargeMobile;
	private ProgressHUD progressDialog = null;
	/**
	 * Operator name from the lookup response; doRecharge does nothing while it is empty, so an
	 * order needs a finished lookup first.
	 */
	private String operator;
	private ProgressHUD progressDialogInit = null;

	// 创建订单回调函数
	private SimpleResponseHandler handlerSaveOrder = new SimpleResponseHandler(
			RechargePhoneBill.this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(RechargePhoneBill.this,
					getString(R.string.progress_loading), true);
			progressDialog.setCancelable(false);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		// Sets the order number and date on orderInfo, which doRecharge created. The pay button is
		// disabled and the number saved to history only when thirdOrder is non-empty; the button
		// is re-enabled later by whichever channel callback reports back.
		@Override
		protected void onResponse(final JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				JSONObject objectData = response.optJSONObject("data");
				if (objectData == null) {
					showToast("下单失败");
					return;
				}
				String orderNum = objectData.optString("orderNo");// 订单号
				orderInfo.setOrderNumber(orderNum);
				orderInfo.setOrderDate(DateTimeUtil.getNowTime());
				String payInfo = objectData.optString("thirdOrder");// 支付信息
				if (StringUtil.isNotEmpty(payInfo)) {
					// 支付期间禁用支付按钮
					setBtnClickable(false);
					saveHistory(rechargeMobile);
					initAutoComplete(et_phone_num);
					// 支付宝支付
					if (Thirdparty == 1) {
						payUtils.AliPay(payInfo);
						// 翼支付
					} else if (Thirdparty == 5) {
						payUtils.Bestpay(payInfo);
					} else if (Thirdparty == 2) {
						// 微信支付
						payUtils.weixinPay(payInfo, msgApi);
					}
				}
			}
		}

		protected void onError(JSONObject response) {
			if (response == null) {
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		};
	};
	// 支付完成自动完成订单回调函数
	private SimpleResponseHandler handlerPaySucceed = new SimpleResponseHandler(
			RechargePhoneBill.this) {
		// timerTag is false while a status request is in flight, so the heartbeat task skips ticks
		// until onFinish sets it back.
		@Override
		public void onStart() {
			timerTag = false;
			super.onStart();
		}

		@Override
		public void onFinish() {
			timerTag = true;
			super.onFinish();
		}

		// A data value of 1 is the only case treated as paid: it hides the loading view and stops
		// the polling timer. Any other value leaves the timer running.
		@Override
		protected void onResponse(final JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				int data = response.optInt("data");
				System.out.println("-----支付状态------------" + data);
				if (data == 1) {
					// 支付完成
					LoadingView.hideLoading(soleCode);
					ToastUtil.showShort("支付成功");
					stopHeartBeatThread();//关闭心跳线程
				}
			}
		}

		protected void onError(JSONObject response) {
			if (response == null) {
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		};
	};
	// 手机号码验证回调处理函数
	private SimpleResponseHandler handlerInit = new SimpleResponseHandler(RechargePhoneBill.this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialogInit = ProgressHUD.show(RechargePhoneBill.this, getString(R.string.progress_loading),
					true);
			progressDialogInit.setCancelable(false);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if(progressDialogInit!=null&&progressDialogInit.isShowing())
			progressDialogInit.dismiss();
		}
		// Label text is province, city and operator joined with no separator. A non-empty list
		// replaces billTagModels and enables the grid, so tag clicks read the server's
		// denominations. An empty list leaves the grid as it was.
		@Override
		protected void onResponse(final JSONObject response) {
			super.onResponse(response);
			JSONObject object = response.optJSONObject("data");
			if (object != null) {
				JSONObject attrObject = object.optJSONObject("attr");
				JSONArray array = object.optJSONArray("list");
				if (attrObject != null) {
					operator = attrObject.optString("operator");
					String province = attrObject.optString("province");
					String city = attrObject.optString("city");

					String qcellcoreText = province + city + operator;
					qcellcore.setText(qcellcoreText);
				}

				if (array != null && array.length() > 0) {
					Gson gson = new Gson();
					billTagModels = gson.fromJson(array.toString(),
							new TypeToken<List<PhoneBillTagModel>>() {}.getType());
					tagGrid.setEnabled(true);
					refreshListView(billTagModels, true);
				}
			}
		}

		protected void onError(JSONObject response) {
			if (response == null) {
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		};
	};
	/**
	 * Filled only by the lookup response. TagItemClick indexes into it, and initBillTag keeps the
	 * grid disabled until it is set.
	 */
	List<PhoneBillTagModel> billTagModels;
	/**
	 * Messages come from ThirdPayUtils. 0 carries a Hashtable for Bestpay's Plugin.pay, 1 carries
	 * an Alipay result string, and -1 and 2 only show msg.obj in a toast.
	 */
	private Handler mPayHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Plugin.pay(RechargePhoneBill.this,
						(Hashtable<String, String>) msg.obj);
				break;
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Status 9000 goes to the result screen. 8000 and 4000 show their own toasts, and
				// any other status shows a failure toast. The button is re-enabled in every case.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToReadCard();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showShort("支付结果确认中",
							RechargePhoneBill.this);
				} else if (TextUtils.equals(resultStatus, "4000")) {
					ToastUtil.showShort("很抱歉，您的手机未安装支付宝，请安装后使用 ",
							RechargePhoneBill.this);
				} else {
					ToastUtil.showShort("支付失败",
							RechargePhoneBill.this);
				}
				// 支付按钮可用
				setBtnClickable(true);
				break;
			case -1:
				ToastUtil.showShort("下单失败" + msg.obj,
						RechargePhoneBill.this);
				break;
			case 2:
				ToastUtil.showShort("检查结果为：" + msg.obj,
						RechargePhoneBill.this);
				break;
			default:
				break;
			}
		}
	};
	IWXAPI msgApi;
	/**
	 * Listens for the TO_READ_CARD action registered in initDate. It always re-enables the button,
	 * but goes to the result screen only when errCode is 0; a missing extra reads as -1.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			setBtnClickable(true);
			
			int errCode = intent.getIntExtra("errCode", -1);
			if( errCode == 0 ){
				//to read card
				ToReadCard();
			}
		}

	};
	TimerTask heartBeatTask;
	Timer heartBeatTimer;
	/**
	 * Receives message 0 from the heartbeat task once its poll budget is used up. It ends polling
	 * and resets timerNub so a later start begins again from zero.
	 */
	private Handler mSWPhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				LoadingView.hideLoading(soleCode);
				ToastUtil.showShort("支付异常，请到我的订单中查看订单状态");
				stopHeartBeatThread();
				timerNub=0;
				break;
			}
		}
	};
	/**
	 * Key that pairs LoadingView.showLoading with hideLoading. It is derived from
	 * CardRechargeActivity.class rather than this class.
	 */
	final long soleCode = ActivityUtil.getSoleCode(CardRechargeActivity.class);
	
	/**
	 * initBillTag must run after setAbContentView, because it writes to views bound from that
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_phone_recharge);
		
		initBillTag();
		initDate();
	}

	/**
	 * 重置为默认充值金额列表
	 */
	private void initBillTag() {
		// Clears the region label and selection and shows the zero amount. This undoes a previous
		// lookup, so a changed number cannot pay with stale amounts.
		qcellcore.setText("");
		bill = 0;
		payBill = 0;
		recharge_tv.setText(AmountUtils.changeF2Y(payBill) + "元");
		LogUtil.printLog("RechargePhoneBill", "初始化默认金额");
		// The default list is built once and reused. It is shown with enabled set to false and the
		// grid disabled, so these entries are display-only.
		if (billTagModelsDefault == null) {
			billTagModelsDefault = new ArrayList<PhoneBillTagModel>();
			billTagModelsDefault.add(new PhoneBillTagModel(2000));
			billTagModelsDefault.add(new PhoneBillTagModel(3000));
			billTagModelsDefault.add(new PhoneBillTagModel(5000));
			billTagModelsDefault.add(new PhoneBillTagModel(10000));
			billTagModelsDefault.add(new PhoneBillTagModel(20000));
			billTagModelsDefault.add(new PhoneBillTagModel(30000));
		}
		refreshListView(billTagModelsDefault, false);
		tagGrid.setEnabled(false);
	}

	private void initDate() {
		initAutoComplete(et_phone_num);
		et_phone_num.addTextChangedListener(new searchWatcher());
		tagGrid.setOnItemClickListener(new TagItemClick());
		
		// Creates the WeChat API that handlerSaveOrder passes to payUtils.weixinPay.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		//註冊廣播
		IntentFilter filter = new IntentFilter("TO_READ_CARD");
		// The WeChat path reports its outcome through this broadcast, not through mPayHandler.
		this.registerReceiver(receiver, filter);
		TitleText.setText(R.string.serve_tab_text_recharge_phone_bill);
		payUtils = new ThirdPayUtils(this, mPayHandler);
		// An unmatched id leaves Thirdparty unchanged, and with no change it keeps the initial
		// value 1.
		radioGroupThirdparty
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.button_zfb://支付宝支付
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
	 * 查询手机号码归属地及充值面额
	 */

	protected void initPhoneBill(final String Mobile) {
		// Re-reads saved config so the account phone and token are current; the number being
		// looked up goes in separately as the recharge mobile.
		RequestBeanRecharge reqBean = new RequestBeanRecharge();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setRechargeMobile(Mobile);
		LogUtil.printLog("RechargePhoneBill", "接口调用" + reqBean.toString());
		CardControl.newInstance().InitPhoneBill(reqBean, handlerInit);
	}
	/**
	 * 手机号码校验
	 */
	private void checkPhoneNum() {
		// An empty or whitespace-only field sends no request.
		String MobileNum = et_phone_num.getText().toString().trim();
		if (StringUtil.isNotEmpty(MobileNum)) {
			initPhoneBill(MobileNum);
		}
	}

	/**
	 * 调取下单接口
	 */
	private void doRecharge() {
		// orderSztType defaults to 9 when the operator matches none of the three names; the card
		// type from the enum replaces it otherwise.
		if (StringUtil.isEmpty(operator)) {
			return;
		}
		int orderSztType=9;
		if(operator.equals("联通")){
			orderSztType=CardTypeEnum.UNICOM_MOBILE_PREPAID_CARD.getCardType();
		}else if(operator.equals("电信")){
			orderSztType=CardTypeEnum.TELECOM_CARD.getCardType();
		}else if(operator.equals("移动")){
			orderSztType=CardTypeEnum.CHINA_MOBILE_CARD.getCardType();
		}
		orderInfo = new MyOrderInfo();
		orderInfo.setOrderSztType(orderSztType);

		RequestBeanRechargeSave reqBeanSaveOrder = new RequestBeanRechargeSave();
		reqBeanSaveOrder.setOrderSource("11");
		AppSaveConfig.readAppConfig();
		reqBeanSaveOrder.setMobile(AppSaveConfig.phoneNum);
		reqBeanSaveOrder.setmToken(AppSaveConfig.userToken);
		reqBeanSaveOrder.setOrderType(BusiTypeEnum.UNICOM_MOBILE_RECHARGE_ORDER.getBusiType()+"");
		// Both amounts go as decimal strings: bill as the order money and payBill as the
		// third-party money. Account and voucher payment are always "0".
		reqBeanSaveOrder.setOrderMoney(bill + "");// 充值金额
		reqBeanSaveOrder.setRechargeMobile(rechargeMobile);
		reqBeanSaveOrder.setIsAccountPay("0");
		reqBeanSaveOrder.setIsVoucherPay("0");
		reqBeanSaveOrder.setCardType(orderSztType + "");
		reqBeanSaveOrder.setIsThirdparty("1");
		reqBeanSaveOrder.setThirdparty(Thirdparty + "");
		reqBeanSaveOrder.setThirdpartyMoney(payBill + "");
		reqBeanSaveOrder.setRechargeSystem("android");
		reqBeanSaveOrder.setRechargeSystemVersion(AppConfig.getOsVersion());
		reqBeanSaveOrder.setAppVersion(AppConfig.getVersionCode(this) + "");
		reqBeanSaveOrder.setSysBrand(AppConfig.getPhoneModel());
		reqBeanSaveOrder.setRemark("");
		CardControl.newInstance().RechargeOrder(reqBeanSaveOrder,
				handlerSaveOrder);
	}

	/**
	 * 支付成功后自动通知后台
	 */

	private void PaySucceed() {
		// Requires orderInfo to hold the order number set in handlerSaveOrder; a pay flag of "1"
		// is sent each time.
		RequestBeanRecharge reqBean = new RequestBeanRecharge();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setMorderNo(orderInfo.getOrderNumber());
		reqBean.setMpayFlag("1");
		CardControl.newInstance().OrderPaySucceed(reqBean, handlerPaySucceed);
	}

	/**
	 * A null or empty list is ignored and the grid keeps its current contents. The adapter is
	 * created once; later calls reset the highlighted position to -1 so no stale selection stays
	 * marked.
	 */
	private void refreshListView(List<PhoneBillTagModel> list, boolean enabled) {
		if (list == null || list.isEmpty()) {
			return;
		}
		if (adapter == null) {
			adapter = new PhoneBillTagAdapter(this, list, -1);
			adapter.setEnabled(enabled);
			tagGrid.setAdapter(adapter);
		} else {
			adapter.setPos(-1);
			adapter.setEnabled(enabled);
			adapter.refreshData(list);
		}
	}
	/**
	 * Clickable state and background change together, so the grey background always means taps are
	 * ignored.
	 */
	private void setBtnClickable(boolean isClickable){
		if (isClickable) {
			pay_btn.setClickable(true);
			pay_btn.setBackgroundResource(R.drawable.blue_button_background);
		}else {
			pay_btn.setClickable(false);
			pay_btn.setBackgroundResource(R.drawable.corner_round_bg_gray_semi);

		}
	}
	/**
	 * Checks the amount before the number, so with both missing only the amount toast appears. The
	 * number must be non-empty and exactly 11 characters after trimming.
	 */
	public void PayClick(View v) {

		rechargeMobile = et_phone_num.getText().toString().trim();//输入判断用户选则的金额
		if (payBill == 0  ) {
			
			showToast("请选择充值金额");
			
		}else if (StringUtil.isNotEmpty(rechargeMobile)&&rechargeMobile.length()==11){
			doRecharge();
		}else{
			showToast(R.string.hint_text_erro_phone_format);
		}

	}
	public void BackClick(View v) {
		this.finish();
	}

	/**
	 * Re-enables the button for any result. The result screen opens only when a non-null "result"
	 * extra differs from the cancel text, ignoring case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		setBtnClickable(true);
		
		if (data != null) {
			String resMsg = data.getStringExtra("result");
			if( resMsg != null && !resMsg.equalsIgnoreCase("取消支付") ){
				//to read card
				ToReadCard();
			}
		}
	}
	
	/**
	 * 金额选择监听器
	 * 
	 */
	private class TagItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Both amounts come from the same tag at the clicked position, and the adapter
			// highlights that position.
			bill = billTagModels.get(position).getRechargeMoney();
			payBill = billTagModels.get(position).getPayMoney();
			recharge_tv.setText(AmountUtils.changeF2Y(payBill) + "元");
			adapter.setPos(position);
		}
	}
	/**
	 * 跳到充值结果页
	 */
	private void ToReadCard() {
		// Finishes this screen after starting the result screen, so back navigation skips the
		// payment page.
		Intent intentCard = new Intent(this, RechargeResultPhoneBillSucceedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("RECHARGE_ORDER", orderInfo);
		intentCard.putExtras(bundle);
		this.startActivity(intentCard);
		this.finish();
	}
	/**
	 * Typing the 11th digit runs the lookup. Removing a digit from a complete number resets the
	 * grid and amounts.
	 */
	class searchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(final Editable s) {
			Editable editable = et_phone_num.getText();
			if (editable.length() == 11) {
				checkPhoneNum();
			}
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
			// For example, backspacing the last digit of an 11-digit number gives start 10 and
			// before 1, and selecting and replacing all 11 digits gives start 0 and before 11.
			// Both cases call initBillTag.
			if (((start == 10 && before == 1) || (start == 0 && before == 11))) {
				initBillTag();
			}
		}
	}
	/**
	 * 历史记录
	 * 
	 * @param auto
	 */
	@SuppressLint("NewApi")
	private void initAutoComplete(AutoClearEditText auto) {
		SharedPreferences sp = getSharedPreferences(PhoneBillPFKey, MODE_PRIVATE);
		String longhistory = sp.getString(PhoneBillKey, "");
		// With no history, no adapter is set, so the field offers no suggestions.
		if (StringUtil.isNotEmpty(longhistory)) {
			String[] hisArrays = longhistory.split(",");
			mPhoneAdapter = new AutoListPhoneAdapter(Arrays.asList(hisArrays),
					this, new clearInterFace());
			// Only the first 50 entries are kept; saveHistory prepends, so these are the most
			// recent.
			if (hisArrays.length > 50) {
				String[] newArrays = new String[50];
				System.arraycopy(hisArrays, 0, newArrays, 0, 50);
				mPhoneAdapter = new AutoListPhoneAdapter(Arrays
						.asList(newArrays), this, new clearInterFace());
			}

			auto.setAdapter(mPhoneAdapter);
			auto.setDropDownBackgroundResource(R.color.white);
			// 输入两个字符后开始提示
			auto.setThreshold(2);
		}

	}
	/**
	 * 保存输入的手机号码
	 * 
	 * @param mobile
	 */
	private void saveHistory(String mobile) {
		SharedPreferences sp = getSharedPreferences(PhoneBillPFKey, MODE_PRIVATE);
		String longhistory = sp.getString(PhoneBillKey, "");
		// The check is a substring test on the whole stored string. A number already present
		// anywhere in it is not added again, and a new one goes to the front followed by a comma.
		if (!longhistory.contains(mobile)) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, mobile + ",");
			sp.edit().putString(PhoneBillKey, sb.toString()).commit();
		}
	}
	/**
	 * 清空历史纪录
	 */
	private void clearHistory() {
		SharedPreferences sp = getSharedPreferences(PhoneBillPFKey, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(PhoneBillKey);
		// clear() empties the whole preference file, not only the history key.
		editor.clear();
		editor.commit();
	}
	/**
	 * 清空手机历史记录回调
	 * 
	 */
	private class clearInterFace implements AutoListPhoneAdapter.ClearInterFace {
		/**
		 * Empties the stored history and the adapter's list, then closes the open dropdown.
		 */
		@Override
		public void clear() {
			clearHistory();
			mPhoneAdapter.clear();
			et_phone_num.dismissDropDown();
		}
	}
	/**
	 * 开启查询服务器充值支付状态
	 * */
	private void startHeartBeatThread() {
		LoadingView.showLoading(this, soleCode);
		heartBeatTimer = new Timer();
		heartBeatTask = new TimerTask() {
			@Override
			public void run() {
				// Only ticks that actually send a request count toward the 5 polls. Ticks skipped
				// while timerTag is false do not use up the budget.
				if (timerNub < 5) {
					// 立即执行，之后每两秒查询一次支付状态
					if (timerTag) {
						PaySucceed();
						timerNub++;
					}
				} else {
					// After the budget is used, each further tick posts message 0, and mSWPhandler
					// stops the timer.
					Message mMsg = Message.obtain(mSWPhandler, 0);
					mSWPhandler.sendMessage(mMsg);
				}
			}
		};
		// Runs immediately and then every 2000 ms; a fresh Timer and task are created on each
		// start.
		heartBeatTimer.schedule(heartBeatTask, 0, 2 * 1000);
	}
	/** 停止支付状态查询定时器 */
	private void stopHeartBeatThread() {
		// Safe to call when no timer is running; nulling both fields lets a later start create new
		// ones.
		if (heartBeatTimer != null) {
			heartBeatTimer.cancel();
			heartBeatTimer = null;
		}
		if (heartBeatTask != null) {
			heartBeatTask.cancel();
			heartBeatTask = null;
		}
	}
	/** 支付状态查询标记及已查询次数 */
	private boolean timerTag = true;
	/**
	 * Counts the status requests sent by the heartbeat task; mSWPhandler resets it to 0.
	 */
	private int timerNub = 0;

	
}
