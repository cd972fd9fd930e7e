/*
 * Shows the record of a transit card passed in through the intent and lets the user re-read the
 * card by NFC or go on to recharge it. onCreate reads the saved config; only when a phone number
 * is present does it load the CARD and ISOPEN extras and fill the views through refreshView. A
 * tapped card reaches onNewIntent and is checked on a background thread. The result comes back to
 * mhandler on the main thread, which copies the application's card fields into mCardType and
 * redraws. Recharge passes a login check and a success-rate step, then opens CardRechargeActivity
 * and finishes this screen.
 */
package com.bravelio.szt.plugins.activity.card;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.account.LoginActivity;
import com.bravelio.szt.plugins.adapter.CardRecordListAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.CardForRead;
import com.bravelio.szt.plugins.model.CardTransactionRecord;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.PukaCardOperator;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.List;

public class CardRecordActivity extends BaseActivity{
	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	@IocView(id = R.id.icon_card)   //卡公司图标
	ImageView icon_card;
	@IocView(id = R.id.card_type)  // 卡类型
	TextView cardType;
	@IocView(id = R.id.card_num)   //卡号
	TextView cardNum;
	@IocView(id = R.id.card_money)   //卡余额
	TextView cardMoney;
	@IocView(id = R.id.card_stationg)   //过站信息
	TextView card_stationg;	
	@IocView(click = "RechargeClick",id = R.id.btn_recharge)   
	Button  btn_recharge;
	
	@IocView(id = R.id.lv_card_record)  //记录列表
	ListView lvCardRecord;
	private Context mContext;
	private PukaCardOperator operater;
	private BaseApplication  baseApp;
	private BaseApplication  app;
	private CardRecordListAdapter mAdapter;
	/**
	 * Card data shown on screen, set from the CARD extra in init and overwritten field by field
	 * when a re-read succeeds.
	 */
	private CardForRead mCardType;
	/**
	 * Intent extra keys used when this screen is opened: CARD carries a serializable CardForRead
	 * and ISOPEN a boolean.
	 */
	public static final String CARD = "CARD";
	public static final String ISOPEN = "ISOPEN";
	/**
	 * Read once from the ISOPEN extra, false when missing; when false the recharge button is
	 * hidden, and later card reads do not change it.
	 */
	private boolean isCardOpen =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_card_transaction_record);
		app = (BaseApplication) getApplication();
		AppSaveConfig.readAppConfig();
		// Without a saved phone number init is skipped, so mContext and mCardType stay null and no
		// card data is shown.
		if (StringUtil.isEmpty( AppSaveConfig.phoneNum)) {
			onpenLoginFailDialog("提示", "登录失败,请重试!");
		} else {
			init();
			refreshView();
		}
	}	
	private void init() {
		mContext=this;
		baseApp = (BaseApplication) getApplication();
		TitleText.setText(R.string.card_record);
		this.mCardType = (CardForRead) getIntent().getSerializableExtra(CARD);
		isCardOpen = getIntent().getBooleanExtra(ISOPEN,false);
	}
	private void refreshView() {
		// The check is on the injected TextView; mCardType is used without a check and is set only
		// after init ran.
		if (cardType!=null) {
			if (!isCardOpen) {
				// The button is only ever hidden here, never made visible again.
				btn_recharge.setVisibility(View.GONE);
			}
			// Only the normal card type gets a title and icon; other types keep the layout
			// defaults.
			if (mCardType.getCardType() == CardTypeEnum.NORMAL_CARD.getCardType().intValue()) {
				cardType.setText(mContext.getString(R.string.puka_title));
			    icon_card.setBackgroundResource(R.drawable.icon_szt_common);
		    }
			// An empty station status is shown as "未知" in the same formatted hint.
			if (StringUtil.isEmpty(mCardType.getCardStationStatus())) {
				card_stationg.setText(Html.fromHtml(getString(R.string.hint_text_card_station,"未知")));
			}else {
				card_stationg.setText(Html.fromHtml(getString(R.string.hint_text_card_station,mCardType.getCardStationStatus())));
			}
			
			cardNum.setText(getString(R.string.hint_text_card_num, mCardType.getCardNo()));			
			// The balance from getOverMoney goes through AmountUtils.changeF2Y, gets 元 appended
			// and is rendered as HTML.
			cardMoney.setText(Html.fromHtml(getString(R.string.hint_text_card_money, AmountUtils.changeF2Y(mCardType.getOverMoney())+"元")));
			List<CardTransactionRecord> tradeRecordList = mCardType.getTradeRecord();
			// Clearing first means that a re-read with no records leaves the list empty instead of
			// showing the rows from before.
			if (mAdapter != null){
				mAdapter.clear();
			}
			// 设置适配器
			if (tradeRecordList != null && !tradeRecordList.isEmpty()) {
				// With three or more records, the last one is dropped when its time is later than
				// the one before it. Dates are reduced to digits by removing '-', whitespace and
				// ':', so a "yyyy-MM-dd HH:mm:ss" value becomes a 14-digit number whose numeric
				// order is time order. The removal changes the list held by mCardType itself.
				if( tradeRecordList.size()>2){
					CardTransactionRecord lastRecord = tradeRecordList.get(tradeRecordList.size()-1);
					CardTransactionRecord lastAboveRecord = tradeRecordList.get(tradeRecordList.size()-2);
					long longstr1 =Long.valueOf(lastRecord.getDate().replaceAll("[-\\s:]", ""));
					long longstr2 =Long.valueOf(lastAboveRecord.getDate().replaceAll("[-\\s:]", ""));
					if(longstr1>longstr2){ //最后一条比前一条时间晚时移除
						tradeRecordList.remove(lastRecord);
					}					
				}			
				
				// The adapter is created for the first non-empty list and reused afterwards
				// through refreshData.
				if (mAdapter == null) {
					mAdapter = new CardRecordListAdapter(this, tradeRecordList);
					lvCardRecord.setAdapter(mAdapter);
				} else {
					mAdapter.refreshData(tradeRecordList);
				}
			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	@Override
	protected void onResume() {
		super.onResume();		
	}
	@Override
	protected void onStart() {
		super.onStart();		
	}
	public void BackClick(View v) {
		this.finish();
	}
	@Override
	public void onBackPressed() {
		this.finish();
	}
	/**
	 * Recharge needs a saved phone number, the normal card type and a logged-in user; for other
	 * card types the click does nothing.
	 */
	public void RechargeClick(View v) {
		AppSaveConfig.readAppConfig();
		if (StringUtil.isEmpty( AppSaveConfig.phoneNum)) {
			onpenLoginFailDialog("提示", "登录失败,请重试!");
		} else {
			if(mCardType.getCardType() == CardTypeEnum.NORMAL_CARD.getCardType().intValue()){
				if (CheckIsLogin()) {
					showSuccessRateDialog();
				}
			 }
		}
	}
	 @Override
	  protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  String action = intent.getAction();
	  LogUtil.printLog("onNewIntent", action);
	  // Only ACTION_TECH_DISCOVERED intents are acted on; a missing tag shows a toast.
	  if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
	   @SuppressWarnings("static-access")
	   Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
	   if (tag != null) {
		   checkCardThread(tag);
	   } else {
	    ToastUtil.showShort( "获取卡标签失败", this);
	   }
	  }
	 }
	 /**
	  * Card I/O runs on a new thread so the UI thread is not blocked; the outcome is posted to
	  * mhandler as what 0 when the check passes, or 1 when the channel does not open or an
	  * exception is thrown.
	  */
	 private void checkCardThread(final Tag tag) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					operater = new PukaCardOperator(mhandler, (BaseApplication) getApplication(), tag);
					try {
						if (operater.openChanel()) {
							if (operater.PukaRechargeCheck(true)) {
								mhandler.sendEmptyMessage(0);
							}
						} else {
							mhandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mhandler.sendEmptyMessage(1);
					}
				}
			}).start();
		}		
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. Case
	 * 0 copies each card field kept by the application into mCardType and calls refreshView; case
	 * 1 closes the channel the worker opened and asks for the card again.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:  //验卡成功操作			
			    LogUtil.printLog("验卡成功", "=====>");
			    mCardType.setCardCode(baseApp.getCardId());
				mCardType.setCardNo(baseApp.getCardNo());
				mCardType.setCardStatus(baseApp.getCardStatus());
				mCardType.setIccid(baseApp.getIccid());
				mCardType.setOverMoney(baseApp.getOverMoney());
				mCardType.setTradeRecord(baseApp.getTradeRecord());
				mCardType.setCardType(CardTypeEnum.NORMAL_CARD.getCardType());
				mCardType.setCardStationStatus(app.getFile08());
				refreshView();
				break;
			case 1:
				operater.closeChanel();
				LogUtil.printLog("验卡失败", "=====>");
				ToastUtil.showShort( "请重新贴卡", CardRecordActivity.this);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returns false after starting LoginActivity with REQUEST_VERIFY, so the caller stops and the
	 * user must tap recharge again.
	 */
	private boolean CheckIsLogin() {
		boolean flag = true;
		if (BaseApplication.baseApp.isLogined()) {
			flag = true;
		} else {
			Intent serverIntent = new Intent(this, LoginActivity.class);
			serverIntent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.REQUEST_VERIFY);
			startActivity(serverIntent);
			flag = false;
		}
		return flag;
	}
	private void showSuccessRateDialog() {
		// Maps the application's success rate to an action: 0, or 60 and above, opens recharge at
		// once; values from 1 to 59 show a dialog with the rate rounded up to a band. For example,
		// 25 falls in (10, 30] and shows 30%, and 45 shows 60%.
		if (app.getSuccRate() == 0 ) {
			Intent intentCard = new Intent(CardRecordActivity.this,CardRechargeActivity.class);
	    	intentCard.putExtra("SZT_TYPE", CardTypeEnum.NORMAL_CARD.getCardType());
	    	startActivity(intentCard);
	    	CardRecordActivity.this.finish();	
		} else if (app.getSuccRate() < 60) {
			long Rate=0;
			if (app.getSuccRate() > 0 && app.getSuccRate() <= 10) {
				 Rate =10;
			}
			if (app.getSuccRate() > 10 && app.getSuccRate() <= 30) {
				 Rate =30;
			}
			if (app.getSuccRate() > 30 && app.getSuccRate() < 60) {
				 Rate =60;
			}
			// The dialog callback opens the recharge screen with the normal card type and finishes
			// this one, like the direct paths.
			TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(CardRecordActivity.this, R.style.guideDialog,"小淘提示", getString(R.string.toast_success_rate, app.getTotalNum(),Rate+"%"), getString(R.string.try_character),getString(R.string.talk_later), new TwoButtonTipsDialog.BtnCallBack() {
				@Override
				public void buttonEvent() {

					Intent intentCard = new Intent(CardRecordActivity.this,CardRechargeActivity.class);
			    	intentCard.putExtra("SZT_TYPE", CardTypeEnum.NORMAL_CARD.getCardType());
			    	startActivity(intentCard);
			    	CardRecordActivity.this.finish();
				}
			});
			dialog.show();
		} else  {
			Intent intentCard = new Intent(CardRecordActivity.this,CardRechargeActivity.class);
	    	intentCard.putExtra("SZT_TYPE", CardTypeEnum.NORMAL_CARD.getCardType());
	    	startActivity(intentCard);
	    	CardRecordActivity.this.finish();
		}		
	}
}
