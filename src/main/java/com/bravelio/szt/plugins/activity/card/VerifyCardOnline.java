/*
 * Checks a tapped NFC card against a move order and then starts an online card trade for it. init
 * reads the order from the "MOVE_ORDER" extra, prepares the waiting animation and picture, and
 * checks NFC through NFCUtils. onNewIntent accepts a discovered tag for normal-card orders and
 * starts checkCardThread, which opens a PukaCardOperator channel on a worker thread. The worker
 * reports back through message codes to rechargeHandler on the main thread. isCheck gates the
 * steps: a tag is taken only while isCheck is false, and the failure paths set it back to false so
 * the user can tap again. Codes 0, 1, 2 and 9 end the page with resultCode.
 */
package com.bravelio.szt.plugins.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.NFCUtils;
import com.bravelio.szt.plugins.utils.card.PukaCardOperator;
import com.bravelio.szt.plugins.view.ioc.IocView;

public class VerifyCardOnline extends BaseActivity {

	/**
	 * The Intent extra key that callers must use for the order; its value is "MOVE_ORDER".
	 */
	public static final String MOVE_CARD = "MOVE_ORDER";
	public final static int requestCode = 25;
	/**
	 * Set by finishResult for each of codes 0, 1, 2 and 9, so the caller gets the same code
	 * whatever the outcome.
	 */
	public final static int resultCode = 26;
	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	@IocView(id = R.id.progressbar_check_c)
	ProgressBar progressbar_check_c;
	@IocView(id = R.id.progressbar)
	ProgressBar progressbar;
	@IocView(id = R.id.read_card_layout)
	LinearLayout read_card_layout;
	@IocView(id = R.id.wait_layout)
	LinearLayout wait_layout;
	@IocView(id = R.id.wait_gif)
	ImageView wait_gif;
	@IocView(id = R.id.wait_Content)
	TextView wait_Content;
	@IocView(id = R.id.nfc_image)
	ImageView nfc_image;

	private BaseApplication app;
	private Tag tag;
	private AnimationDrawable animationDrawable = null;

	/**
	 * Set when a tag is accepted and cleared by code 4 or by a card mismatch; while true, further
	 * tags are ignored.
	 */
	private boolean isCheck = false;
	private MyOrderInfo myOrder;//搬卡提交的数据

	private NFCUtils nfcUtils;
	private NfcAdapter nfcAdapter;
	/**
	 * Created on the worker thread in checkCardThread and later used on the main thread by handler
	 * cases 3 and 4.
	 */
	private PukaCardOperator operater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_card_move_money);
		this.app = (BaseApplication) this.getApplication();
		init();
		this.app.addActivity(this);
	}

	private void init() {
		myOrder = (MyOrderInfo) getIntent().getExtras().getSerializable(
				MOVE_CARD);
		if (myOrder == null) {
			finish();
			return;
		}

		TitleText.setText(R.string.card_verify);
		// The cast requires wait_gif's background to be an AnimationDrawable; it is started in
		// case 3 and stopped in onDestroy.
		animationDrawable = (AnimationDrawable) wait_gif.getBackground();
		wait_Content.setText("小淘正在查询你的交易结果，请稍候。");

		// Only normal-card orders show the NFC position picture: it comes from the saved URL
		// through ImageLoader, or from the built-in drawable when no URL is saved.
		if (myOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD.getCardType()) {
			// 获取手机NFC可读取的图片地址
			if (StringUtil.isNotEmpty(AppSaveConfig.getPhoneNfcImageUrl())) {
				ImageLoaderConfiguration configBanner = AppConfig
						.getImageLoaderConfiguration(this).build();
				ImageLoader loader = ImageLoader.getInstance();
				loader.init(configBanner);
				loader.displayImage(AppSaveConfig.getPhoneNfcImageUrl(),
						nfc_image, AppConfig.getDisplayImageOptions());
			} else {
				nfc_image.setBackgroundResource(R.drawable.shouji);
			}

		}

		intNFC();
	}

	@SuppressLint("NewApi")
	private void intNFC() {
		nfcUtils = new NFCUtils(VerifyCardOnline.this);
		// getDefaultAdapter returns null on devices without NFC; the adapter is handed to
		// NFCUtils.CheckNFC either way.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		nfcUtils.CheckNFC(nfcAdapter);
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		LogUtil.printLog("onNewIntent", action);
		// Only tech-discovered intents are handled; the tag field is overwritten even while a
		// check is running.
		if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// While a check or trade is running, new taps are ignored without a message; a null
			// tag or a non-normal order shows a failure toast instead.
			if (!isCheck) {
				if (tag != null
						&& myOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD
								.getCardType().intValue()) {
					isCheck = true;
					checkCardThread(tag);
				} else {
					ToastUtil.showShort("验卡失败");
				}
			}
		}
	}

	/**
	 * 验卡线程
	 */
	private void checkCardThread(final Tag tag) {
		// Card I/O runs off the main thread. Code 3 is posted when the check passes, and code 4
		// when the channel fails to open or an exception is thrown. A false check posts nothing
		// here, although the operator holds rechargeHandler and can post its own codes.
		new Thread(new Runnable() {
			public void run() {
				operater = new PukaCardOperator(rechargeHandler,
						app, tag);
				try {
					if (operater.openChanel()) {
						// 验卡流程
						if (operater.PukaRechargeCheck(true)) {
							rechargeHandler.sendEmptyMessage(3);
						}
					} else {
						rechargeHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					rechargeHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/** 充值线程Handler */
	private Handler rechargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Codes 0, 1, 2 and 9 differ only in the log text; each fills the bar and returns
			// resultCode.
			case 0:
				LogUtil.printLog("交易成功", "=====>");
				progressbar.setProgress(100);
				finishResult();
				break;
			case 1:
				LogUtil.printLog("交易重试", "=====>");
				progressbar.setProgress(100);
				finishResult();
				break;
			case 2:
				LogUtil.printLog("交易失败", "=====>");
				progressbar.setProgress(100);
				finishResult();
				break;
			case 9:
				LogUtil.printLog("未知状态", "=====>");
				progressbar.setProgress(100);
				finishResult();
				break;
			case 11:
				// The value in obj is scaled by ten and capped at 100, for example 7 gives 70 and
				// 12 gives 100.
				int pr = (Integer) msg.obj;
				progressbar_check_c.setVisibility(View.VISIBLE);
				progressbar_check_c.setMax(100);
				if (pr * 10 < 100) {
					if (progressbar_check_c.getVisibility() == View.GONE) {
						progressbar_check_c.setVisibility(View.VISIBLE);
					}
					progressbar_check_c.setProgress(pr * 10);
				} else {
					progressbar_check_c.setProgress(100);
				}
				break;
			case 4:
				// Resets the check bar, closes the channel and clears isCheck so that the next tap
				// starts a new check.
				progressbar_check_c.setProgress(0);
				operater.closeChanel();
				isCheck = false;
				showToast(R.string.check_card_fail);
				break;
			case 3:
				progressbar_check_c.setVisibility(View.INVISIBLE);
				LogUtil.printLog("验卡成功", "=====>");
				// The card number held by app must equal the order's card number before the trade
				// starts. The channel is opened again and sendPukaTradeOnline is called with "00",
				// the order money narrowed by an int cast, and the order number.
				if (app.getCardNo()
						.equals(myOrder.getOrderCardNumber())) {
					wait_layout.setVisibility(View.VISIBLE);
					animationDrawable.start();
					read_card_layout.setVisibility(View.GONE);
					// 进入充值流程
					operater.openChanel();
					operater.sendPukaTradeOnline("00",
							(int) myOrder.getOrderMoney(),
							myOrder.getOrderNumber());
				} else {
					operater.closeChanel();
					isCheck = false;
					ToastUtil.showShort("卡片不一致！");
				}
				break;
			case 8:
				// Trade progress uses the same ten-times scaling and cap as case 11, and the bar
				// is shown if it was GONE.
				int pro = (Integer) msg.obj;
				progressbar.setMax(100);
				if (pro * 10 < 100) {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(pro * 10);
				} else {
					progressbar.setProgress(100);
				}
				break;
			case 6:
				LogUtil.printLog("验卡成功", "=====>");
				break;
			case 7:
				LogUtil.printLog("验卡失败", "=====>");
				break;
			default:
				break;
			}
		}
	};

	// 结束充值
	private void finishResult() {
		setResult(resultCode);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The animation is null when init finished early because no order was passed.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void BackClick(View v) {
		finish();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		super.onPause();
	}
}
