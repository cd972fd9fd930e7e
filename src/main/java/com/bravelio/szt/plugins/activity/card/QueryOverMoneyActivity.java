/*
 * Waits for an NFC card tap, reads the card and hands the result to CardRecordActivity. onCreate
 * shows a hint image, loaded from the saved URL with Universal Image Loader when one is set and
 * otherwise from a bundled drawable. It then checks NFC through NFCUtils and registers with the
 * application. Each tapped tag goes from onNewIntent to a background read, and mhandler on the
 * main thread then builds a CardForRead and opens the record screen, or reports failure; it also
 * drives the progress bar. The isCheck flag keeps another tap from starting a second read while
 * one runs.
 */
package com.bravelio.szt.plugins.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.model.CardForRead;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.NFCUtils;
import com.bravelio.szt.plugins.utils.card.PukaCardOperator;
import com.bravelio.szt.plugins.view.ioc.IocView;

/*
 * 功　能：查询余额界面
 */
public class QueryOverMoneyActivity extends BaseActivity{
	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	@IocView(id = R.id.nfc_image)
	ImageView nfc_image;
	private NFCUtils nfcUtils;
	private NfcAdapter nfcAdapter;
	@IocView(id = R.id.progressbar)
	ProgressBar progressbar;
	private Tag tag;
	private PukaCardOperator operater;
	/**
	 * Set when a read starts and cleared when mhandler gets message 0 or 1; taps in between are
	 * ignored.
	 */
	private boolean isCheck = false;
	private BaseApplication  app;
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  creatThreeButtonTitle();
	  setAbContentView(R.layout.activity_query_card_money);
	  app = (BaseApplication) getApplication();
	  init();
	  app.addActivity(this);
	 }
	 private void init() {
		 TitleText.setText(R.string.qurey_card_money);
		 
		 if (StringUtil.isNotEmpty(AppSaveConfig.getPhoneNfcImageUrl())) {
			    ImageLoaderConfiguration config =AppConfig.getImageLoaderConfiguration(this).build();
			    ImageLoader imageLoader = ImageLoader.getInstance();
			    imageLoader.init(config);
			    imageLoader.displayImage(AppSaveConfig.getPhoneNfcImageUrl(), nfc_image, AppConfig.getDisplayImageOptions());
			    } else {
			     nfc_image.setBackgroundResource(R.drawable.shouji);
			     }
		 intNFC();
	 }
	 @SuppressLint("NewApi")
	@Override
	  protected void onPause() {
	  super.onPause();
	 }
	 @SuppressLint("NewApi")
	 @Override
	  protected void onResume() {
	  super.onResume();
	  
	 }
	 @SuppressLint("NewApi")
	 private void intNFC() {
	  nfcUtils = new NFCUtils(this);
	  nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	  nfcUtils.CheckNFC(nfcAdapter);
	 }
	 @Override
	 @SuppressLint("InlinedApi")
	 protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  String action = intent.getAction();
	  LogUtil.printLog("onNewIntent", action);
	  if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
	   // The field is updated on every tech-discovered intent, even while a read is already in
	   // progress.
	   tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
	   if (!isCheck) {
		   if (tag != null) {
			   isCheck=true;
			   checkCardThread(tag);
		   } else 
			   ToastUtil.showShort( "验卡失败", this);
		   }
	   }
	  }
	 /**
	  * Same flow as in CardRecordActivity: the read runs off the UI thread and reports what 0 or 1
	  * through mhandler.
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
	 private Handler mhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:  //验卡成功操作				
					isCheck=false;
					// Built fresh from the card fields held by the application and passed as the
					// serializable CARD extra.
					CardForRead mCardType = new CardForRead();
					mCardType.setCardCode(app.getCardId());
					mCardType.setCardNo(app.getCardNo());
					mCardType.setCardStatus(app.getCardStatus());
					mCardType.setIccid(app.getIccid());
					mCardType.setOverMoney(app.getOverMoney());
					mCardType.setTradeRecord(app.getTradeRecord());
					mCardType.setCardType(CardTypeEnum.NORMAL_CARD.getCardType());
					mCardType.setCardStationStatus(app.getFile08());
					Intent recordIntent = new Intent(QueryOverMoneyActivity.this,CardRecordActivity.class);
					recordIntent.putExtra(CardRecordActivity.CARD, mCardType);
					// ISOPEN is false only when the card status is 0; any other status lets the
					// record screen keep its recharge button.
					if(app.getCardStatus()==0){
						recordIntent.putExtra(CardRecordActivity.ISOPEN, false);
					}else{
						recordIntent.putExtra(CardRecordActivity.ISOPEN, true);						
					}				
					startActivity(recordIntent);
					// Finishing takes this screen off the back stack, so Back from the record
					// screen does not return here.
					QueryOverMoneyActivity.this.finish();									
					break;
				case 1:
					// Failure closes the channel, clears isCheck so the next tap is accepted, and
					// resets the progress bar.
					operater.closeChanel();
					isCheck=false;
					ToastUtil.showShort( "验卡失败", QueryOverMoneyActivity.this);
					progressbar.setProgress(0);
					break;
				case 11:
					// Progress messages carry an Integer in obj that is scaled by 10 and capped at
					// the maximum of 100; for example, 7 shows 70 and 12 shows 100.
					int pr = (Integer) msg.obj;
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setMax(100);
					if(pr*10<100){
						if (progressbar.getVisibility() == View.GONE) {
							progressbar.setVisibility(View.VISIBLE);
		    			}
		    			progressbar.setProgress(pr*10);
					}
					else
						progressbar.setProgress(100);
					break;
				default:
					break;
				}
			}
		};
	 @Override
	 protected void onStart() {
	 super.onStart();
	 }
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			
		}
	 public void BackClick(View v) {
			this.finish();
		}
}
