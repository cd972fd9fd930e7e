/*
 * Runs an NFC top-up, or a check-only pass, for the transit-card order that arrives in the
 * starting Intent. onCreate reads the order and sets up the screen and NFC, and onNewIntent takes
 * each tapped tag. For a normal card it starts a background check through PukaCardOperator, which
 * reports back to rechargeHandler with integer message codes. The handler updates the progress
 * bars, starts the trade and opens a success or failure screen with the order. isCheck and
 * isConsume are shared between taps and handler cases and keep a check or a debit from starting
 * twice.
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
import android.widget.RelativeLayout;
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

public class RechargeReadCardActivity extends BaseActivity {

	/**
	 * Extras key for the MyOrderInfo. The same key carries the updated order on to the result
	 * activities.
	 */
	public static final String RECHARGE_ORDER = "RECHARGE_ORDER";

	/**
	 * True from the moment a check thread starts. Only case 4 and the wrong-card branch of case 3
	 * set it back to false.
	 */
	private boolean isCheck = false;
	/**
	 * Set once a trade request is sent and cleared by the outcome cases 0, 1, 2 and 9. In the
	 * recharge branch it stops a second debit.
	 */
	private boolean isConsume = false;

	@IocView(id = R.id.progressbar)
	ProgressBar progressbar;
	@IocView(id = R.id.progressbar_check_c)
	ProgressBar progressbar_check_c;
	@IocView(id = R.id.wait_layout)
	LinearLayout wait_layout;
	@IocView(id = R.id.wait_Content)
	TextView wait_Content;
	@IocView(id = R.id.wait_gif)
	ImageView wait_gif;
	/**
	 * Taken from wait_gif in init and stopped in onDestroy. It stays null when init finishes early
	 * because there is no order.
	 */
	private AnimationDrawable animationDrawable = null;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	@IocView(id = R.id.card_recharge_process_layout)
	LinearLayout layout_card_recharge_process;
	@IocView(id = R.id.recharge_process_one)
	ImageView process_one;
	@IocView(id = R.id.recharge_process_two)
	ImageView process_two;
	@IocView(id = R.id.recharge_process_three)
	ImageView process_three;
	@IocView(id = R.id.recharge_process_tv_one)
	TextView process_tv_one;
	@IocView(id = R.id.recharge_process_tv_two)
	TextView process_tv_two;
	@IocView(id = R.id.recharge_process_tv_three)
	TextView process_tv_three;
	@IocView(id = R.id.nfc_image)
	ImageView nfc_image;

	@IocView(id = R.id.read_card_layout)
	RelativeLayout read_card_layout;

	private NfcAdapter nfcAdapter;
	private NFCUtils nfcUtils;
	private Tag tag;
	/**
	 * Created on the worker thread in checkCardThread and then used by handler cases on the main
	 * thread. It is null until the first check starts.
	 */
	private PukaCardOperator pukaOperater;

	private BaseApplication app;
	// 订单信息
	private MyOrderInfo rechargeOrder;
	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_recharge_read_card);
		this.app = (BaseApplication) getApplication();
		init();
		app.addActivity(this);
	}

	private void init() {
		bt_back.setVisibility(View.GONE);
		intNFC();
		// If the extra is missing, the activity finishes and the else branch skips all UI setup
		// for the order.
		rechargeOrder = (MyOrderInfo) getIntent().getExtras().getSerializable(RECHARGE_ORDER);// 获取到订单信息
		if (rechargeOrder == null) {
			finish();
		} else {
			// Retry type "03" marks a check-only order. Case 3 of the handler branches on the same
			// value.
			if (StringUtil.isNotEmpty(rechargeOrder.getRetryType()) && rechargeOrder.getRetryType().equals("03")) {
				TitleText.setText(R.string.card_verify);
			} else {
				TitleText.setText(R.string.card_recharge);
			}
			animationDrawable = (AnimationDrawable) wait_gif.getBackground();
			// Only normal cards get the step strip and the phone NFC hint image. onNewIntent also
			// turns away tags for any other card type.
			if (rechargeOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD.getCardType()) {// 普通卡
				// 流程显示
				layout_card_recharge_process.setVisibility(View.VISIBLE);
				setProcess(3);
				// 显示手机的nfc下图示图片
				if (StringUtil.isNotEmpty(AppSaveConfig.getPhoneNfcImageUrl())) {
					// The global ImageLoader is set up here, just before the configured hint image
					// is shown. With no URL, a bundled drawable is used instead.
					ImageLoaderConfiguration config = AppConfig.getImageLoaderConfiguration(this).build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(config);
					imageLoader.displayImage(AppSaveConfig.getPhoneNfcImageUrl(), nfc_image, AppConfig.getDisplayImageOptions());
				} else {
					nfc_image.setBackgroundResource(R.drawable.shouji);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void intNFC() {
		nfcUtils = new NFCUtils(this);// 实例一个工具类 用于获取NFC标签
		nfcAdapter = NfcAdapter.getDefaultAdapter(this); // 获取NFC适配器对象
		// NfcAdapter.getDefaultAdapter returns null on devices without NFC. CheckNFC receives that
		// value as it is.
		nfcUtils.CheckNFC(nfcAdapter);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();
		LogUtil.printLog("onNewIntent", action);
		// Only tech-discovered dispatches are handled. Other actions are logged and then ignored.
		if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// isCheck is set once a check thread starts, so further taps are ignored until case 4
			// clears it after a failed check, or case 3 after a card that is not the order's.
			if (!isCheck) {// 还没开始校验
				if (tag != null && rechargeOrder.getOrderSztType() == CardTypeEnum.NORMAL_CARD.getCardType()) {
					checkCardThread(tag);
					// Setting the flag after start() is fine, because the thread's result is
					// handled on the main looper only after this method returns.
					isCheck = true;
				} else {// 无标签或非普通卡
					ToastUtil.showShort(" 验卡失败", RechargeReadCardActivity.this);
				}
			}
		}
	}

	/**
	 * The card is read off the main thread. A channel that fails to open, or any exception, posts
	 * 4. A passed check posts 3, and a check that returns false posts nothing from here.
	 */
	private void checkCardThread(final Tag tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				pukaOperater = new PukaCardOperator(rechargeHandler, app, tag);
				try {
					if (pukaOperater.openChanel()) {
						if (pukaOperater.PukaRechargeCheck(true)) {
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

	/**
	 * Built on the main thread along with the activity, so every case below runs on the main
	 * looper and can touch views directly.
	 */
	private Handler rechargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent;// 交易结果界面
			switch (msg.what) {
			case 3:// 验卡成功
				progressbar_check_c.setVisibility(View.INVISIBLE);
				LogUtil.printLog("验卡成功", "=====>");
				read_card_layout.setVisibility(View.GONE);
				wait_layout.setVisibility(View.VISIBLE);
				AnimationDrawable animationDrawable = (AnimationDrawable) wait_gif.getBackground();
				animationDrawable.start();
				// Check-only path. If the tapped card matches the order's card number and the
				// amount is nonzero, an online trade is sent with type "00". A zero amount just
				// closes the channel. A different card restores the tap screen and clears isCheck
				// so the next tap is checked again.
				if ("03".equals(rechargeOrder.getRetryType())) {// 只需要验卡
					// 卡号判断
					if (rechargeOrder.getOrderCardNumber().equals(app.getCardNo())) {
						wait_Content.setText("小淘正在查询你的充值结果，请稍等。");
						if (rechargeOrder.getOrderMoney() != 0) {
							pukaOperater.sendPukaTradeOnline("00", (int) rechargeOrder.getOrderMoney(),
									rechargeOrder.getOrderNumber());
							isConsume = true;
						} else {// 金额为0时关闭通道
							pukaOperater.closeChanel();
						}
					} else {
						pukaOperater.closeChanel();
						ToastUtil.showShort("请使用原交易卡");
						wait_layout.setVisibility(View.GONE);
						read_card_layout.setVisibility(View.VISIBLE);
						isCheck = false;
					}
				} else {// 充值
					// Recharge path. The order is stamped with the card number read by the app and
					// the normal card type before any trade is sent.
					rechargeOrder.setOrderCardNumber(app.getCardNo());
					rechargeOrder.setOrderSztType(CardTypeEnum.NORMAL_CARD.getCardType());
					if (rechargeOrder.getOrderMoney() != 0) {
						// app.getOverMoney() is parsed with Integer.valueOf, and the order amount
						// is cast to int, which truncates any fraction. The trade is sent only
						// when no debit has started yet and checkOverMoney approves.
						if (!isConsume
								&& nfcUtils.checkOverMoney(Integer.valueOf(app.getOverMoney()), (int) rechargeOrder.getOrderMoney())) {
							pukaOperater.sendPukaTrade(rechargeOrder.getRetryType(), "801110",
									(int) rechargeOrder.getOrderMoney(), rechargeOrder.getOrderNumber());
							isConsume = true;
						} else {
							// Either the limit check refused or a debit was already sent. The
							// channel is closed and case 5 shows the over-limit failure screen.
							pukaOperater.closeChanel();
							// 超额或者已成功扣款了
							rechargeHandler.sendEmptyMessage(5);
						}
					} else {
						// 0元充值不做处理
						pukaOperater.closeChanel();
					}
				}
				break;
			// Over-limit outcome. It forwards the order with result state 2 and a fixed error
			// code.
			case 5:// 超额
				intent = new Intent(RechargeReadCardActivity.this, RechargeResultFailureActivity.class);
				rechargeOrder.setResultErrorCode("错误码:00050001");
				rechargeOrder.setResultState(2);// 失败原因 2 超额
				Bundle bundleFail = new Bundle();
				bundleFail.putSerializable(RECHARGE_ORDER, rechargeOrder);
				intent.putExtras(bundleFail);
				startActivity(intent);
				finish();
				break;
			// Resets the check bar, closes the channel and clears isCheck so that tapping the card
			// again retries the check.
			case 4:// 验卡失败
				progressbar_check_c.setProgress(0);
				pukaOperater.closeChanel();
				LogUtil.printLog("验卡失败", "=====>");
				showToast(R.string.check_card_fail);
				isCheck = false;

				break;
			// msg.obj holds an Integer step, scaled by ten on a 0–100 bar. For example, step 7
			// gives 70, and step 10 or more is capped at 100.
			case 8:// 交易进度
				int pr = (Integer) msg.obj;
				progressbar.setMax(100);
				if ((pr * 10) < 100) {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(pr * 10);
				} else {
					progressbar.setProgress(100);
				}
				break;

			// Same scaling as case 8, but for the card-check bar, which is always made visible
			// first.
			case 11:// 验卡进度
				int pr_c = (Integer) msg.obj;
				progressbar_check_c.setVisibility(View.VISIBLE);
				progressbar_check_c.setMax(100);
				if ((pr_c * 10) < 100) {
					if (progressbar_check_c.getVisibility() == View.GONE) {
						progressbar_check_c.setVisibility(View.VISIBLE);
					}
					progressbar_check_c.setProgress(pr_c * 10);
				} else {
					progressbar_check_c.setProgress(100);
				}
				break;
			// Load progress on a 0–2000 scale. For example, step 150 gives 1500, and step 200 or
			// more is capped at 2000.
			case 10:// 圈存
				int loadStep = (Integer) msg.obj;
				progressbar.setMax(2000);
				if ((loadStep * 10) < 2000) {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(loadStep * 10);
				} else {
					progressbar.setProgress(2000);
				}
				break;
			// Success. It broadcasts "RECHARGE_TAG" with the card type, clears isConsume and opens
			// the success screen with the order.
			case 0:
				progressbar.setProgress(100);
				LogUtil.printLog("交易成功", "=====>");
				Intent freshIntent = new Intent("RECHARGE_TAG");
				freshIntent.putExtra("CARD_TYPE", rechargeOrder.getOrderSztType());
				sendBroadcast(freshIntent);
				isConsume = false;
				Intent intentCard = new Intent(RechargeReadCardActivity.this, RechargeResultSucceedActivity.class);
				intentCard.putExtra(RECHARGE_ORDER, rechargeOrder);
				startActivity(intentCard);
				finish();
				break;
			// Failure. The text of msg.obj becomes the error code and the result state is 1.
			case 2:
				progressbar.setProgress(100);
				isConsume = false;
				LogUtil.printLog("交易失败", "=====>");
				intent = new Intent(RechargeReadCardActivity.this, RechargeResultFailureActivity.class);
				rechargeOrder.setResultErrorCode(msg.obj.toString());
				rechargeOrder.setResultState(1);// 失败原因
				Bundle bundle = new Bundle();
				bundle.putSerializable(RECHARGE_ORDER, rechargeOrder);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			// Although logged as a retry, it sends the order to the same failure screen with the
			// same state 1 as case 2.
			case 1:
				progressbar.setProgress(100);
				isConsume = false;
				LogUtil.printLog("交易重试", "=====>");
				intent = new Intent(RechargeReadCardActivity.this, RechargeResultFailureActivity.class);
				rechargeOrder.setResultErrorCode(msg.obj.toString());
				rechargeOrder.setResultState(1);// 失败原因
				Bundle bundlefail = new Bundle();
				bundlefail.putSerializable(RECHARGE_ORDER, rechargeOrder);
				intent.putExtras(bundlefail);
				startActivity(intent);
				finish();
				break;
			// Failure with result state 4. Unlike cases 1 and 2, it leaves the progress bar as it
			// is.
			case 9:
				isConsume = false;
				LogUtil.printLog("交易失败", "=====>");
				intent = new Intent(RechargeReadCardActivity.this, RechargeResultFailureActivity.class);
				rechargeOrder.setResultErrorCode(msg.obj.toString());
				rechargeOrder.setResultState(4);// 失败原因
				Bundle bund = new Bundle();
				bund.putSerializable(RECHARGE_ORDER, rechargeOrder);
				intent.putExtras(bund);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// This guard is needed because the field stays null when init returned early without an
		// order.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		super.onDestroy();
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

	/**
	 * Bound as the click handler of bt_back through IocView. init hides that button.
	 */
	public void BackClick(View v) {
		finish();
	}

	/**
	 * 设置当前的页面流程
	 * 
	 * @param process
	 *            高亮的流程步骤 1-3
	 */
	private void setProcess(int process) {
		// All three steps are first reset to inactive, then only the requested one is highlighted.
		// Any value outside 1–3 leaves every step inactive.
		process_one.setBackgroundResource(R.drawable.card_recharge_process_bg);
		process_two.setBackgroundResource(R.drawable.card_recharge_process_bg);
		process_three.setBackgroundResource(R.drawable.card_recharge_process_bg);

		process_tv_one.setTextColor(getResources().getColor(R.color.hint_color));
		process_tv_two.setTextColor(getResources().getColor(R.color.hint_color));
		process_tv_three.setTextColor(getResources().getColor(R.color.hint_color));

		if (process == 1) {
			process_one.setBackgroundResource(R.drawable.card_recharge_process);
			process_tv_one.setTextColor(getResources().getColor(R.color.szt_blue));
		}
		if (process == 2) {
			process_two.setBackgroundResource(R.drawable.card_recharge_process);
			process_tv_two.setTextColor(getResources().getColor(R.color.szt_blue));
		}
		if (process == 3) {
			process_three.setBackgroundResource(R.drawable.card_recharge_process);
			process_tv_three.setTextColor(getResources().getColor(R.color.szt_blue));
		}
	}
}
