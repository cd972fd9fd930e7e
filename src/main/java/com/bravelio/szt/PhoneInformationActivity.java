/*
 * Shows the details of one recharge order, fetched by order number, and offers follow-up actions:
 * querying an in-progress recharge, refunding or cancelling, paying a pending order again, and
 * retrying a recharge. onCreate reads intent extras and calls getOrderDetails. Its callback stores
 * the reply in the static datas and posts code 1 to handler, which fills the views and picks which
 * panels show. Every network callback sets fields such as msgStr and posts a what code to one of
 * four Handlers rather than touching views itself. After a payment succeeds, getOrderStatic polls
 * every two seconds until the server reports status 3, and then handler case 7 moves on to
 * UserLoginActivity.
 */
package com.bravelio.szt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.bravelio.szt.plugins.model.BestPayInfo;
import com.bestpay.android.msp.CryptTool;
import com.bestpay.android.msp.Util;
import com.bestpay.plugin.Plugin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.MessageInfo;
import com.bravelio.szt.bean.OrderDetailsInfo;
import com.bravelio.szt.bean.OrderNoInfo;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most button handlers read the static datas, so they rely on the details request having completed
 * first; againOnclick is the only one that checks datas for null.
 */
public class PhoneInformationActivity extends BaseActivity {

    private TextView order_num, pay_way, pay_time, pay_static, pay_money, pay_card_number, found_time, map_txvTitle;
    private TextView money_textView, static_textView, qurey_tip;
    private LinearLayout recharge_query_fl, recharge_default_fl, recharge_unknow_fl;
    private Button again_btn, drawback_btn, goonpay_btn, qurey_status_btn, help_btn;
    private LinearLayout defalute_ll, goonpay_ll, cue_ll;
    /**
     * Set from datas.getSztNO() in handler case 1, and compared in checkSWP against the ID read
     * from the SIM card.
     */
    private String cardID;
    /**
     * Sent as the "mobile" field by sendQueryRequest; it stays null until handler case 1 has run.
     */
    private String sztNo;
    private WeightUtil.HoldingDialog mHoldingDialog;
    private MyApplication myApp;
    /**
     * Assigned in onCreate so that other screens can reach or finish this activity through the
     * class.
     */
    public static PhoneInformationActivity INSTANCE;
    /**
     * Holds the most recently serialized request body from sendQueryRequest, getOrderDetails or
     * getOrderStatic.
     */
    String json;
    /**
     * what codes for mBHandler, posted by the background order thread in Bestpay.
     */
    static final int ORDER_SUCCESS = 0;
    static final int ORDER_FAIL = -1;
    /**
     * Static and overwritten from the intent in every onCreate, so every request built here uses
     * the order of the most recently created instance.
     */
    public static String orderNo;
    /**
     * Filled from the order details; value 1 selects the SubmitOrderActivity paths in
     * againOnclick, onActivityResult and mHandler, while other values go through UserLoginActivity
     * or order polling.
     */
    public static int sztType;
    /**
     * type starts at -1, becomes 0 for the failed layouts and 1 for the pending-payment layout;
     * repayment sends it as "type", and handler case 4 disables goonpay_btn only when it is 1.
     */
    private int status, type = -1;
    private boolean mBillPay = false;
    /**
     * -1000000 is the default read from the intent, meaning the extra was absent; btnFlag defaults
     * to -2, where 0 changes back navigation and -1 makes againOnclick also close
     * PukaDepositSuccessActivity.
     */
    private int AppRst, MyorderListAppRst, btnFlag;
    /**
     * Static copy of the last successful details reply, written by _pcbOrderDetails before it
     * posts code 1.
     */
    public static OrderDetailsInfo datas;
    /**
     * msgStr carries the server's text for handler cases 3, 4 and 5; weixinMsg carries the text
     * shown by whandler case 2.
     */
    private String msgStr, weixinMsg;
    /**
     * Read from the intent with default 0 and only forwarded as the "totalAmount" extra; requests
     * use datas.getTotalNumber() instead.
     */
    private double totalAmount;
    private final boolean mNeedOrder = true;
    /**
     * Copied from the order in payGoonOnclick; _getPayAli uses 1, 3 and 4 to choose the payment
     * channel and does nothing for other values.
     */
    private int payType = 0;
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    /**
     * Created on the main thread, so the Bestpay worker's results are handled there; on success
     * the same parameter table that placed the order is handed to Plugin.pay.
     */
    private Handler mBHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_FAIL:
                    Toast.makeText(PhoneInformationActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                    break;
                case ORDER_SUCCESS:
                    Log.i("order success", "下单成功======》");
                    Plugin.pay(PhoneInformationActivity.this, (Hashtable) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built by weixinPay on the calling thread and read by the background thread it starts.
     */
    private PayReq req;
    private IWXAPI api;
    /**
     * Code 1 means WeChat registration or sending failed; code 2 means the payment parameters
     * could not be used, and shows weixinMsg when it is non-empty or a retry prompt otherwise.
     */
    private Handler whandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(PhoneInformationActivity.this, "请安装微信后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (weixinMsg != null && !weixinMsg.equals("")) {
                        Toast.makeText(PhoneInformationActivity.this, weixinMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PhoneInformationActivity.this, "请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The progress dialog opened here is closed by _pcbOrderDetails. The details request starts
     * before the views are looked up, but its result reaches the views only through handler on the
     * main thread, and onCreate finishes before that message can be processed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_information);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        INSTANCE = PhoneInformationActivity.this;
        myApp = (MyApplication) getApplication();
        mHoldingDialog = new WeightUtil.HoldingDialog(PhoneInformationActivity.this, "请稍候");
        mHoldingDialog.showProgress();
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        totalAmount = intent.getDoubleExtra("totalAmount", 0);
        AppRst = intent.getIntExtra("AppRst", -1000000);
        MyorderListAppRst = intent.getIntExtra("MyorderListAppRst", -1000000);
        btnFlag = intent.getIntExtra("btnFlag", -2);
        getOrderDetails();
        qurey_tip = (TextView) findViewById(R.id.qurey_tip);
        map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
        map_txvTitle.setText(getResources().getString(R.string.order_information_title));
        qurey_status_btn = (Button) findViewById(R.id.qurey_status_btn);
        again_btn = (Button) findViewById(R.id.again_btn);
        drawback_btn = (Button) findViewById(R.id.drawback_btn);
        goonpay_btn = (Button) findViewById(R.id.goonpay_btn);
        help_btn = (Button) findViewById(R.id.help_btn);
        money_textView = (TextView) findViewById(R.id.money_textView);
        order_num = (TextView) findViewById(R.id.order_num);
        pay_way = (TextView) findViewById(R.id.pay_way);
        pay_time = (TextView) findViewById(R.id.pay_time);
        pay_static = (TextView) findViewById(R.id.pay_static);
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_card_number = (TextView) findViewById(R.id.pay_card_number);
        found_time = (TextView) findViewById(R.id.found_time);
        static_textView = (TextView) findViewById(R.id.static_textView);
        recharge_query_fl = (LinearLayout) findViewById(R.id.recharge_query_fl);
        recharge_default_fl = (LinearLayout) findViewById(R.id.recharge_default_fl);
        recharge_unknow_fl = (LinearLayout) findViewById(R.id.recharge_unknow_fl);
        defalute_ll = (LinearLayout) findViewById(R.id.defalute_ll);
        goonpay_ll = (LinearLayout) findViewById(R.id.goonpay_ll);
        cue_ll = (LinearLayout) findViewById(R.id.cue_ll);
        // The default is both result panels hidden; the extras below may reveal one of them, and
        // handler case 1 can change this again once the details arrive.
        recharge_unknow_fl.setVisibility(View.INVISIBLE);
        recharge_default_fl.setVisibility(View.INVISIBLE);
        defalute_ll.setVisibility(View.GONE);
        // AppRst takes priority. MyorderListAppRst is looked at only when AppRst was not passed,
        // so an AppRst other than 201 leaves the default layout.
        if (AppRst != -1000000) {
            if (AppRst == 201) {
                recharge_default_fl.setVisibility(View.VISIBLE);
                recharge_unknow_fl.setVisibility(View.GONE);
                type = 0;
                // btnFlag 0 keeps the failure panel visible but stops retry and refund from being
                // pressed.
                if (btnFlag == 0) {
                    again_btn.setEnabled(false);
                    drawback_btn.setEnabled(false);
                }
            }
        } else if (MyorderListAppRst != -1000000) {
            // For example, MyorderListAppRst 2 shows the pending-payment layout: the continue-pay
            // row appears, retry is hidden, the refund button is relabelled as cancel order, and
            // type becomes 1 so that repayment sends type 1.
            if (MyorderListAppRst == 5) {
                recharge_default_fl.setVisibility(View.VISIBLE);
                recharge_unknow_fl.setVisibility(View.GONE);
                type = 0;
                if (btnFlag == 0) {
                    again_btn.setEnabled(false);
                    drawback_btn.setEnabled(false);
                }
            } else if (MyorderListAppRst == 6) {
                recharge_default_fl.setVisibility(View.GONE);
                recharge_unknow_fl.setVisibility(View.VISIBLE);
            } else if (MyorderListAppRst == 10) {
                recharge_default_fl.setVisibility(View.GONE);
                recharge_unknow_fl.setVisibility(View.GONE);
            } else if (MyorderListAppRst == 3) {
                recharge_default_fl.setVisibility(View.VISIBLE);
                recharge_unknow_fl.setVisibility(View.GONE);
                type = 0;
            } else if (MyorderListAppRst == 2) {
                recharge_default_fl.setVisibility(View.VISIBLE);
                recharge_unknow_fl.setVisibility(View.GONE);
                goonpay_ll.setVisibility(View.VISIBLE);
                cue_ll.setVisibility(View.INVISIBLE);
                again_btn.setVisibility(View.GONE);
                drawback_btn.setText("取消订单");
                type = 1;
            } else if (MyorderListAppRst == 12) {
                defalute_ll.setVisibility(View.GONE);
            } else {
                defalute_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With btnFlag 0 this closes the read-card, deposit, login and deposit-success screens that
     * are still alive through their static INSTANCE fields, then opens the order list in place of
     * this screen. Any other flag just closes this screen.
     */
    @Override
    public void backBtnOnclick(View v) {
        if (btnFlag == 0) {
            if (ReadCardActivity.INSTANCE != null) {
                ReadCardActivity.INSTANCE.finish();
            }
            if (PukaDepositActivity.INSTANCE != null) {
                PukaDepositActivity.INSTANCE.finish();
            }
            if (UserLoginActivity.INSTANCE != null) {
                UserLoginActivity.INSTANCE.finish();
            }
            if (PukaDepositSuccessActivity.INSTANCE != null) {
                PukaDepositSuccessActivity.INSTANCE.finish();
            }
            Intent intent = new Intent(PhoneInformationActivity.this,
                    MyOrderActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Wired only to qurey_status_btn, and only when handler case 1 saw an in-progress order with a
     * nonzero light flag. sztNo is filled in that same case. The reply goes to _queryOrder.
     */
    private void sendQueryRequest() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        data.put("mobile", sztNo);
        Log.i("query request", "orderNo:" + orderNo + ",mobileNo:" + sztNo);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_ORDER_QUERY, json, _queryOrder);
    }

    /**
     * result != 0 leads to the server-error toast (code 2). Server status 0 leads to code 4, which
     * disables the action buttons; any other status leads to code 5, which only shows msgStr. A
     * null response with result 0 posts nothing.
     */
    SztTunnel.IRequestCb _queryOrder = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("query order===============>" + response);
            mHoldingDialog.cancelProgress();
            if (result != 0) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                if (response != null) {
                    Gson gson5 = new Gson();
                    Response<MessageInfo> data = gson5.fromJson(response,
                            new TypeToken<Response<MessageInfo>>() {
                            }.getType());
                    msgStr = data.getMsg();
                    if (data.getStatus() == 0) {
                        Message msg = new Message();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    };

    /**
     * Main-thread dispatcher for request results. 1 fills in the details, 2 server error, 3
     * details refused, 4 action accepted, 5 show message, 7 order confirmed, 12 poll again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Together with orderStatic this forms a polling loop: each non-final status
                // schedules another getOrderStatic two seconds later, with no retry limit here.
                case 12:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getOrderStatic();
                        }
                    }, 2000);
                    break;
                // Reached when polling sees order status 3. It stores the order and card in the
                // application object and continues the flow in UserLoginActivity, closing this
                // screen.
                case 7: {
                    myApp.setOrderNo_overall(orderNo);
                    myApp.setCardID(cardID);
                    // This local shadows the static sztType, so the 4/5/6 to 2 remapping below
                    // affects only the extra sent, not later branches.
                    int sztType = datas.getSztType();
                    System.out.println("sztType==========sssss============>" + sztType);
                    Intent intentPuka = null;
                    // For card type 0 with a pending read-card intent, that intent is retargeted
                    // and reused, then cleared so it cannot be used a second time.
                    if (datas.getSztType() == 0 && SZTCardOperator.intentReadCard != null) {
                        intentPuka = SZTCardOperator.intentReadCard.setClass(PhoneInformationActivity.this, UserLoginActivity.class);
                        SZTCardOperator.intentReadCard = null;
                    } else {
                        intentPuka = new Intent(PhoneInformationActivity.this, UserLoginActivity.class);
                        if (sztType == 4 || sztType == 5 || sztType == 6) {
                            sztType = 2;
                        }
                    }
                    intentPuka.putExtra("orderNo", orderNo);
                    intentPuka.putExtra("totalAmount", datas.getTotalNumber());
                    intentPuka.putExtra("sztCardfirst", datas.getSztNO());
                    // The total is divided by 100 for this extra and for the displayed amount,
                    // e.g. 5000 becomes 50.0.
                    intentPuka.putExtra("sumMoney_int", datas.getTotalNumber() / 100.0);
                    intentPuka.putExtra("pay_fashion", sztType);
                    startActivity(intentPuka);
                    finish();
                    break;
                }
                // Copies the reply into the views and into the fields sztNo, cardID, sztType and
                // status, which the click handlers read later.
                case 1:
                    sztNo = datas.getSztNO();
                    money_textView.setText(datas.getTotalNumber() + "");
                    order_num.setText(datas.getOrderNo() + "");
                    pay_way.setText(datas.getPayTypeName() + "");
                    pay_time.setText(datas.getPayData() + "");
                    pay_static.setText(datas.getSztTypeName() + "");
                    pay_money.setText("￥" + datas.getTotalNumber() / 100.0);
                    pay_card_number.setText(datas.getSztNO() + "");
                    found_time.setText(datas.getCtreateTime() + "");
                    static_textView.setText(datas.getStatusName() + "");
                    cardID = datas.getSztNO();
                    sztType = datas.getSztType();
                    status = datas.getStatus();
                    System.out.println("status======================>" + status);
                    System.out.println("sztType======================>" + sztType);
                    // Status 10 hides both result panels whatever the card type; the sztType 1
                    // branch below can still change them.
                    if (datas.getStatus() == 10) {
                        recharge_unknow_fl.setVisibility(View.GONE);
                        recharge_default_fl.setVisibility(View.GONE);
                    }
                    // Only card type 1 adjusts the panels by status: 6 shows the in-progress query
                    // panel with help, 5 and 3 show the failure panel, 2 shows the pending-payment
                    // layout, and anything else hides both panels.
                    if (sztType == 1) {
                        if (status == 6) {//充值中
                            recharge_query_fl.setVisibility(View.VISIBLE);
                            recharge_default_fl.setVisibility(View.GONE);
                            recharge_unknow_fl.setVisibility(View.GONE);
                            qurey_tip.setText("10分钟未成功，可重启手机后查看或点击帮助");
                            //未确定状态显示
                            help_btn.setVisibility(View.VISIBLE);
                            help_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(PhoneInformationActivity.this, Help.class));
                                }
                            });
                            // A light flag of 0 greys the query button and gives it no click
                            // listener, so an in-progress order can be queried only when the
                            // server sets the flag.
                            if (datas.getLightFlag() == 0) {
                                qurey_status_btn.setClickable(false);
                                qurey_status_btn.setBackgroundResource(R.drawable.btn_tongyong_pro);
                            } else {
                                qurey_status_btn.setClickable(true);
                                qurey_status_btn.setBackgroundResource(R.drawable.login_btn_selector);
                                qurey_status_btn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        sendQueryRequest();
                                    }
                                });
                            }
                        } else if (status == 5) {
                            recharge_default_fl.setVisibility(View.VISIBLE);
                            recharge_unknow_fl.setVisibility(View.GONE);
                        } else if (status == 2) {//待支付
                            recharge_default_fl.setVisibility(View.VISIBLE);
                            recharge_unknow_fl.setVisibility(View.GONE);
                            goonpay_ll.setVisibility(View.VISIBLE);
                            again_btn.setVisibility(View.GONE);
                            drawback_btn.setText("取消订单");
                            type = 1;
                        } else if (status == 3) {
                            recharge_default_fl.setVisibility(View.VISIBLE);
                            recharge_unknow_fl.setVisibility(View.GONE);
                        } else {
                            recharge_default_fl.setVisibility(View.GONE);
                            recharge_unknow_fl.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    ToastUtil.showMsg(PhoneInformationActivity.this, "服务器异常");
                    break;
                // The details lookup was refused, so no action panel is offered.
                case 3:
                    ToastUtil.showMsg(PhoneInformationActivity.this, msgStr);
                    recharge_default_fl.setVisibility(View.GONE);
                    recharge_unknow_fl.setVisibility(View.GONE);
                    break;
                // Shared by query and refund success. The buttons are disabled so the same action
                // cannot be sent twice; goonpay_btn is touched only in the pending-payment layout.
                case 4:
                    ToastUtil.showMsg(PhoneInformationActivity.this, msgStr);
                    drawback_btn.setEnabled(false);
                    again_btn.setEnabled(false);
                    qurey_status_btn.setEnabled(false);
                    if (type == 1) {//待支付
                        goonpay_btn.setEnabled(false);
                    }
                    break;
                case 5:
                    ToastUtil.showMsg(PhoneInformationActivity.this, msgStr);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The same request serves refund and cancel; the server tells them apart by "type" (0 or 1 as
     * set in onCreate or case 1, -1 if neither set it). The reason is a fixed string.
     */
    private void repayment() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        data.put("reason", "申请");
        data.put("type", type);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        System.out.println("json==========>" + json);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_REPAYMENT, json, repayment_Rep);
    }

    /**
     * Unlike the other callbacks, this ignores result and does not close the progress dialog. On
     * success the message shown comes from the inner data object rather than the outer reply.
     */
    SztTunnel.IRequestCb repayment_Rep = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("===============>" + response);
            if (response != null) {
                Gson gson = new Gson();
                Response<MessageInfo> datas = gson.fromJson(response.toString(),
                        new TypeToken<Response<MessageInfo>>() {
                        }.getType());
                msgStr = datas.getMsg();
                if (datas.getStatus() == 0) {
                    msgStr = datas.getData().getMsg();
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * 通过订单号查询订单详情
     */
    SztTunnel.IRequestCb _pcbOrderDetails = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("===============>" + response);
            mHoldingDialog.cancelProgress();
            if (result != 0) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                if (response != null) {
                    Gson gson5 = new Gson();
                    Response<OrderDetailsInfo> data = gson5.fromJson(response,
                            new TypeToken<Response<OrderDetailsInfo>>() {
                            }.getType());
                    // datas is assigned before code 1 is posted, so handler case 1 always sees
                    // this reply. Failure paths leave any previous datas in place.
                    msgStr = data.getMsg();
                    if (data.getStatus() == 0) {
                        datas = data.getData();
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    };

    /**
     * Called once from onCreate; the reply goes to _pcbOrderDetails.
     */
    public void getOrderDetails() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_PHONEINFORMATION, json, _pcbOrderDetails);
    }

    /**
     * Uses ACTION_CALL, which dials straight away rather than opening the dialer, and needs the
     * CALL_PHONE permission.
     */
    public void callPhoneOnclick(View v) {
        String mobile = "4000000000";
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * For card type 1 the order is sent to SubmitOrderActivity. Otherwise it goes to
     * UserLoginActivity; card types 4, 5 and 6 must first pass checkSWP and are sent with
     * pay_fashion 2. The screen closes even when checkSWP fails and nothing was started.
     */
    public void againOnclick(View v) {
        if (datas == null) {
            return;
        }
        if (sztType == 1) {
            Intent intent = new Intent(PhoneInformationActivity.this, SubmitOrderActivity.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("amount", datas.getTotalNumber());
            intent.putExtra("mobile", datas.getSztNO());
            startActivity(intent);
        } else {
            myApp.setOrderNo_overall(orderNo);
            myApp.setCardID(cardID);
            Intent intent = new Intent(PhoneInformationActivity.this, UserLoginActivity.class);
            intent.putExtra("sumMoney_int", datas.getTotalNumber() / 100.0);
            intent.putExtra("totalAmount", totalAmount);
            int cardtype = datas.getSztType();
            System.out.println("Oder CardType=============>" + cardtype);
            if (cardtype == 4 || cardtype == 5 || cardtype == 6) {
                if (checkSWP() == 0) {
                    intent.putExtra("pay_fashion", 2);
                    startActivity(intent);
                }
            } else {
                intent.putExtra("pay_fashion", sztType);
                startActivity(intent);
            }
        }
        finish();
        // btnFlag -1 also closes the deposit-success screen, if it still exists.
        if (btnFlag == -1) {
            if (PukaDepositSuccessActivity.INSTANCE != null) {
                PukaDepositSuccessActivity.INSTANCE.finish();
            }
        }
    }

    /**
     * payType must be set before the request, because _getPayAli chooses the channel from this
     * field rather than from the reply.
     */
    public void payGoonOnclick(View v) {
        payType = datas.getPayType();
        getPayAli();
    }


    /**
     * Parses the payment parameters from the server reply into a table, adds an MD5 MAC built from
     * the merchant ID, order sequence, transaction sequence, order time and key, and places the
     * order on a worker thread.
     */
    public void Bestpay(String response) {
        Gson gson = new Gson();
        BestPayInfo res = gson.fromJson(response, new TypeToken<BestPayInfo>() {
        }.getType());
        String MERCHANTID = res.getMERCHANTID();
        String SUBMERCHANTID = res.getSUBMERCHANTID();
        String MERCHANTPWD = res.getMERCHANTPWD();
        String ORDERSEQ = res.getORDERSEQ();
        String ORDERAMOUNT = res.getORDERAMOUNT();
        String ORDERTIME = res.getORDERTIME();
        String ORDERVALIDITYTIME = res.getORDERVALIDITYTIME();
        String PRODUCTDESC = res.getPRODUCTDESC();
        String CUSTOMERID = res.getCUSTOMERID();
        String PRODUCTAMOUNT = res.getPRODUCTAMOUNT();
        String ATTACHAMOUNT = res.getATTACHAMOUNT();
        String CURTYPE = res.getCURTYPE();
        String BACKMERCHANTURL = res.getBACKMERCHANTURL();
        String ATTACH = res.getATTACH();
        String PRODUCTID = res.getPRODUCTID();
        String USERIP = res.getUSERIP();
        String DIVDETAILS = res.getDIVDETAILS();
        String KEY = res.getKEY();
        String ACCOUNTID = res.getACCOUNTID();
        String BUSITYPE = res.getBUSITYPE();
        String ORDERREQTRANSEQ = res.getORDERREQTRANSEQ();

        System.out.println("BUSITYPE=" + BUSITYPE + ",MERCHANTID=" + MERCHANTID + ",SUBMERCHANTID=" + SUBMERCHANTID + ",ORDERSEQ=" + ORDERSEQ + ",ORDERAMOUNT=" + ORDERAMOUNT + ",ORDERTIME=" + ORDERTIME + ",ORDERVALIDITYTIME=" + ORDERVALIDITYTIME + ",PRODUCTDESC=" + PRODUCTDESC
                + ",CUSTOMERID=" + CUSTOMERID + ",PRODUCTAMOUNT=" + PRODUCTAMOUNT + ",ATTACHAMOUNT=" + ATTACHAMOUNT + ",CURTYPE=" + CURTYPE + ",BACKMERCHANTURL=" + BACKMERCHANTURL + ",ATTACH=" + ATTACH + ",PRODUCTID=" + PRODUCTID + ",ORDERREQTRANSEQ=" + ORDERREQTRANSEQ
                + "," + "ORDERREQTRANSEQ=" + ORDERREQTRANSEQ + ",USERIP=" + USERIP + ",DIVDETAILS=" + DIVDETAILS + ",ACCOUNTID=" + ACCOUNTID);

        String mac = "MERCHANTID=" + MERCHANTID + "&ORDERSEQ=" + ORDERSEQ + "&ORDERREQTRNSEQ=" + ORDERREQTRANSEQ + "&ORDERTIME=" + ORDERTIME + "&KEY=" + KEY;

        try {
            mac = CryptTool.md5Digest(mac);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
        paramsHashtable.put("MERCHANTID", MERCHANTID);
        paramsHashtable.put("SUBMERCHANTID", SUBMERCHANTID);
        paramsHashtable.put("MERCHANTPWD", MERCHANTPWD);
        paramsHashtable.put("ORDERSEQ", ORDERSEQ);
        paramsHashtable.put("ORDERAMOUNT", ORDERAMOUNT);
        paramsHashtable.put("ORDERTIME", ORDERTIME);
        paramsHashtable.put("ORDERVALIDITYTIME", ORDERVALIDITYTIME);
        paramsHashtable.put("PRODUCTDESC", PRODUCTDESC);
        paramsHashtable.put("CUSTOMERID", CUSTOMERID);
        paramsHashtable.put("PRODUCTAMOUNT", PRODUCTAMOUNT);
        paramsHashtable.put("ATTACHAMOUNT", ATTACHAMOUNT);
        paramsHashtable.put("CURTYPE", CURTYPE);
        paramsHashtable.put("BACKMERCHANTURL", BACKMERCHANTURL);
        paramsHashtable.put("ATTACH", ATTACH);
        paramsHashtable.put("PRODUCTID", PRODUCTID);
        paramsHashtable.put("USERIP", USERIP);
        paramsHashtable.put("DIVDETAILS", DIVDETAILS);
        paramsHashtable.put("KEY", KEY);
        paramsHashtable.put("ACCOUNTID", ACCOUNTID);
        paramsHashtable.put("BUSITYPE", BUSITYPE);
        paramsHashtable.put("ORDERREQTRANSEQ", ORDERREQTRANSEQ);
        paramsHashtable.put("MAC", mac);
        final Hashtable<String, String> paramsHashtable2 = paramsHashtable;


        Log.i("order params===========>", "订单参数：" + paramsHashtable2.keySet().toString());
        // Util.order runs off the main thread. The order counts as placed only when the reply's
        // first '&'-separated field is "00". Both outcomes are sent back through mBHandler so that
        // Plugin.pay and the toast run on the main thread.
        new Thread(new Runnable() {
            public void run() {
                String orderResult = Util.order(paramsHashtable2);
                Log.i("orderResult", "返回结果：" + orderResult);
                if (orderResult != null && "00".equals(orderResult.split("&")[0])) {
                    Message msg = new Message();
                    msg.what = ORDER_SUCCESS;
                    msg.obj = paramsHashtable2;
                    mBHandler.sendMessage(msg);
                } else {
                    mBHandler.sendEmptyMessage(ORDER_FAIL);
                }
            }
        }).start();
    }

    /**
     * Returns true only when an active network exists, reports connected and is in state
     * CONNECTED. A missing service, a null network or any exception gives false.
     */
    public static boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }

    /**
     * requestCode and resultCode are not checked; only a "result" extra matters. A null intent is
     * ignored. An empty or missing result shows the cancel toast. Any other text except the cancel
     * text is treated as paid: card type 1 goes to SubmitOrderActivity, while other types keep the
     * progress dialog open and start order polling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String resMsg = data.getStringExtra("result");
            if (resMsg != null && !resMsg.equals("")) {
                Toast.makeText(PhoneInformationActivity.this, resMsg, Toast.LENGTH_SHORT).show();
                if (!resMsg.equalsIgnoreCase("取消支付")) {
                    mHoldingDialog.showProgress();
                    if (sztType == 1) {
                        mHoldingDialog.cancelProgress();
                        Intent intent = new Intent(PhoneInformationActivity.this, SubmitOrderActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("amount", datas.getTotalNumber());
                        intent.putExtra("mobile", datas.getSztNO());
                        startActivity(intent);
                    } else {
                        getOrderStatic();
                    }
                }
            } else {
                Toast.makeText(PhoneInformationActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shown only while offline. "Retry" checks again and either reopens this dialog or restarts
     * order polling with the progress dialog; the positive button only dismisses.
     */
    protected void dialog3() {// 网络错误dialog
        if (!isConnect(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("网络连接失败，请确认网络连接");
            builder.setTitle("网络错误");
            builder.setPositiveButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("重试",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (!isConnect(PhoneInformationActivity.this)) {
                                dialog3();
                            } else {
                                mHoldingDialog.showProgress();
                                getOrderStatic();
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Sends the order number, amount and pay type from the loaded details. The reply, handled by
     * _getPayAli, carries the channel-specific parameter string.
     */
    private void getPayAli() {
        System.out.println("totalAmount================>" + datas.getTotalNumber());
        System.out.println("payType================>" + datas.getPayType());

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        data.put("totalAmount", datas.getTotalNumber());
        data.put("payType", datas.getPayType());
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_PAY_ALI, json, _getPayAli);
    }

    /**
     * On status 0 the params string is routed by payType: 1 goes to the Alipay PayTask, 3 to
     * Bestpay and 4 to weixinPay. Any other status shows msgStr through code 5. The progress
     * dialog is closed first in every case.
     */
    SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("请求支付参数===============>" + response);
            mHoldingDialog.cancelProgress();
            if (response != null) {
                Gson gson = new Gson();
                Response<ParamsInfo> datas = gson.fromJson(response, new TypeToken<Response<ParamsInfo>>() {
                }.getType());
                msgStr = datas.getMsg();
                if (datas.getStatus() == 0) {
                    String info = datas.getData().getParams();
                    if (payType == 1) {
                        final String orderInfo = info;
                        try {
                            // PayTask.pay blocks until the payment screen returns, so it runs on
                            // its own thread and posts its raw result to mHandler as code 1.
                            Thread thread = new Thread() {
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(PhoneInformationActivity.this);
                                    // 调用支付接口
                                    String result = alipay.pay(orderInfo);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            thread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (payType == 3) {
                        Bestpay(info);
                    } else if (payType == 4) {
                        weixinPay(info);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * The first four characters of the parsed result are the status and the text from index 10
     * onward is the message; for "9000abcdefXYZ" that gives "9000" and "XYZ". Only "9000" is
     * treated as paid, and it then follows the same routing as onActivityResult.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            Result result = new Result((String) msg.obj);
            System.out.println("result===============>" + result.getResult());
            String ii = result.getResult();
            String resultSta = ii.substring(0, 4);
            String resultMsg = ii.substring(10);
            System.out.println("resultSta===>" + resultSta + "===>resultMsg====>" + resultMsg);
            switch (msg.what) {
                case 1:
                case 2:
                    if (!resultSta.equals("9000")) {
                        Toast.makeText(PhoneInformationActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        mHoldingDialog.showProgress();
                        if (sztType == 1) {
                            mHoldingDialog.cancelProgress();
                            Intent intent = new Intent(PhoneInformationActivity.this, SubmitOrderActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("amount", datas.getTotalNumber());
                            intent.putExtra("mobile", datas.getSztNO());
                            startActivity(intent);
                        } else {
                            getOrderStatic();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sets WXPayEntryActivity.fromType to 3, then fills a PayReq from the reply's "data" object.
     * org.json's getters throw when a key is absent, so a missing object or field ends in the
     * catch and shows whandler code 2. Registering the app and sending the request happen on a
     * worker thread, and failure of either posts code 1.
     */
    private void weixinPay(String info) {
        Log.i("微信支付参数", info);
        WXPayEntryActivity.fromType = 3;
        try {
            JSONObject js = new JSONObject(info);
            JSONObject jsdata = js.getJSONObject("data");
            if (jsdata != null) {
                req = new PayReq();
                req.appId = jsdata.getString("appid");
                req.partnerId = jsdata.getString("partnerid");
                req.prepayId = jsdata.getString("prepayid");
                req.packageValue = jsdata.getString("packageValue");
                req.nonceStr = jsdata.getString("noncestr");
                req.timeStamp = jsdata.getString("timestamp");
                req.sign = jsdata.getString("sign");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (api.registerApp("YOUR_WX_APP_ID")) {
                            if (api.sendReq(req)) {
                                Log.i("微信app发送成功", "======>");
                            } else {
                                Log.i("微信app发送失败", "======>");
                                whandler.sendEmptyMessage(1);  // 发送消息提示错误
                            }
                        } else {
                            Log.i("微信app注册失败", "======>");
                            whandler.sendEmptyMessage(1);   // 发送消息提示错误
                        }
                    }
                }).start();
            } else {
                weixinMsg = js.getString("msg");
                whandler.sendEmptyMessage(2);  // 发送消息提示错误
            }

        } catch (JSONException e) {
            e.printStackTrace();
            whandler.sendEmptyMessage(2);  // 发送消息提示错误
        }
    }

    /**
     * Asks the server for the current order status with command 12309; the reply is handled by
     * orderStatic and drives the polling loop.
     */
    private void getOrderStatic() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(12309, json, orderStatic);
    }

    /**
     * Order status 3 closes the progress dialog and hands off through handler case 7; any other
     * order status schedules another poll through code 12. A nonzero server status or a null
     * response only logs, which ends the polling with the progress dialog still showing.
     */
    SztTunnel.IRequestCb orderStatic = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("===============>" + response);
            if (response != null) {
                Gson gson5 = new Gson();
                Response<OrderNoInfo> datas = gson5.fromJson(response, new TypeToken<Response<OrderNoInfo>>() {
                }.getType());
                System.out.println("datas.getStatus()===========>" + datas.getStatus());
                if (datas.getStatus() == 0) {
                    if (datas.getData().getStatus() == 3) {
                        mHoldingDialog.cancelProgress();
                        Message msg = new Message();
                        msg.what = 7;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 12;
                        handler.sendMessage(msg);
                    }
                } else {
                    System.out.println("订单查询接口哟=========>");
                }
            }
        }
    };

    /**
     * Returns 0 only when a SIM session exists, the offline read succeeds, the card ID matches
     * cardID and the card status is 3. Otherwise it shows a toast and returns the nonzero read
     * result, -1 for a different card, -2 for a status other than 3, or -3 with no session. Each
     * call replaces the shared g_SztOperator.
     */
    private int checkSWP() {
        int ReadResult = 0;
        if (SeInterface.session != null) {
            SZTCardOperator.g_SztOperator = new SZTCardOperator(SeInterface.session);
            ReadResult = SZTCardOperator.g_SztOperator.OfflineReadWithSN(17);
            if (ReadResult != 0) {
                ToastUtil.showMsg(this, "验卡失败，请重新操作");
            } else {
                if (!cardID
                        .equals(SZTCardOperator.g_SztOperator.CardID())) {
                    ToastUtil.showMsg(PhoneInformationActivity.this, "亲!请使用原的SWP-SIM卡进行补充值");
                    return -1;
                }
                if (SZTCardOperator.g_SztOperator.CardStatue() != 3) {//应用未开通

                    ToastUtil.showMsg(this, "亲!深圳通应用未开通，请到主页面点击手机深圳通进行开通");
                    return -2;
                }

            }
        } else {
            ToastUtil.showMsg(PhoneInformationActivity.this, "亲!这张不是SWP-SIM卡或者手机不支持SWP-SIM");
            return -3;

        }

        return ReadResult;
    }

    /**
     * The same button refunds or cancels, depending on the type set when the layout was chosen.
     */
    public void drawbackOnclick(View v) {
        System.out.println("退款哟");
        repayment();
    }

    /**
     * Opens the card reader for this order. Card types 4, 5 and 6 must pass checkSWP and get
     * pay_fashion 2, while other types are sent without pay_fashion. This screen closes in every
     * case, even when the check fails and nothing was started.
     */
    public void readCardOnclick(View v) {
        Intent intent = new Intent(PhoneInformationActivity.this, ReadCardActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("readCardStatic", "readCard");
        intent.putExtra("sztCardID", cardID);
        intent.putExtra("sumMoney_int", datas.getTotalNumber() / 100.0);
        intent.putExtra("totalAmount", totalAmount);
        int cardtype = datas.getSztType();
        System.out.println("Oder CardType=============>" + cardtype);
        if (cardtype == 4 || cardtype == 5 || cardtype == 6) {
            if (checkSWP() == 0) {
                intent.putExtra("pay_fashion", 2);
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
        finish();
    }
}
