/*
 * Moves the remaining balance off a transit card over NFC. init takes the card from the launching
 * intent and sets up NFC. Each tech-discovered tag in onNewIntent can start checkCardThread, which
 * reads the card on a worker thread and reports through rechargeHandler. When the check succeeds
 * and the card number and balance pass, CardMoveMoney requests an order, DoHandler starts the card
 * trade for the returned order number, and rechargeHandler turns the trade outcome into a dialog.
 * The isCheck flag and the shared operater tie these steps together across the worker thread, the
 * handler and the response callbacks.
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
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.account.OrdersActivity;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.OneButtonTipsDialog;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanCard;
import com.bravelio.szt.plugins.model.SZTCard;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.NFCUtils;
import com.bravelio.szt.plugins.utils.card.PukaCardOperator;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 功能：转出余额界面
 * 名称：CardMoveMoneyActivity.java
 */
public class CardMoveMoneyActivity extends BaseActivity {
    /**
     * Extra key under which the caller must put the SZTCard; if that extra is absent, init
     * finishes the activity at once.
     */
    public static final String MOVE_CARD = "MOVE_CARD";

    @IocView(id = R.id.TitleText)
    TextView TitleText;
    private ProgressHUD progressDialog = null;
    /**
     * Last tag delivered by onNewIntent; checkCardThread receives it as a parameter rather than
     * reading this field.
     */
    private Tag tag; // 修改nfc状态使用的属性
    /**
     * Created on the worker thread in checkCardThread, then used on the main thread by
     * rechargeHandler and DoHandler to close the channel or send the trade; those paths run only
     * after a check has started.
     */
    private PukaCardOperator operater;// NFC业务类

    private NfcAdapter nfcAdapter;
    private NFCUtils nfcUtils;
    private BaseApplication app;
    /**
     * True while a check, order or trade is in progress, so onNewIntent ignores further taps; each
     * rejection or failure path resets it so the user can tap again, while the success path leaves
     * it set.
     */
    private boolean isCheck = false; // 验卡
    /**
     * Written by rechargeHandler: cleared on the failure codes 1 and 2, set on the unknown-status
     * code 9.
     */
    private boolean isCheckOnline = false;// 验卡订单查询是否成功
    public static final int requestCode = 11;
    /**
     * Passed to setResult when the user confirms the success dialog.
     */
    public static final int resultCode = 12;

    /**
     * 订单流水号
     */
    private String orderNo;
    /**
     * 等待显示的动画
     */
    @IocView(id = R.id.progressbar)
    ProgressBar progressbar;
    // 验卡动画
    @IocView(id = R.id.progressbar_check_c)
    ProgressBar progressbar_check_c;
    @IocView(id = R.id.wait_gif)
    ImageView wait_gif;
    /**
     * 等待界面动画
     */
    private AnimationDrawable animationDrawable = null;
    /**
     * 上传数据后等待显示
     */
    @IocView(id = R.id.wait_layout)
    LinearLayout wait_layout;
    /**
     * NFC贴卡界面
     */
    @IocView(id = R.id.read_card_layout)
    LinearLayout read_card_layout;

    @IocView(id = R.id.wait_Content)
    TextView wait_Content;
    /**
     * 手机背面图片
     */
    @IocView(id = R.id.nfc_image)
    ImageView nfc_image;

    /**
     * 后退
     */
    @IocView(id = R.id.bt_back, click = "BackClick")
    ImageView bt_back;

    /**
     * Card to move money from: its type decides whether a tag may be checked, and its number must
     * match the card that was read.
     */
    private SZTCard mSZTCard;// 用来存放当前操作卡的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after the layout is set because it writes to views in that layout.
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_card_move_money);
        app = (BaseApplication) getApplication();
        init();
        app.addActivity(this);
    }

    private void init() {
        Bundle b = getIntent().getExtras(); //得到传过来的bundle
        mSZTCard = (SZTCard) b.getSerializable(CardMoveMoneyActivity.MOVE_CARD); //读出bundle中的数据

        if (mSZTCard != null) {
            TitleText.setText(R.string.card_move);
            // Started only once an order number arrives, and stopped in onDestroy.
            animationDrawable = (AnimationDrawable) wait_gif.getBackground();
            wait_Content.setText("小淘正在拼命为您转出余额，请稍候。");
            // Only normal cards show the phone-back picture: a saved remote URL is loaded through
            // ImageLoader, otherwise the bundled drawable is used.
            if (mSZTCard.getCardType() == CardTypeEnum.NORMAL_CARD.getCardType()) {
                if (StringUtil.isNotEmpty(AppSaveConfig.getPhoneNfcImageUrl())) {
                    ImageLoaderConfiguration configuration = AppConfig.getImageLoaderConfiguration(this).build();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The loader is initialised here, just before its first display call.
                    imageLoader.init(configuration);
                    imageLoader.displayImage(AppSaveConfig.getPhoneNfcImageUrl(), nfc_image, AppConfig.getDisplayImageOptions());
                } else {
                    nfc_image.setBackgroundResource(R.drawable.shouji);
                }
            }
            intNFC();
        } else {
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void intNFC() {
        nfcUtils = new NFCUtils(this);
        // getDefaultAdapter returns null on devices without NFC; that value is passed as is to
        // CheckNFC.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcUtils.CheckNFC(nfcAdapter);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction(); // 当前的意图状态
        LogUtil.printLog("onNewIntent", action);

        // Only tech-discovered intents are handled; other actions are only logged.
        if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            // 设定只允许处理该APP范围内的其中几种特殊action，过滤掉那些action标记为NDEF种的intent
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // A new check starts only when none is running, a tag is present and the card is a
            // normal card; otherwise the user sees the check-failed toast, unless a check is
            // already running, in which case nothing happens.
            if (!isCheck) {
                if (tag != null && mSZTCard.getCardType() == CardTypeEnum.NORMAL_CARD.getCardType()) {
                    isCheck = true;
                    checkCardThread(tag);
                } else {
                    ToastUtil.showShort("验卡失败", this);
                }
            }
        }
    }

    /**
     * Builds the order request from the saved phone number and token, the card number, the card
     * type as text, business type "3" and the card balance held by app, with DoHandler receiving
     * the reply.
     */
    private void CardMoveMoney(SZTCard mSZTCard) {
        RequestBeanCard cardMoveMoneyBean = new RequestBeanCard();
        // Reloads saved settings first so the static phone number and token reflect the stored
        // login.
        AppSaveConfig.readAppConfig();
        cardMoveMoneyBean.setmMobile(AppSaveConfig.phoneNum);
        cardMoveMoneyBean.setmToken(AppSaveConfig.userToken);
        cardMoveMoneyBean.setmCardNo(mSZTCard.getCardNo());
        cardMoveMoneyBean.setmCardType(mSZTCard.getCardType() + "");
        cardMoveMoneyBean.setmBusiType("3");
        cardMoveMoneyBean.setmOrderMoney(app.getOverMoney());
        UserControl.newInstance().CardMoveMoney(cardMoveMoneyBean, DoHandler);
    }

    /**
     * 验卡
     */
    private void checkCardThread(final Tag tag) {
        // Card I/O runs off the main thread. It posts 3 when the check passes and 4 when the
        // channel cannot open or an exception is thrown; when PukaRechargeCheck returns false,
        // this thread posts nothing.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A fresh operator is made for every check, holding this handler, the application
                // and the tag.
                operater = new PukaCardOperator(rechargeHandler, app, tag);
                try {
                    if (operater.openChanel()) {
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

    @SuppressWarnings("deprecation")
    private Handler rechargeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 trade success, 1 and 2 trade failure, 9 unknown result, 3 and 4 check
            // result, 8 and 11 progress steps, 6 and 7 logged only.
            switch (msg.what) {
                case 0:// 交易成功
                    LogUtil.printLog("交易成功", "=====>");
                    progressbar.setProgress(100);
                    showSuccessDialog();
                    break;
                case 1:// 交易失败
                    isCheckOnline = false;
                    LogUtil.printLog("交易重试", "=====>");
                    progressbar.setProgress(100);
                    showFailureDialog();
                    break;
                case 2:
                    isCheckOnline = false;
                    LogUtil.printLog("交易失败", "=====>");
                    progressbar.setProgress(100);
                    showFailureDialog();
                    break;
                case 3:// 验卡成功
                    progressbar_check_c.setVisibility(View.INVISIBLE);
                    LogUtil.printLog("验卡成功", "=====>");
                    //判断钱包卡卡号和当前操作卡是否一致，一致则继续执行
                    if (app.getCardNo().equals(mSZTCard.getCardNo())) {
                        // 余额为0或不低于200元时不允许转移
                        if (Integer.valueOf(app.getOverMoney()) == 0) {
                            operater.closeChanel();
                            ToastUtil.showShort("很抱歉，卡内余额为0元，无法操作，谢谢！", CardMoveMoneyActivity.this);
                            isCheck = false;
                            break;
                        }
                        if (Integer.valueOf(app.getOverMoney()) >= 20000) {
                            operater.closeChanel();
                            ToastUtil.showShort("很抱歉，仅支持200元以下余额转移。", CardMoveMoneyActivity.this);
                            isCheck = false;
                            break;
                        }
                        // All checks passed: the order request goes out while isCheck stays true,
                        // so taps are ignored until the request or trade resolves.
                        CardMoveMoney(mSZTCard);
                    } else {
                        operater.closeChanel();
                        isCheck = false;
                        ToastUtil.showShort("卡片不一致！", CardMoveMoneyActivity.this);
                    }

                    break;
                case 4:// 验卡失败
                    isCheck = false;
                    progressbar_check_c.setProgress(0);
                    operater.closeChanel();
                    showToast(R.string.check_card_fail);
                    break;
                case 6:// 验卡交易成功
                    LogUtil.printLog("验卡成功", "=====>");
                    break;
                case 7:// 验卡交易失败
                    LogUtil.printLog("验卡失败", "=====>");
                    break;
                case 8:// 进度条
                    // Progress arrives as steps scaled by ten: 4 becomes 40 percent, and 10 or
                    // more is capped at 100. The bar is shown if it was gone.
                    int pr = (Integer) msg.obj;
                    progressbar.setMax(100);
                    if (pr * 10 < 100) {
                        if (progressbar.getVisibility() == View.GONE) {
                            progressbar.setVisibility(View.VISIBLE);
                        }
                        progressbar.setProgress(pr * 10);
                    } else {
                        progressbar.setProgress(100);
                    }
                    break;
                case 11:// 验卡进度条
                    int prC = (Integer) msg.obj;
                    // The check bar is made visible before it is updated, using the same
                    // ten-per-step scale as code 8.
                    progressbar_check_c.setVisibility(View.VISIBLE);
                    progressbar_check_c.setMax(100);
                    if (prC * 10 < 100) {
                        if (progressbar_check_c.getVisibility() == View.GONE) {
                            progressbar_check_c.setVisibility(View.VISIBLE);
                        }
                        progressbar_check_c.setProgress(prC * 10);
                    } else {
                        progressbar_check_c.setProgress(100);
                    }
                    break;
                case 9:
                    // Unknown outcome: the dialog sends the user to the order list to confirm the
                    // result.
                    isCheckOnline = true;
                    LogUtil.printLog("未知状态", "=====>");
                    progressbar.setProgress(100);
                    showExceptionDialog();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 生成订单返回
     */
    private SimpleResponseHandler DoHandler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(CardMoveMoneyActivity.this, getString(R.string.progress_loading), true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        protected void onResponse(JSONObject data) {
            super.onResponse(data);
            if (data != null) {
                // The order number comes from the nested "data" object. A non-empty number
                // switches to the waiting layout and sends the trade with the full balance parsed
                // as an int; an empty one resets isCheck and closes the channel.
                JSONObject showData = data.optJSONObject("data");
                orderNo = showData.optString("orderNo");
                if (StringUtil.isNotEmpty(orderNo)) {
                    // 开始转出
                    wait_Content.setText(Html.fromHtml(getString(R.string.tips_text_card_money_remove_ing, AmountUtils.changeF2Y(app.getOverMoney()))));
                    wait_layout.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    read_card_layout.setVisibility(View.GONE);
                    operater.sendPukaTrade("00",
                            "803710",
                            Integer.parseInt(app.getOverMoney()), orderNo);
                } else {
                    isCheck = false;
                    operater.closeChanel();
                    ToastUtil.showShort("订单生成失败", CardMoveMoneyActivity.this);
                }
            } else {
                // A null response only closes the channel.
                operater.closeChanel();
            }
        }

        @Override
        protected void onError(JSONObject response) {
            // Closes the channel and re-enables checking; the server-error toast appears only for
            // a null response, then the base handler runs.
            operater.closeChanel();
            isCheck = false;
            if (response == null) {
                ToastUtil.showShort(CardMoveMoneyActivity.this, R.string.toast_server_exceptions);
            }
            super.onError(response);
        }

        @Override
        protected void onFailureTips(String msg) {
            super.onFailureTips(msg);
            // Re-enables checking after a failure message so the next tap can retry.
            isCheck = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation is null when the card extra was missing, because init finished early.
        if (animationDrawable != null)
            animationDrawable.stop();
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

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 后退
     */
    public void BackClick(View v) {
        // Bound to bt_back through the click attribute of its IocView annotation.
        finish();
    }

    /**
     * A non-cancelable dialog; its only button opens OrdersActivity and closes this screen.
     */
    private void showExceptionDialog() {
        OneButtonTipsDialog dialog = new OneButtonTipsDialog(this, R.style.guideDialog, " 很抱歉，余额转移异常，请至我的订单中确认该笔订单转出结果。", "转移异常", getString(R.string.ensure), new OneButtonTipsDialog.BtnCallBack() {
            @Override
            public void buttonEvent() {
                Intent intentMyOrder = new Intent(CardMoveMoneyActivity.this, OrdersActivity.class);
                startActivity(intentMyOrder);
                CardMoveMoneyActivity.this.finish();

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A non-cancelable dialog whose button only closes this screen.
     */
    private void showFailureDialog() {
        OneButtonTipsDialog dialog = new OneButtonTipsDialog(this, R.style.guideDialog, " 很抱歉，余额转移失败。", "转移失败", getString(R.string.ensure), new OneButtonTipsDialog.BtnCallBack() {
            @Override
            public void buttonEvent() {
                CardMoveMoneyActivity.this.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The message shows the moved balance formatted by AmountUtils; confirming returns resultCode
     * with the launching intent and closes the screen.
     */
    private void showSuccessDialog() {
        OneButtonTipsDialog dialog = new OneButtonTipsDialog(this, R.style.guideDialog, getString(R.string.tips_text_card_money_remove_su, AmountUtils.changeF2Y(app.getOverMoney())), "转出成功！", getString(R.string.ensure), new OneButtonTipsDialog.BtnCallBack() {
            @Override
            public void buttonEvent() {
                setResult(resultCode, getIntent());   // 返回上个页面
                CardMoveMoneyActivity.this.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


}
