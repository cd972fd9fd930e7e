/*
 * Runs the card top-up checkout for a logged-in user. The user picks an amount, may apply a
 * voucher, and chooses 支付宝, 微信支付 or 翼支付; placeOrder then creates an order through SztTunnel, and
 * the matching payment flow runs. After payment the order status is polled every two seconds until
 * the server reports 3, at which point the order is passed to UserLoginActivity. SztTunnel
 * callbacks parse JSON with Gson and post numbered Messages to handler, so the `what` codes act as
 * the steps of a state machine. The steps share state through fields: sumMoney_int, needMoney,
 * voichers_money, couponId, paytype and sztType, plus the static orderNo, pay_fashion and sztCard.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import basefunction.BaseFunction;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.bravelio.szt.adapter.PukaDepositMyPAdapter;
import com.bravelio.szt.adapter.PukaDepositMyVAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ExROrderStruts;
import com.bravelio.szt.bean.IsBindSZTInfo;
import com.bravelio.szt.bean.MyOrderInfo;
import com.bravelio.szt.bean.MyVoichersDataStructs;
import com.bravelio.szt.bean.MyVoichersInfo;
import com.bravelio.szt.bean.MyVoichersStructs;
import com.bravelio.szt.bean.OrderNoInfo;
import com.bravelio.szt.bean.Other;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SZTBangInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.socket.NetWorkUtils;
import com.bravelio.szt.update.CheckUpdates;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PukaDepositActivity extends Activity {
    /**
     * Same titles in the same order as getPaymentListData, so a row index from payment_listView
     * also indexes paymentList correctly.
     */
    private String[] payment_datas = {"支付宝", "微信支付", "翼支付"};
    private PayReq req;
    private List<Map<String, Object>> paymentList;
    /**
     * Assigned in onCreate and used as the Context for isConnect in onActivityResult and mHandler.
     */
    public static PukaDepositActivity INSTANCE;
    private MyApplication myApp;
    /**
     * Top-up amount in yuan parsed from the spinner label. It is multiplied by 100 wherever it is
     * sent as totalAmount, so 50.0 goes out as 5000.0.
     */
    public static double sumMoney_int;
    /**
     * Card number taken from the launching Intent and sent in the order, bind and pending-order
     * requests, then forwarded as sztCardfirst.
     */
    public static String sztCard;
    private String overMoney;// 卡余额
    private String sumMoney;
    /**
     * Amount left to pay after the voucher (sumMoney_int minus voichers_money).
     * pukaDepositNowOnclick refuses to order while it is 0 or below; placeOrder sends it ×100 as
     * payAmount.
     */
    private double needMoney;
    /**
     * Stays -1 until pukaDepositNowOnclick derives it from pay_fashion. _pcbPlaceOrder routes
     * value 1 to SubmitOrderActivity and every other value to the payment-parameter request.
     */
    private int sztType = -1;
    /**
     * 1, 3 or 4 for the three payment titles; _getPayAli picks the payment flow from this value.
     * placeOrder re-derives it from paymentInfo before each order.
     */
    private int paytype = 1;
    private int yBalance;
    /**
     * RQF_PAY and RQF_LOGIN are the `what` codes mHandler accepts; both take the same branch.
     */
    private static final int RQF_PAY = 1;
    /**
     * Static and re-created in each onCreate. It is shown before network work and cancelled by the
     * callback or handler case that ends that work.
     */
    static WeightUtil.HoldingDialog mHoldingDialog;
    private static final int RQF_LOGIN = 2;
    /**
     * Voucher page index. voicherOnclick resets it to 0 and each non-empty page increments it; one
     * click fetches one page.
     */
    private int page = 0;
    /**
     * Holds the body of the most recent request; each request builder overwrites it.
     */
    String json;
    private String paymentInfo = "支付宝";
    /**
     * ORDER_FAIL and ORDER_SUCCESS are the `what` codes posted to mBHandler after the 翼支付
     * pre-order call.
     */
    static final int ORDER_FAIL = -1;
    static final int ORDER_SUCCESS = 0;
    /**
     * Never reassigned in this class, so every order request carries execFlag 1.
     */
    private int execFlag = 1;
    /**
     * 0 means no voucher. It is set from the chosen voucher row and reset to 0 when the voucher
     * dialog is cancelled or confirmed without a choice.
     */
    private int couponId = 0;
    /**
     * Voucher value in yuan: the server amount divided by 100, so 500 becomes 5.0.
     */
    private double voichers_money = 0.00;
    /**
     * Passed on unchanged to FileRecordsActivity by tradeNotesOnclick.
     */
    private String[] fileRecords;
    /**
     * Read from the SWPCARD extra in onCreate only; it decides whether other_ll is shown.
     */
    private boolean fromSWP;

    private CharSequence[] platforms;
    private Button deposit_now_btn;
    private TextView yu_money;
    private TextView cardNo_tv;
    private TextView overMoney_tv;
    private TextView map_txvTitle;
    private TextView need_money, payment_tv, other_tv;
    private TextView tipTx;
    private ImageView tip2;
    private ListView payment_listView;
    private LinearLayout other_ll, cut_ll;
    private LinearLayout details_ll;
    private LinearLayout tip_layout;
    private Spinner puka_money_spinner;

    private MyAdapter_Payment adapter2;
    private ArrayAdapter<CharSequence> adpaterSp;
    private PukaDepositMyVAdapter pdMyvAdapter;
    private PukaDepositMyPAdapter pmMypAdapter;
    /**
     * Row last tapped in the payment dialog, used to pre-select that row the next time the dialog
     * opens.
     */
    private int curPos = 0;
    private IWXAPI api;
    /**
     * Server message that whandler case 2 shows when 微信支付 parameters cannot be used; if it is
     * empty a generic retry toast is shown.
     */
    private String weixinMsg;
    /**
     * Last server msg, set by several callbacks and shown by handler cases 5 and 13.
     */
    private String msgStr;
    /**
     * Accumulates voucher pages from _pcbMyVoichers and feeds the voucher picker. voicherOnclick
     * clears it before each fresh fetch.
     */
    private List<MyVoichersInfo> voichersNuList;

    public static final String TAG = "alipay-sdk";
    /**
     * Main-thread dispatcher. Callbacks post a `what` code here and each case performs one UI step
     * of the checkout.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    System.out.println("鱼额查询完成");
                    System.out.println("yBalance=================>" + yBalance);
                    // Integer division drops the fractional part, so a yBalance of 1234 displays
                    // as 12.
                    yu_money.setText(yBalance / 100 + "");
                    adapter2.notifyDataSetInvalidated();
                    break;
                // A voucher page was loaded into voichersNuList, so the picker dialog can be built
                // from it.
                case 2:
                    mHoldingDialog.cancelProgress();
                    setDialog();
                    break;
                // The server reported zero vouchers, so the discount is cleared; needMoney itself
                // is recomputed the next time the amount or the voucher dialog changes.
                case 3:
                    mHoldingDialog.cancelProgress();
                    ToastUtil.showMsg(PukaDepositActivity.this, "没有可使用的抵用券");
                    voichers_money = 0.00;
                    break;
                // 充值下单
                case 4:

                    // Reached only for sztType 1. Payment is continued in SubmitOrderActivity
                    // instead of this screen.
                    System.out.println("手机下单成功");

                    Intent intent = new Intent(PukaDepositActivity.this, SubmitOrderActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                    break;
                case 5:

                    mHoldingDialog.cancelProgress();
                    ToastUtil.showMsg(PukaDepositActivity.this, msgStr);
                    break;
                case 6:
                    // 下单成功
                    if (pay_fashion == 2) {
                        System.out.println("NFC手机深圳通下单成功，支付方式：" + paytype);
                    } else {
                        System.out.println("普卡下单成功");
                    }
                    // For every other sztType the order exists now, so payment parameters for
                    // orderNo are requested next.
                    getPayAli();
                    break;
                // 充值支付成功,跳转到卡充值
                case 7:

                    // Reached once orderStatic sees order status 3. The order number is also
                    // stored on the application object before the hand-off.
                    myApp.setOrderNo_overall(orderNo);
                    Intent intentPuka;

                    if (pay_fashion != 2) {
                        // Outside the 2 mode, the card-read Intent kept in SZTCardOperator is
                        // retargeted to UserLoginActivity. Its static is then cleared so the same
                        // Intent is not reused by a later order.
                        intentPuka = SZTCardOperator.intentReadCard.setClass(PukaDepositActivity.this, UserLoginActivity.class);
                        SZTCardOperator.intentReadCard = null;
                    } else {
                        intentPuka = new Intent(PukaDepositActivity.this, UserLoginActivity.class);
                    }

                    intentPuka.putExtra("orderNo", orderNo);
                    // Sent in fen as a double, so 50.0 yuan becomes 5000.0.
                    intentPuka.putExtra("totalAmount", sumMoney_int * 100);
                    intentPuka.putExtra("sztCardfirst", sztCard);
                    intentPuka.putExtra("sumMoney_int", sumMoney_int);
                    intentPuka.putExtra("pay_fashion", pay_fashion);

                    startActivity(intentPuka);

                    break;
                case 8:

                    // The order was refused with 1370 (card not bound), so the server is asked
                    // whether binding is allowed.
                    dialog(false);

                    break;
                case 9:

                    // The bind-status query returned 0, so the user is asked to confirm binding.
                    dialog(true);
                    break;
                case 10:
                    // 绑卡数量超限提示框
                    bindcarddlg();
                    break;
                case 12:
                    // The order is not yet status 3, so the query repeats after 2000 ms. This
                    // loops until status 3 arrives, the outer status is non-zero or the response
                    // is null.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getOrderStatic();
                        }
                    }, 2000);

                    break;
                case 13:

                    ToastUtil.showMsg(PukaDepositActivity.this, msgStr);
                    break;
                case 16:
                    // exROrder found pending orders; the prompt offers to open them.
                    dialog2();
                    break;
                case 17:

                    // Raised when a tunnel request returns a non-zero result code.
                    mHoldingDialog.cancelProgress();
                    ToastUtil.showMsg(PukaDepositActivity.this, "网络连接失败");
                    break;
            }
        }

    };
    /**
     * Set from the place-order response and read by getPayAli, getOrderStatic and handler cases 4
     * and 7.
     */
    public static String orderNo;
    private boolean mBillPay = false;
    private final boolean mNeedOrder = true;
    /**
     * Re-created by init and filled by exROrder. It is handed to ExMyOrderActivity as a
     * Serializable, which works because it is an ArrayList.
     */
    private static List<MyOrderInfo> list_exorder;
    /**
     * 0, 1 or 2 from the launching Intent select the sztType. The default -1 makes
     * pukaDepositNowOnclick only log and leave the progress dialog showing.
     */
    public static int pay_fashion = -1;
    private boolean clickVo = false;
    /**
     * Parses the pending-order list for this card. A non-null content list is appended to
     * list_exorder and message 16 raises the prompt.
     */
    SztTunnel.IRequestCb exROrder = new SztTunnel.IRequestCb() {
        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("异常订单============>" + response);

            if (response != null) {
                Gson gson = new Gson();
                ResponesData<ExROrderStruts<MyOrderInfo>> res = gson.fromJson(response.toString(), new TypeToken<ResponesData<ExROrderStruts<MyOrderInfo>>>() {
                }.getType());
                if (res.getData().getContent() == null) {
                    Message msg = new Message();
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    List<MyOrderInfo> dataList = res.getData().getContent();
                    list_exorder.addAll(dataList);
                    Message msg = new Message();
                    msg.what = 16;
                    handler.sendMessage(msg);
                }

            }

        }
    };
    /**
     * Parses the phone-model check. Only status 1205 produces a message (what 11); other statuses
     * are ignored.
     */
    SztTunnel.IRequestCb unknowImei = new SztTunnel.IRequestCb() {
        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("未知机型============>" + response);

            if (response != null) {
                com.bravelio.szt.bean.Response datas = new Gson().fromJson(response.toString(), new TypeToken<com.bravelio.szt.bean.Response>() {
                }.getType());
                if (datas.getStatus() == 1205) {
                    Message msg = new Message();
                    msg.what = 11;
                    handler.sendMessage(msg);
                }
            }

        }
    };

    /**
     * Extras are read before init() because init writes sztCard and overMoney into the header
     * views. Without a user token the voucher, detail and cut sections are hidden; with one, the
     * model check and the pending-order query start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puka_deposit);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        INSTANCE = this;
        myApp = (MyApplication) getApplication();
        Intent pfIntent = getIntent();
        fromSWP = pfIntent.getBooleanExtra("SWPCARD", false);
        pay_fashion = pfIntent.getIntExtra("pay_fashion", -1);
        sztCard = pfIntent.getStringExtra("sztCard");
        overMoney = pfIntent.getStringExtra("overMoney_tv");
        fileRecords = pfIntent.getStringArrayExtra("fileRecords");
        System.out.println("overMoney===============>" + overMoney);

        init();
        mHoldingDialog = new WeightUtil.HoldingDialog(PukaDepositActivity.this, "请稍候");
        if (null == RentInfo.loginData.getUserToken()) {
            other_ll.setVisibility(View.INVISIBLE);
            details_ll.setVisibility(View.INVISIBLE);
            cut_ll.setVisibility(View.INVISIBLE);
        } else {
            if (fromSWP) {
                other_ll.setVisibility(View.VISIBLE);
                cut_ll.setVisibility(View.GONE);
            } else {
                other_ll.setVisibility(View.GONE);
                tip_layout.setVisibility(View.VISIBLE);
                cut_ll.setVisibility(View.VISIBLE);
            }
            // cut_ll ends VISIBLE in both branches because this call runs after either choice.
            cut_ll.setVisibility(View.VISIBLE);
            details_ll.setVisibility(View.VISIBLE);
            getUnknowImei();
            getExOrder();

        }
    }

    /**
     * setIntent makes getIntent() return the new Intent. init() then rebuilds the views, adapters
     * and list_exorder; fromSWP keeps its earlier value and getExOrder is not re-run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Intent intent1 = getIntent();
        pay_fashion = intent1.getIntExtra("pay_fashion", -1);
        sztCard = intent1.getStringExtra("sztCard");
        overMoney = intent1.getStringExtra("overMoney_tv");
        fileRecords = intent1.getStringArrayExtra("fileRecords");
        init();
        if (null == RentInfo.loginData.getUserToken()) {
            other_ll.setVisibility(View.INVISIBLE);
            details_ll.setVisibility(View.INVISIBLE);
        } else {
            getUnknowImei();
        }
    }

    /**
     * Wires every view and listener. It must run before any spinner or list callback, because
     * those write need_money and call adapter2.
     */
    private void init() {
        TextView tip1 = (TextView) findViewById(R.id.tieka_tip);
        tip1.setTextColor(getResources().getColor(R.color.grey));
        TextView tip2 = (TextView) findViewById(R.id.zhifu_tip);
        tip2.setTextColor(getResources().getColor(R.color.blue));
        TextView tip3 = (TextView) findViewById(R.id.chongzhi_tip);
        tip3.setTextColor(getResources().getColor(R.color.grey));
        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
        map_txvTitle.setText(getResources().getString(R.string.puka_deposit_title));
        paymentList = new ArrayList<Map<String, Object>>();
        // The list from getPaymentListData is used, which means payment_tv starts at its first
        // title, 支付宝, matching the paytype default of 1.
        paymentList = getPaymentListData();
        other_ll = (LinearLayout) findViewById(R.id.other_ll);
        cut_ll = (LinearLayout) findViewById(R.id.cut_ll);
        other_tv = (TextView) findViewById(R.id.other_tv);

        payment_tv = (TextView) findViewById(R.id.payment_tv);
        payment_tv.setText(paymentList.get(0).get("title") + "");

        list_exorder = new ArrayList<MyOrderInfo>();
        details_ll = (LinearLayout) findViewById(R.id.details_ll);
        need_money = (TextView) findViewById(R.id.need_money);
        deposit_now_btn = (Button) findViewById(R.id.deposit_now_btn);
        cardNo_tv = (TextView) findViewById(R.id.cardNo_tv);
        overMoney_tv = (TextView) findViewById(R.id.overMoney_tv);
        cardNo_tv.setText("卡号:" + sztCard);
        overMoney_tv.setText("￥" + overMoney);
        voichersNuList = new ArrayList<MyVoichersInfo>();
        yu_money = (TextView) findViewById(R.id.yu_money);

        puka_money_spinner = (Spinner) findViewById(R.id.puka_money_spinner);
        platforms = this.getResources().getTextArray(R.array.platforms);
        adpaterSp = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, platforms) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each drop-down row is inflated fresh, ignoring convertView. The mark image is
                // chosen by comparing with the spinner's current selection.
                View view = getLayoutInflater().inflate(R.layout.activity_phone_deposit_spinner_item, parent, false);
                TextView money_textView = (TextView) view.findViewById(R.id.money_textView);
                money_textView.setText(getItem(position));

                // 按是否为当前选中项设置spinner项目标志
                ImageView spinner_imageView = (ImageView) view.findViewById(R.id.spinner_imageView);
                if (puka_money_spinner.getSelectedItemPosition() == position) {
                    spinner_imageView.setBackgroundResource(R.drawable.spinner_true);
                    spinner_imageView.setVisibility(View.VISIBLE);
                } else {
                    spinner_imageView.setBackgroundResource(R.drawable.spinner_false);
                    spinner_imageView.setVisibility(View.VISIBLE);
                }
                return view;
            }
        };

        // Leaves checkout for MainActivity and finishes this screen.
        other_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Other other = new Other();
                other.setOther("test");
                Intent intent1 = new Intent(PukaDepositActivity.this, MainActivity.class);
                startActivity(intent1);
                PukaDepositActivity.this.finish();
            }
        });

        // adapter2 is assigned before the spinner listener is attached because
        // MoneySelectedListener calls adapter2.notifyDataSetInvalidated().
        adapter2 = new MyAdapter_Payment(this, payment_datas);
        puka_money_spinner.setAdapter(adpaterSp);
        puka_money_spinner.setOnItemSelectedListener(new MoneySelectedListener());
        // Selecting index 1 fires MoneySelectedListener, so sumMoney_int and needMoney hold the
        // second amount before the user touches anything.
        puka_money_spinner.setSelection(1, true);
        payment_listView = (ListView) findViewById(R.id.payment_listView);
        payment_listView.setItemChecked(0, true);
        payment_listView.setAdapter(adapter2);
        // Sizes the ListView to fit all rows.
        WeightUtil.setListViewHeightBasedOnChildren(payment_listView);// 自适应listview高度

        // Maps the tapped title to paytype and remembers it in paymentInfo. A title matching none
        // of the three branches leaves paytype unchanged.
        payment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                adapter2.setSelectedPosition(arg2);
                adapter2.notifyDataSetInvalidated();
                Log.i(this.getClass().getSimpleName(), " 支付类型 arg2==============>" + arg2);
                System.out.println(" 支付类型 arg2==============>" + arg2);
                String info = (String) paymentList.get(arg2).get("title");
                System.out.println(" 支付列表框项目点击事件，支付类型 info==============>" + info);
                if ("支付宝".equals(info)) {
                    paytype = 1;
                    Log.i(this.getClass().getSimpleName(), "支付列表框项目点击事件，点击了支付宝.........., paytype=" + paytype);
                    System.out.println("支付列表框项目点击事件，点击了支付宝.........., paytype=" + paytype);
                } else if ("翼支付".equals(info)) {
                    paytype = 3;
                    System.out.println("支付列表框项目点击事件，点击了翼支付.........., paytype=" + paytype);
                } else if ("微信支付".equals(info)) {
                    paytype = 4;
                    System.out.println("支付列表框项目点击事件，点击了微信支付.........., paytype=" + paytype);
                }
                paymentInfo = info;

            }

        });
    }

    public void tradeNotesOnclick(View v) {
        Intent intent = new Intent(this, FileRecordsActivity.class);
        intent.putExtra("fileRecords", fileRecords);
        startActivity(intent);
    }

    public void backBtnOnclick(View v) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a token the user is sent to LoginActivity. Otherwise the progress dialog is shown
     * and sztType is set from pay_fashion before placeOrder.
     */
    public void pukaDepositNowOnclick(View v) {
        if (null == RentInfo.loginData.getUserToken()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (needMoney <= 0) {
                ToastUtil.showMsg(PukaDepositActivity.this, "使用抵用券金额不能大于充值金额");

            } else {
                mHoldingDialog.showProgress();
                if (pay_fashion == 1) {
                    sztType = 1;
                    placeOrder();
                } else if (pay_fashion == 0) {
                    sztType = 0;
                    placeOrder();
                } else if (pay_fashion == 2) {
                    // 按IMSI运营商前缀确定下单类型
                    if (TabhostOneFragment.IMIS.startsWith("46001")) {
                        sztType = 4;
                    } else if (TabhostOneFragment.IMIS.startsWith("46003") || TabhostOneFragment.IMIS.startsWith("46011")) {
                        sztType = 5;
                    } else if (TabhostOneFragment.IMIS.startsWith("46000") || TabhostOneFragment.IMIS.startsWith("46002")) {
                        sztType = 6;
                    } else {
                        sztType = 10;
                    }
                    System.out.println("sztType======>" + sztType);
                    placeOrder();
                } else {
                    System.out.println("跑这就出鬼了...");
                }
            }
        }

    }

    /**
     * Each click restarts from page 0 with an empty list, so the picker shows only the first page.
     */
    public void voicherOnclick(View v) {
        voichersNuList.clear();
        page = 0;
        getMyVoichers();
    }

    public void paymentOnclick(View v) {
        setPaymentDialog();
    }

    private void getExOrder() {
        Map<String, Object> data = new HashMap<String, Object>();
        // "" + sztCard turns a null card into the text "null".
        data.put("sztCard", "" + sztCard);

        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();

        json = gson.toJson(sJson);

        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_EXORDER, json, exROrder);

    }

    /**
     * Sends Build.MODEL; unknowImei receives the reply.
     */
    private void getUnknowImei() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("phoneModel", "" + Build.MODEL);

        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();

        json = gson.toJson(sJson);

        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_UNKONWPHONE, json, unknowImei);

    }

    /**
     * clickVo is reset so that confirming without tapping a voucher clears the discount. The
     * dialog cannot be dismissed without a button, so needMoney is always recomputed by one of
     * them.
     */
    public void setDialog() {
        clickVo = false;
        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setFadingEdgeLength(0);

        pdMyvAdapter = new PukaDepositMyVAdapter(this, voichersNuList);
        listView.setAdapter(pdMyvAdapter);

        linearLayoutMain.addView(listView);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择使用抵用券").setView(linearLayoutMain)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (clickVo) {
                            // BigDecimal built from Double.toString subtracts the decimal values.
                            // For example, 1.0 and 0.9 give 0.1 here, where plain double
                            // subtraction gives 0.09999999999999998.
                            BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
                            BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
                            needMoney = bd1.subtract(bd2).doubleValue();
                            if (needMoney == 0 || needMoney < 0) {
                                // Zero or a negative result displays 0, but needMoney keeps the
                                // negative value, so pukaDepositNowOnclick still rejects the
                                // order.
                                need_money.setText("" + 0);
                            } else {
                                need_money.setText("" + needMoney);
                            }
                        } else {
                            voichers_money = 0.00;
                            couponId = 0;
                            needMoney = sumMoney_int - voichers_money;
                            need_money.setText("" + needMoney);
                        }
                        dialog.cancel();
                        adapter2.notifyDataSetInvalidated();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        voichers_money = 0.00;
                        couponId = 0;
                        needMoney = sumMoney_int - voichers_money;
                        need_money.setText("" + needMoney);
                        dialog.cancel();
                        adapter2.notifyDataSetInvalidated();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                clickVo = true;
                MyVoichersInfo info = voichersNuList.get(arg2);
                System.out.println("你点击了==========>" + info.getName());
                // The amount is in fen, so 250 becomes 2.5 yuan; the couponId is kept for the
                // order request.
                voichers_money = (double) info.getAmount() / 100;
                couponId = info.getCouponId();
                pdMyvAdapter.setSelectedPosition(arg2);
                pdMyvAdapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Titles are added in the same order as payment_datas so both lists share indices.
     */
    private List<Map<String, Object>> getPaymentListData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "支付宝");
        list.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", "微信支付");
        list.add(map1);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title", "翼支付");
        list.add(map3);
        return list;
    }

    /**
     * Shown when the bind query reports bindStatus 1. Confirming opens MySZTActivity and closes
     * this screen.
     */
    private void bindcarddlg() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("小鱼支付").setContentText("卡片绑定数量已超限,需解绑后继续充值")
                .setCancelText("暂不充值").setConfirmText("去解绑").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                Intent intent = new Intent(PukaDepositActivity.this, MySZTActivity.class);
                startActivity(intent);
                PukaDepositActivity.this.finish();
            }
        }).show();
    }

    /**
     * Builds a picker over paymentList pre-selected at curPos. Taps update paytype, paymentInfo
     * and curPos at once, and the positive button copies paymentInfo to payment_tv.
     */
    private void setPaymentDialog() {
        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setFadingEdgeLength(0);

        pmMypAdapter = new PukaDepositMyPAdapter(this, paymentList);
        listView.setAdapter(pmMypAdapter);
        System.out.println("curPos之前=================>" + curPos);
        System.out.println("curPos=================>" + curPos);
        pmMypAdapter.setSelectedPosition(curPos);
        linearLayoutMain.addView(listView);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择支付方式").setView(linearLayoutMain)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("paymentInfo==================>" + paymentInfo);
                        System.out.println("paytype================>" + paytype);
                        payment_tv.setText(paymentInfo);
                        dialog.cancel();
                        pmMypAdapter.notifyDataSetInvalidated();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling resets the method to 支付宝 and paytype 1, but curPos keeps the
                        // last tapped row.
                        payment_tv.setText("支付宝");
                        paymentInfo = "支付宝";
                        paytype = 1;
                        dialog.cancel();
                        pmMypAdapter.notifyDataSetInvalidated();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String info = (String) paymentList.get(arg2).get("title");
                System.out.println(" 支付类型 info==============>" + info);
                if ("支付宝".equals(info)) {
                    paytype = 1;
                    System.out.println("点击了支付宝.........., paytype=" + paytype);
                } else if ("翼支付".equals(info)) {
                    paytype = 3;
                    System.out.println("点击了翼支付.........., paytype=" + paytype);
                } else if ("微信支付".equals(info)) {
                    paytype = 4;
                }

                curPos = arg2;
                System.out.println("curPos = arg2==============>" + curPos);
                paymentInfo = info;
                pmMypAdapter.setSelectedPosition(arg2);
                pmMypAdapter.notifyDataSetInvalidated();
            }
        });

    }

    class MoneySelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            System.out.println("你选择的金额为:========>" + platforms[arg2]);
            // Splits the label on 元, so "50元" gives "50" and then 50.0. A label whose text before
            // 元 is not a number throws NumberFormatException.
            String a[] = ((String) platforms[arg2]).split("元");
            sumMoney = a[0] + "";
            sumMoney_int = Double.parseDouble(sumMoney);

            // Recomputed with the current voucher so that changing the amount keeps the discount.
            // Results of 0 or below display 0.
            BigDecimal bd1 = new BigDecimal(Double.toString(sumMoney_int));
            BigDecimal bd2 = new BigDecimal(Double.toString(voichers_money));
            needMoney = bd1.subtract(bd2).doubleValue();
            if (needMoney == 0 || needMoney < 0) {
                need_money.setText("" + 0);
            } else {
                need_money.setText("" + needMoney);
            }

            // Refreshes the payment rows, whose hidden money_tv mirrors needMoney.
            adapter2.notifyDataSetInvalidated();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Lists plain strings and shows the check image only on selectedPosition, which starts at 0.
     */
    class MyAdapter_Recharge extends BaseAdapter {
        Context mContent = null;
        String data[] = null;
        private int selectedPosition = 0;

        public MyAdapter_Recharge(Context context, String[] data) {
            mContent = context;
            this.data = data;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContent).inflate(R.layout.activity_recharge_listview_items, null);
                viewHolder = new ViewHolder();
                viewHolder.recharge_textView = (TextView) convertView.findViewById(R.id.recharge_textView);
                viewHolder.recharge_imageView = (ImageView) convertView.findViewById(R.id.recharge_imageView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.recharge_textView.setText((String) getItem(position));
            viewHolder.recharge_imageView.setVisibility(View.INVISIBLE);
            if (selectedPosition == position) {
                viewHolder.recharge_imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recharge_imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Like MyAdapter_Recharge, with a money_tv filled from needMoney (0 when needMoney is 0 or
     * below) but kept GONE.
     */
    class MyAdapter_Payment extends BaseAdapter {
        Context mContent2 = null;
        String data2[] = null;
        private int selectedPosition2 = 0;

        public MyAdapter_Payment(Context context, String[] data2) {
            mContent2 = context;
            this.data2 = data2;
        }

        public void setSelectedPosition(int position) {
            selectedPosition2 = position;
        }

        @Override
        public int getCount() {
            return data2.length;
        }

        @Override
        public Object getItem(int position) {
            return data2[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentHolder paymentHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContent2).inflate(R.layout.activity_recharge_listview_items, null);
                paymentHolder = new PaymentHolder();
                paymentHolder.recharge_textView = (TextView) convertView.findViewById(R.id.recharge_textView);
                paymentHolder.recharge_imageView = (ImageView) convertView.findViewById(R.id.recharge_imageView);
                paymentHolder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
                convertView.setTag(paymentHolder);
            } else {
                paymentHolder = (PaymentHolder) convertView.getTag();
            }

            paymentHolder.money_tv.setVisibility(View.GONE);
            paymentHolder.money_tv.setTextColor(Color.parseColor("#ff8200"));
            if (needMoney <= 0) {
                paymentHolder.money_tv.setText("¥" + 0);
            } else {
                paymentHolder.money_tv.setText("¥" + needMoney);
            }
            paymentHolder.recharge_textView.setText((String) getItem(position));
            paymentHolder.recharge_imageView.setVisibility(View.INVISIBLE);
            if (selectedPosition2 == position) {
                paymentHolder.recharge_imageView.setVisibility(View.VISIBLE);
            } else {
                paymentHolder.recharge_imageView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Returns true only when an active network exists, reports connected and is in state
     * CONNECTED. A missing service, missing network or any exception gives false.
     */
    public static boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

            Log.v("error", e.toString());
        }
        return false;
    }

    /**
     * Asks for the status of the static orderNo with command 12309; orderStatic handles the reply.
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
     * Cancels the progress dialog first. Outer status 0 with inner status 3 posts 7 (hand-off);
     * any other inner status posts 12 (retry in 2 s). A non-zero outer status only logs, which
     * ends polling.
     */
    SztTunnel.IRequestCb orderStatic = new SztTunnel.IRequestCb() {
        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("===============>" + response);

            mHoldingDialog.cancelProgress();

            if (response != null) {
                Gson gson = new Gson();
                Response<OrderNoInfo> datas = (Response<OrderNoInfo>) gson.fromJson(response, new TypeToken<Response<OrderNoInfo>>() {
                }.getType());
                System.out.println("datas.getStatus()===========>" + datas.getStatus());
                if (datas.getStatus() == 0) {

                    if (datas.getData().getStatus() == 3) {
                        Message msg = new Message();
                        msg.what = 7;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 12;
                        handler.sendMessage(msg);
                    }

                } else {
                    System.out.println("订单查询接口咯=========>");

                }
            }
        }
    };


    /**
     * Confirming opens ExMyOrderActivity with the pending-order list; cancelling only dismisses.
     */
    protected void dialog2() {
        new SweetAlertDialog(PukaDepositActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("提示").setContentText("您有未处理的订单,请立即处理").setCancelText("取    消")
                .setConfirmText("确    定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                Intent intent = new Intent(PukaDepositActivity.this, ExMyOrderActivity.class);
                intent.putExtra("exList_order", (Serializable) list_exorder);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Does nothing while a connection exists. The 重试 button rechecks, reopening this dialog while
     * still offline or else showing progress and polling the order.
     */
    protected void dialog3() {
        if (!isConnect(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("网络连接失败，请确认网络连接");
            builder.setTitle("网络错误");
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isConnect(PukaDepositActivity.this)) {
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
     * Confirming forces needMoney to 0.01, so placeOrder sends payAmount 1.0 (in fen), and then
     * places the order.
     */
    protected void dialog4() {
        new SweetAlertDialog(PukaDepositActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("提示").setContentText("抵用券金额不能大于充值金额")
                .setCancelText("取    消").setConfirmText("继    续").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();

                needMoney = 0.01;
                need_money.setText("" + needMoney);
                adapter2.notifyDataSetInvalidated();
                placeOrder();
            }
        }).show();
    }

    /**
     * false asks the server whether binding is possible (leading to message 9 or 10). true asks
     * the user to confirm and then binds.
     */
    protected void dialog(final boolean isCheckOk) {
        if (!isCheckOk) {
            sztBindChoice();
        } else {
            new SweetAlertDialog(PukaDepositActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("提示").setContentText("是否确定绑卡?")
                    .setCancelText("不,暂不绑定").setConfirmText("是,我要绑定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    mHoldingDialog.cancelProgress();
                    sDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    mHoldingDialog.showProgress();
                    sztBind();
                }
            }).show();
        }
    }

    /**
     * Outer status 0 with bindStatus 0 posts 9 and bindStatus 1 posts 10; other bind values do
     * nothing. A non-zero status toasts msgStr straight from the callback.
     */
    SztTunnel.IRequestCb bindChoice = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>" + response);
            // 显示请求结果
            mHoldingDialog.cancelProgress();
            if (response != null) {
                Gson gson = new Gson();
                Response<IsBindSZTInfo> res = gson.fromJson(response.toString(), new TypeToken<Response<IsBindSZTInfo>>() {
                }.getType());
                msgStr = res.getMsg();
                if (res.getStatus() == 0) {
                    if (res.getData().getBindStatus() == 0) {
                        Message msg = new Message();
                        msg.what = 9;
                        handler.sendMessage(msg);
                    } else if (res.getData().getBindStatus() == 1) {
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                    }
                } else {
                    ToastUtil.showMsg(PukaDepositActivity.this, msgStr);
                }

            } else {
                System.out.println("没连上");
            }
        }
    };

    /**
     * Only the user token is sent; bindChoice handles the reply.
     */
    private void sztBindChoice() {
        SZTBangInfo sJson = new SZTBangInfo();

        sJson.setUserToken(RentInfo.loginData.getUserToken());
        Gson gson = new Gson();
        String json = gson.toJson(sJson);

        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_IS_BIND_SZT, json, bindChoice);
    }

    /**
     * On status 0 the card is now bound, so placeOrder runs again with the same sztType and
     * payment choice. Otherwise message 13 shows the server text.
     */
    SztTunnel.IRequestCb bindSZT = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>" + response);

            // 显示请求结果
            mHoldingDialog.cancelProgress();
            if (response != null) {
                Gson gson = new Gson();
                Response datas = gson.fromJson(response.toString(), new TypeToken<Response>() {
                }.getType());
                msgStr = datas.getMsg();
                if (datas.getStatus() == 0) {
                    // 下单接口
                    placeOrder();
                } else {
                    Message msg = new Message();
                    msg.what = 13;
                    handler.sendMessage(msg);
                }
            }
        }

    };

    /**
     * Binds the current sztCard with type 0.
     */
    private void sztBind() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sztCard", sztCard);
        data.put("type", 0);

        VoicherStruct sJson = new VoicherStruct();

        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);

        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_BIND_SZT, json, bindSZT);
    }

    /**
     * Re-derives paytype from paymentInfo and checks the top-up limit locally. It then sends the
     * order and leaves the progress dialog to _pcbPlaceOrder or the later steps.
     */
    private void placeOrder() {
        if ("支付宝".equals(paymentInfo)) {
            paytype = 1;
        } else if ("翼支付".equals(paymentInfo)) {
            paytype = 3;
        } else if ("微信支付".equals(paymentInfo)) {
            paytype = 4;
        }
        // 充值
        long l = SZTCardOperator.g_SztOperator.OverMoney();
        String cardid = SZTCardOperator.g_SztOperator.CardID();
        // The amount is checked in fen against the balance and id of the card held by
        // SZTCardOperator.g_SztOperator. On failure the progress dialog is closed and no request
        // is sent.
        if (!BaseFunction.CheckOvermoney(l, cardid, sumMoney_int * 100)) {
            mHoldingDialog.cancelProgress();
            ToastUtil.showMsg(this, "充值金额超限");
        } else {
            // versionCode only appears in the log line below.
            int versionCode = CheckUpdates.getVersionCode(this, "com.bravelio.szt");

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("sztType", sztType);
            data.put("totalAmount", sumMoney_int * 100);
            data.put("couponId", couponId);
            data.put("balanceAmount", 0);
            data.put("payType", paytype);
            // In fen as a double: a needMoney of 49.5 is sent as 4950.0. totalAmount above is the
            // undiscounted amount.
            data.put("payAmount", needMoney * 100);
            data.put("phoneModel", Build.MODEL + "()");
            data.put("execFlag", execFlag);
            data.put("sztCard", sztCard);

            // On Wi-Fi the local address is sent; otherwise the value from getPsdnIp is used.
            boolean isWifiEnable = NetWorkUtils.isWifiNetwork(this);
            if (isWifiEnable) {
                data.put("phoneIP", NetWorkUtils.getLocalIpAddress(this));
            } else {
                data.put("phoneIP", NetWorkUtils.getPsdnIp());
            }

            System.out.println("手机型号=================>" + Build.MODEL + versionCode);

            VoicherStruct sJson = new VoicherStruct();
            sJson.setAction("");
            sJson.setUserToken(RentInfo.loginData.getUserToken());
            sJson.setData(data);
            Gson gson = new Gson();

            json = gson.toJson(sJson);

            System.out.println("充值下单发送报文======>" + json);

            SztTunnel pTunnel = new SztTunnel();
            pTunnel.AsynGetResponse(ServiceCMD.CMD_PLACEORDER, json, _pcbPlaceOrder);
        }
    }

    /**
     * A non-zero tunnel result posts 17. Status 1370 posts 8, status 0 stores orderNo and posts 4
     * (sztType 1) or 6, and any other status posts 5 with the server msg.
     */
    SztTunnel.IRequestCb _pcbPlaceOrder = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("充值下单===============>>>>>" + response);

            if (result != 0) {
                System.out.println("充值下单===============>result=======>" + result);
                Message msg = new Message();
                msg.what = 17;
                handler.sendMessage(msg);
            } else {
                Gson gson = new Gson();
                Response<OrderNoInfo> datas = gson.fromJson(response.toString(), new TypeToken<Response<OrderNoInfo>>() {
                }.getType());
                msgStr = datas.getMsg();

                if (datas.getStatus() == 1370) {
                    // 未绑卡
                    Message msg = new Message();
                    msg.what = 8;
                    handler.sendMessage(msg);

                } else if (datas.getStatus() == 0) {
                    System.out.println("datas====>充值下单返回数据" + datas);
                    orderNo = datas.getData().getOrderNo();
                    if (sztType == 1) {
                        Message msg = new Message();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 6;
                        handler.sendMessage(msg);
                    }

                } else {

                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    // 请求支付参数
    private void getPayAli() {
        // totalAmount is the undiscounted amount in fen, not needMoney.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        data.put("totalAmount", sumMoney_int * 100);
        data.put("payType", paytype);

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
     * whandler shows toasts for the 微信支付 flow. OnCallback cancels the progress dialog and, on
     * status 0, passes the params string to the flow chosen by paytype; paytype 2 does nothing.
     */
    SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {
        private Handler whandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        Toast.makeText(PukaDepositActivity.this, "请安装微信后再试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        if (weixinMsg != null && !weixinMsg.equals("")) {
                            Toast.makeText(PukaDepositActivity.this, weixinMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PukaDepositActivity.this, "请重试", Toast.LENGTH_SHORT).show();

                        }
                        break;

                    default:
                        break;
                }
            }
        };

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("请求支付参数===============>" + response);


            // 显示支付参数结果
            mHoldingDialog.cancelProgress();
            if (response != null) {
                Gson gson = new Gson();
                Response<ParamsInfo> datas = gson.fromJson(response, new TypeToken<Response<ParamsInfo>>() {
                }.getType());
                msgStr = datas.getMsg();
                if (datas.getStatus() == 0) {

                    final String info = datas.getData().getParams();
                    // 判断调用什么支付
                    if (paytype == 1) {
                        System.out.println("支付宝支付调用！！！！！！！！");
                        final String orderInfo = info;
                        try {
                            // PayTask.pay blocks until the payment UI returns, so it runs on its
                            // own thread. The result string reaches mHandler as RQF_PAY.
                            Thread th = new Thread() {
                                public void run() {
                                    PayTask alipay = new PayTask(PukaDepositActivity.this);
                                    String result = alipay.pay(orderInfo);
                                    Log.i(TAG, "result = " + result);
                                    Message msg = new Message();
                                    msg.what = RQF_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            th.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(PukaDepositActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else if (paytype == 2) {

                    } else if (paytype == 3) {
                        System.out.println("调用翼支付支付！！！！！！！！！！");
                        Bestpay(info);
                    } else if (paytype == 4) {
                        weixinPay(info);
                    }
                }
            }
        }

        // Expects info to be JSON with a "data" object holding the PayReq fields. A missing field
        // throws JSONException, which is routed to whandler case 2.
        private void weixinPay(String info) {
            Log.i("微信支付参数", info);
            // Sets the static fromType to 2 before the request is sent.
            WXPayEntryActivity.fromType = 2;
            try {
                JSONObject js = new JSONObject(info);
                JSONObject jsdata = js.getJSONObject("data");
                if (jsdata != null) {
                    req = new PayReq();
                    req.appId = jsdata.getString("appid");// 应用ID
                    req.partnerId = jsdata.getString("partnerid");// 商户号
                    req.prepayId = jsdata.getString("prepayid");// 预支付交易会话ID
                    req.packageValue = jsdata.getString("packageValue");// 扩展字段
                    req.nonceStr = jsdata.getString("noncestr");// 随机字符串
                    req.timeStamp = jsdata.getString("timestamp");// 时间戳
                    req.sign = jsdata.getString("sign");// 签名
                    // registerApp and sendReq run off the main thread; either returning false
                    // posts whandler case 1.
                    new Thread(new Runnable() {
                        public void run() {
                            if (api.registerApp("YOUR_WECHAT_APP_ID")) {
                                if (api.sendReq(req)) {
                                    Log.i("微信app发送成功", "======>");
                                } else {
                                    Log.i("微信app发送失败", "======>");
                                    whandler.sendEmptyMessage(1);
                                }
                            } else {
                                Log.i("微信app注册失败", "======>");
                                whandler.sendEmptyMessage(1);
                            }

                        }
                    }).start();
                } else {
                    weixinMsg = js.getString("msg");
                    whandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                whandler.sendEmptyMessage(2);
            }
        }

        // Copies BestPayInfo into a Hashtable, adds MAC (the MD5 of the five-field string) and
        // runs the pre-order call on a worker thread. On success the same table goes to Plugin.pay
        // through mBHandler.
        @SuppressWarnings("unchecked")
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

            // 签名参数拼接顺序：MERCHANTID，ORDERSEQ，ORDERREQTRNSEQ，ORDERTIME，KEY
            System.out.println("BUSITYPE=" + BUSITYPE + ",MERCHANTID=" + MERCHANTID + ",SUBMERCHANTID=" + SUBMERCHANTID + ",ORDERSEQ="
                    + ORDERSEQ + ",ORDERAMOUNT=" + ORDERAMOUNT + ",ORDERTIME=" + ORDERTIME + ",ORDERVALIDITYTIME=" + ORDERVALIDITYTIME + ",PRODUCTDESC=" + PRODUCTDESC
                    + ",CUSTOMERID=" + CUSTOMERID + ",PRODUCTAMOUNT=" + PRODUCTAMOUNT + ",ATTACHAMOUNT=" + ATTACHAMOUNT + ",CURTYPE=" + CURTYPE + ",BACKMERCHANTURL="
                    + BACKMERCHANTURL + ",ATTACH=" + ATTACH + ",PRODUCTID=" + PRODUCTID + ",ORDERREQTRANSEQ=" + ORDERREQTRANSEQ + ",ORDERREQTRANSEQ=" + ORDERREQTRANSEQ
                    + ",USERIP=" + USERIP + ",DIVDETAILS=" + DIVDETAILS + ",ACCOUNTID=" + ACCOUNTID);

            String mac = "MERCHANTID=" + MERCHANTID + "&ORDERSEQ=" + ORDERSEQ + "&ORDERREQTRNSEQ=" + ORDERREQTRANSEQ + "&ORDERTIME=" + ORDERTIME + "&KEY=" + KEY;
            try {
                mac = CryptTool.md5Digest(mac);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 参加用于签名串的所有参数均参加下单接口参数中
            final Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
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

            // 日志中不输出商户密钥和密码
            Hashtable<String, String> logParams = new Hashtable<String, String>(paramsHashtable);
            logParams.remove("KEY");
            logParams.remove("MERCHANTPWD");
            Log.i("order params===========>", "订单参数：" + logParams.toString());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String orderResult = Util.order(paramsHashtable);
                    Log.i("orderResult", "返回结果：" + orderResult);
                    // Success means the first &-separated field is "00". For example, "00&..."
                    // passes, while "01&..." or a null result posts ORDER_FAIL.
                    if (orderResult == null || !"00".equals(orderResult.split("&")[0])) {
                        mBHandler.sendEmptyMessage(ORDER_FAIL);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = ORDER_SUCCESS;
                    msg.obj = paramsHashtable;
                    mBHandler.sendMessage(msg);
                }
            }).start();
        }
    };

    /**
     * Runs on the main thread, where Plugin.pay starts the payment UI with the pre-order
     * parameters.
     */
    private final Handler mBHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_SUCCESS:
                    Log.i("order success", "下单成功======》");
                    @SuppressWarnings("unchecked")
                    Hashtable<String, String> paramsHashtable = (Hashtable<String, String>) msg.obj;
                    // 调用翼支付，paramsHashtable为下单所需参数
                    Plugin.pay(PukaDepositActivity.this, paramsHashtable);
                    break;
                case ORDER_FAIL:
                    Toast.makeText(PukaDepositActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * requestCode is not checked, so any result carrying data is read. An empty or missing result
     * toasts a cancel; any other text except 取消支付 is shown and triggers the order-status check, or
     * dialog3 when offline.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String resMsg = data.getStringExtra("result");
            if (resMsg == null || resMsg.equals("")) {
                Toast.makeText(PukaDepositActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PukaDepositActivity.this, resMsg, Toast.LENGTH_SHORT).show();
                if (!resMsg.equalsIgnoreCase("取消支付")) {
                    if (!isConnect(INSTANCE)) {
                        dialog3();
                    } else {
                        mHoldingDialog.showProgress();
                        getOrderStatic();
                    }
                }
            }

        }
    }

    /**
     * The status code is taken from the first four characters of the result and the message from
     * character 10 onward. Only 9000 leads to order polling, here without showing the progress
     * dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            System.out.println("result===============>" + result.getResult());
            String ii = result.getResult();
            String resultSta = ii.substring(0, 4);
            String resultMsg = ii.substring(10);
            System.out.println("resultSta===>" + resultSta + "===>resultMsg====>" + resultMsg);
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN: {
                    // 9000 表示支付宝支付成功
                    if (!resultSta.equals("9000")) {
                        Toast.makeText(PukaDepositActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isConnect(INSTANCE)) {
                            dialog3();
                        } else {
                            getOrderStatic();

                        }
                    }
                }

                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Requests one page of 10 vouchers of type 1 with action VoicherNotUser; _pcbMyVoichers
     * handles the reply.
     */
    public void getMyVoichers() {
        mHoldingDialog.showProgress();

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", 1);
        data.put("page", page);
        data.put("pageSize", 10);
        VoicherStruct sJson = new VoicherStruct();

        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setAction("VoicherNotUser");
        sJson.setData(data);
        Gson gson = new Gson();
        json = gson.toJson(sJson);

        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_VOICHER, json, _pcbMyVoichers);

    }

    /**
     * The response is parsed twice: first untyped to read total, then typed to get the content
     * list. A total of 0 posts 3; otherwise page is advanced, the list appended and 2 posted.
     */
    SztTunnel.IRequestCb _pcbMyVoichers = new SztTunnel.IRequestCb() {
        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("===============>" + response);

            if (result != 0) {
                System.out.println("未连接到服务器===========>" + result);
                Message msg = new Message();
                msg.what = 17;
                handler.sendMessage(msg);
            } else {
                Gson gson = new Gson();
                MyVoichersStructs<MyVoichersDataStructs> resData = gson.fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs>>() {
                }.getType());
                System.out.println("resData.getData().getPageSize()========>" + resData.getData().getTotal());
                if (resData.getData().getTotal() != 0) {
                    mHoldingDialog.cancelProgress();
                    page++;
                    MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>> res = gson.fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() {
                    }.getType());
                    List<MyVoichersInfo> tempList = res.getData().getContent();
                    voichersNuList.addAll(tempList);

                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

        }
    };

    /**
     * Back finishes and consumes the event. Other keys return false without calling
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            z = true;
        }
        return z;
    }

    /**
     * Row views cached by MyAdapter_Recharge to skip repeated findViewById.
     */
    class ViewHolder {
        ImageView recharge_imageView;
        TextView recharge_textView;
    }

    /**
     * Row views cached by MyAdapter_Payment, including the hidden money_tv.
     */
    class PaymentHolder {
        ImageView recharge_imageView;
        TextView money_tv;
        TextView recharge_textView;
    }
}
