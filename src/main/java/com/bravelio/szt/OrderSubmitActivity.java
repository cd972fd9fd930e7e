/*
 * Reads an order number and amount from the starting intent and shows them. Lets the user pick
 * Alipay, WeChat Pay or Bestpay, then runs a two-step server exchange before handing off to that
 * method's SDK. Taps in the selection dialog set the shared fields paymentInfo, paytype and
 * curPos. payOrder posts the order, and its callback _payOrder calls getPayAli only on status 0;
 * _getPayAli then branches on paytype. Alipay results return through mHandler, Bestpay through
 * mBHandler and then onActivityResult, and WeChat failures through whandler.
 */
package com.bravelio.szt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravelio.szt.adapter.PukaDepositMyPAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.socket.NetWorkUtils;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.wxapi.WXPayEntryActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity
{

    /**
     * The inline list on the screen is built from this array, so it shows one row; the selection
     * dialog uses paymentList instead.
     */
    private String[] payment_datas = {"支付宝"};
    private ListView payment_listView;
    private TextView payment_tv;
    private MyAdapter_Payment adapter2;
    /**
     * RQF_PAY and RQF_LOGIN are message codes for mHandler, and both take the same branch there.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    /**
     * ORDER_SUCCESS and ORDER_FAIL are the codes the Bestpay ordering thread posts to mBHandler.
     */
    static final int ORDER_SUCCESS = 0;
    static final int ORDER_FAIL = -1;
    private List<Map<String, Object>> paymentList;
    private PukaDepositMyPAdapter pmMypAdapter;
    public static final String TAG = "alipay-sdk";
    /**
     * Set in onCreate; being static, it refers to the most recently created instance.
     */
    public static OrderSubmitActivity INSTANCE = null;
    private TextView map_txvTitle;
    /**
     * Request code for the chosen method: 1 Alipay, 3 Bestpay, 4 WeChat Pay. It starts at 1 to
     * match the default paymentInfo.
     */
    private int paytype = 1;
    private TextView order_num;
    private TextView order_money;
    /**
     * Parameter string returned by the server in _getPayAli, passed unchanged to whichever SDK
     * path paytype selects.
     */
    private String info;
    private String msgStr;
    /**
     * Row last tapped in the selection dialog; restores the highlight when the dialog is opened
     * again.
     */
    private int curPos = 0;
    private String paymentInfo = "支付宝";
    /**
     * Static, so the value survives across instances; it is also put into every intent that opens
     * OrderPayResult.
     */
    public static String orderNo; //订单编号
    public static double totalAmount; //订单总金额
    public static Product[] sProducts;
    private MyApplication myApp;
    private boolean mBillPay = false;
    private WeightUtil.HoldingDialog mHoldingDialog;
    private final boolean mNeedOrder = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        // This API object is reused later by weixinPay's background thread for registerApp and
        // sendReq.
        api = WXAPIFactory.createWXAPI(OrderSubmitActivity.this, "WX_APP_ID");
        //默认支付宝支付
        paymentInfo = "支付宝";

        //接收订单和话费交易的产品信息
        INSTANCE = this;
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        System.out.println("orderNo====================>" + orderNo);
        // The amount is read only when an order number arrived; otherwise the static totalAmount
        // keeps whatever value it already held.
        if (orderNo != null)
        {
            totalAmount = intent.getDoubleExtra("totalAmount", 0);

        }
            // init runs whether or not an order number was supplied.
            init();

        mHoldingDialog = new WeightUtil.HoldingDialog(OrderSubmitActivity.this, "请稍候");


    }


    /**
     * Binds the summary labels and the inline list with adapter2, and makes pay_btn open the
     * selection dialog.
     */
    private void init()
    {
        paymentList = new ArrayList<Map<String, Object>>();
        paymentList = getPaymentListData();
        payment_tv = (TextView) findViewById(R.id.payment_tv);
        // The label starts with the first paymentList title, matching the default paymentInfo and
        // paytype 1.
        payment_tv.setText((String) paymentList.get(0).get("title"));
        map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
        map_txvTitle.setText("支付订单");
        order_num = (TextView) findViewById(R.id.order_num);
        order_money = (TextView) findViewById(R.id.order_money);
        order_num.setText(orderNo);
        // The amount is divided by 100 for display; with double division, 1250 shows as "￥ 12.5"
        // and 1200 as "￥ 12.0".
        order_money.setText("￥ " + (totalAmount / 100));
        payment_listView = (ListView) findViewById(R.id.payment_listView);
        payment_listView.setItemChecked(0, true);
        adapter2 = new MyAdapter_Payment(OrderSubmitActivity.this, payment_datas);
        payment_listView.setAdapter(adapter2);
        payment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping this inline list only moves its check mark; it does not change paytype
                // or paymentInfo.
                adapter2.setSelectedPosition(position);
                // Invalidating makes the list call getView for every row again, so the check image
                // follows the new selectedPosition.
                adapter2.notifyDataSetInvalidated();
            }
        });
        LinearLayout pay_btn = (LinearLayout) findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setPaymentDialog();
            }
        });
    }

    /**
     * Inline list adapter: one row per string in data, with the check image shown only on
     * selectedPosition, which starts at 0.
     */
    class MyAdapter_Payment extends BaseAdapter
    {
        Context mContext = null;
        String[] data = null;
        private int selectedPosition = 0;

        public MyAdapter_Payment(Context c, String[] d)
        {
            mContext = c;
            data = d;
        }

        public void setSelectedPosition(int position)
        {

            selectedPosition = position;

        }

        @Override
        public int getCount()
        {
            return data.length;
        }

        @Override
        public Object getItem(int position)
        {
            return data[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PaymentHolder holder;
            // Inflates a row once and caches its child views in the tag; recycled rows fetch the
            // cached holder instead of searching again.
            if (convertView == null)
            {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_recharge_listview_items, null);

                holder = new PaymentHolder();
                holder.recharge_textView = (TextView) convertView.findViewById(R.id.recharge_textView);
                holder.recharge_imageView = (ImageView) convertView.findViewById(R.id.recharge_imageView);
                holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
                convertView.setTag(holder);
            } else
            {
                holder = (PaymentHolder) convertView.getTag();
            }
            // The price view is made visible, styled and then hidden again, so rows never show it.
            // Visibility is still reset on every call because a recycled row keeps its earlier
            // state.
            holder.money_tv.setVisibility(View.VISIBLE);
            holder.money_tv.setTextColor(Color.parseColor("#ff8200"));
            holder.money_tv.setVisibility(View.INVISIBLE);
            holder.money_tv.setText("¥100");
            holder.recharge_textView.setText((String) getItem(position));
            // The image is set on every call because a recycled view may come from the previously
            // selected row.
            holder.recharge_imageView.setVisibility(View.INVISIBLE);
            if (selectedPosition == position)
            {
                holder.recharge_imageView.setVisibility(View.VISIBLE);
            } else
            {
                holder.recharge_imageView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Holder kept in each row's tag so getView can skip repeated findViewById calls.
     */
    class PaymentHolder
    {
        TextView recharge_textView;
        ImageView recharge_imageView;
        TextView money_tv;
    }


    // 获取支付方式 listview data
    private List<Map<String, Object>> getPaymentListData()
    {
        // Builds rows at positions 0 Alipay, 1 WeChat Pay and 2 Bestpay. These titles are compared
        // literally in setPaymentDialog and payOrder, so changing one also changes which paytype
        // it maps to.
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
     * Shows a modal list of the three methods. Taps update the shared selection at once; OK only
     * copies the label, and Cancel resets to Alipay.
     */
    private void setPaymentDialog()
    {
        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setFadingEdgeLength(0);

        // A new adapter is made each time the dialog opens, over the same paymentList.
        pmMypAdapter = new PukaDepositMyPAdapter(this, paymentList);

        listView.setAdapter(pmMypAdapter);
        System.out.println("curPos之前=================>" + curPos);
        //将之前选中的支付类型显示到列表
        System.out.println("curPos=================>" + curPos);
        // Restores the highlight on the row picked the last time the dialog was used.
        pmMypAdapter.setSelectedPosition(curPos);
        linearLayoutMain.addView(listView);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择支付方式").setView(linearLayoutMain)

                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.out.println("paymentInfo==================>" + paymentInfo);
                        System.out.println("paytype================>" + paytype);
                        // paytype and paymentInfo were already set by the row tap, so confirming
                        // only shows the chosen title on the screen.
                        payment_tv.setText(paymentInfo);
                        dialog.cancel();
                        pmMypAdapter.notifyDataSetInvalidated();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel resets the label, paymentInfo and paytype to Alipay. curPos is
                        // left as is, so reopening the dialog still highlights the last tapped
                        // row.
                        payment_tv.setText("支付宝");
                        paymentInfo = "支付宝";
                        paytype = 1;
                        dialog.cancel();
                        pmMypAdapter.notifyDataSetInvalidated();

                    }
                }).create();

        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The listener is attached after show and applies from the next tap on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Example: tapping position 2 reads "翼支付", which sets paytype 3, curPos 2 and
                // paymentInfo to that title. A title matching no branch leaves paytype unchanged
                // but still updates paymentInfo and curPos.
                String info = (String) paymentList.get(position).get("title");
                System.out.println(" 支付类型 info==============>" + info);
                if ("支付宝".equals(info))
                {
                    paytype = 1;
                    System.out.println("点击了支付宝.........., paytype=" + 1);
                } else if ("翼支付".equals(info))
                {
                    paytype = 3;
                    System.out.println("点击了翼支付.........., paytype=" + 3);
                } else if ("微信支付".equals(info))
                {
                    paytype = 4;
                    System.out.println("点击了微信支付.........., paytype=" + 4);
                }
                curPos = position;
                System.out.println("curPos = arg2==============>" + curPos);
                paymentInfo = info;
                pmMypAdapter.setSelectedPosition(position);
                pmMypAdapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Finishes the screens held in the static INSTANCE fields of ShoppingCartActivity,
     * MyHarvestActivity and OrderMessageActivity, then this one. Each of those fields must be
     * non-null when this runs.
     */
    public void overBtnOnclick(View view)
    {
        ShoppingCartActivity.INSTANCE.finish();
        MyHarvestActivity.INSTANCE.finish();
        OrderMessageActivity.INSTANCE.finish();
        finish();
    }


    /**
     * Plain holder of product text fields; sProducts is a static array of this type.
     */
    public static class Product
    {
        public String subject;
        public String body;
        public String price;
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may show
     * toasts and start activities. It receives the Alipay result string posted by the pay thread.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Result result = new Result((String) msg.obj);
            System.out.println("result===============>" + result.getResult());

            String resultText = result.getResult();
            // The status is the first four characters of result.getResult(), and the message
            // starts at index 10, so the text must be at least 10 characters long. For example,
            // text beginning "9000" gives resultSta "9000".
            String resultSta = resultText.substring(0, 4);
            String resultMsg = resultText.substring(10);
            System.out.println("resultSta===>" + resultSta + "===>resultMsg====>" + resultMsg);
            switch (msg.what)
            {
                case RQF_PAY:
                case RQF_LOGIN:
                {
                    // Any status other than "9000" only shows resultMsg in a toast; "9000" opens
                    // OrderPayResult with the order number and amount.
                    if (!resultSta.equals("9000"))
                    {
                        Toast.makeText(OrderSubmitActivity.this, resultMsg, Toast.LENGTH_SHORT).show();

                    } else
                    {
                        Intent intent = new Intent(OrderSubmitActivity.this, OrderPayResult.class);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("totalAmount", totalAmount);
                        startActivity(intent);

                    }
                    break;

                }
                default:
                    break;
            }
        }

    };

    /**
     * Has the public void (View) form that a layout onClick attribute needs; it only starts
     * payOrder.
     */
    public void payoffBtnOnclick(View v)
    {
        payOrder();
    }

    /**
     * Callback for the first step, the order payment request.
     */
    SztTunnel.IRequestCb _payOrder = new SztTunnel.IRequestCb()
    {
        @Override
        public void OnCallback(String url, int rsp, String content)
        {
            System.out.println("订单支付 后台交互===============>" + content);
            // A nonzero rsp shows a server error and stops; null content is ignored without a
            // message.
            if (rsp != 0)
            {
                ToastUtil.showMsg(OrderSubmitActivity.this, "服务器异常");
                return;
            }
            if (content != null)
            {
                Gson gson = new Gson();
                Response datas = gson.fromJson(content, new TypeToken<Response>()
                {
                }.getType());
                msgStr = datas.getMsg();
                // Only status 0 moves on to request the payment parameters; any other status shows
                // the server's msg.
                if (datas.getStatus() == 0)
                {
                    //请求服务器支付参数
                    getPayAli();
                }else {
                    ToastUtil.showMsg(OrderSubmitActivity.this,msgStr);
                }
            }
        }
    };

    /**
     * First step: posts order, amount, payType and phone IP to the server. Its reply goes to
     * _payOrder.
     */
    private void payOrder()
    {
        // paytype is derived again from paymentInfo, so the request matches the shown method even
        // if the dialog was never opened.
        if ("支付宝".equals(paymentInfo)){
            paytype = 1;
        } else if ("翼支付".equals(paymentInfo))
        {
            paytype = 3;
        } else if ("微信支付".equals(paymentInfo))
        {
            paytype = 4;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        data.put("totalAmount", totalAmount);
        // Coupon and balance are both sent as 0, so payAmount equals totalAmount.
        data.put("couponId", 0);
        //使用余额为不使用：0
        data.put("balanceAmount",0);
        //支付方式
        data.put("payType", paytype);
        //支付金额
        data.put("payAmount", totalAmount);
        //手机IP
        boolean isWifiEnable = NetWorkUtils.isWifiNetwork(OrderSubmitActivity.this);
        // On Wi-Fi the local address is sent; otherwise the value from getPsdnIp is sent.
        if (isWifiEnable){
            data.put("phoneIP", NetWorkUtils.getLocalIpAddress(OrderSubmitActivity.this));
        }else {
            data.put("phoneIP", NetWorkUtils.getPsdnIp());
        }
        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        // RentInfo.loginData must be set; its user token goes with every request here.
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        // Asynchronous request; the reply arrives in _payOrder.
        pTunnel.AsynGetResponse(ServiceCMD.CMD_SZT_ORDER_PAYMENT, json, _payOrder);
    }



    // 向服务器请求支付参数
    SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb()
    {
        @Override
        public void OnCallback(String url, int rsp, String content)
        {
            // Second-step callback. Unlike _payOrder it does not check rsp; null content is
            // ignored.
            System.out.println("请求支付参数===============>" + content);
            if (content != null)
            {
                Gson gson = new Gson();
                Response<ParamsInfo> datas = gson.fromJson(content, new TypeToken<Response<ParamsInfo>>()
                {
                }.getType());
                msgStr = datas.getMsg();
                if (datas.getStatus() == 0)
                {
                    // On status 0 the params string from the reply becomes info, and paytype picks
                    // the SDK that receives it.
                    info = datas.getData().getParams();
                    /**支付宝**/
                    if (paytype == 1)
                    {
                        try
                        {
                            final String orderInfo = info;
                            // start the pay.
                            Thread payThread = new Thread()
                            {
                                public void run()
                                {
                                    // PayTask.pay blocks until the Alipay flow returns, so it runs
                                    // on its own thread. The result string is posted to mHandler
                                    // as RQF_PAY.
                                    PayTask alipay = new PayTask(OrderSubmitActivity.this);
                                    String result = alipay.pay(orderInfo);
                                    Log.i(TAG, "result = " + result);
                                    Message msg = new Message();
                                    msg.what = RQF_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            payThread.start();
                        } catch (Exception e)
                        {
                            // This catch only sees exceptions from creating or starting the
                            // thread, not those thrown inside run.
                            e.printStackTrace();
                            Toast.makeText(OrderSubmitActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                        }
                    }else if (paytype == 3)
                    {
                        // For Bestpay, info is parsed as BestPayInfo JSON.
                        Bestpay(info);
                    }else if (paytype == 4)
                    {
                        // For WeChat Pay, info must be JSON with a "data" object.
                        weixinPay(info);
                    }
                }
                else
                {
                    ToastUtil.showMsg(OrderSubmitActivity.this,msgStr);
                }
            }
        }
    };

    /**
     * Second step: sends the order number, amount and the same paytype, so the server returns
     * parameters for the chosen method; the reply goes to _getPayAli.
     */
    private void getPayAli()
    {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderNo", orderNo);
        data.put("totalAmount", totalAmount);
        //支付方式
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
     * Builds key="value" pairs joined by &, each value in double quotes. The notify URL is
     * URL-encoded before it is added.
     */
    private String getNewOrderInfo()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append("ALIPAY_PARTNER_ID");
        sb.append("\"&out_trade_no=\"");
        sb.append(getOutTradeNo());
        sb.append("\"&subject=\"");
        sb.append("DIY个性卡");
        sb.append("\"&body=\"");
        sb.append("yy");
        sb.append("\"&total_fee=\"");
        sb.append("0.01");
        sb.append("\"&notify_url=\"");
        // 网址需要做URL编码
        sb.append(URLEncoder.encode("http://notify.example/index.jsp"));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append("seller@shop.example");
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");
        return new String(sb);
    }

    /**
     * Returns 15 characters: ten from the MMddHHmmss time plus the first five of a random int. For
     * example, time 0315142530 with random 1234567890 gives "031514253012345"; a negative random
     * adds a leading '-'.
     */
    private String getOutTradeNo()
    {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Returns the sign_type clause in the same quoted key="value" form as getNewOrderInfo.
     */
    private String getSignType()
    {
        return "sign_type=\"RSA\"";
    }

    /**
     * api is made in onCreate. req is built in weixinPay and read by its thread. weixinMsg is read
     * by whandler for message 2.
     */
    private IWXAPI api;
    private PayReq req;
    private String weixinMsg;

    /**
     * Copies the seven WeChat request fields from the "data" object into a PayReq, then registers
     * the app and sends the request off the main thread.
     */
    private void weixinPay(String info)
    {
        Log.i("微信支付参数", info);
        // Stores 4, the same code paytype uses for WeChat Pay, in WXPayEntryActivity.fromType
        // before the request is sent.
        WXPayEntryActivity.fromType = 4;
        try
        {
            // A missing "data" object, a missing key or unparsable text throws JSONException,
            // which is caught below and posts message 2.
            JSONObject js = new JSONObject(info);
            JSONObject jsdata = js.getJSONObject("data");
            if (jsdata != null)
            {
                req = new PayReq();
                req.appId = jsdata.getString("appid");
                req.partnerId = jsdata.getString("partnerid");
                req.prepayId = jsdata.getString("prepayid");
                req.packageValue = jsdata.getString("packageValue");
                req.nonceStr = jsdata.getString("noncestr");
                req.timeStamp = jsdata.getString("timestamp");
                req.sign = jsdata.getString("sign");
                // registerApp and sendReq run on a new thread. Either failure posts message 1, so
                // the toast is shown by whandler on the main thread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (api.registerApp("WX_APP_ID"))
                        {
                            if (api.sendReq(req))
                            {
                                Log.i("微信app发送成功", "======>");
                            } else
                            {
                                Log.i("微信app发送失败", "======>");
                                whandler.sendEmptyMessage(1);
                            }
                        } else
                        {
                            Log.i("微信app注册失败", "======>");
                            whandler.sendEmptyMessage(1);
                        }
                    }

                }).start();
            } else
            {
                // The server's msg is kept so whandler can show it for message 2.
                weixinMsg = js.getString("msg");
                whandler.sendEmptyMessage(2);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
            whandler.sendEmptyMessage(2);
        }

    }

    /**
     * Shows WeChat Pay failures on the main thread: 1 asks the user to install WeChat, and 2
     * reports a parameter error.
     */
    private Handler whandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    Toast.makeText(OrderSubmitActivity.this, "请安装微信后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Shows the stored server message if it is non-empty, otherwise a retry
                    // prompt. weixinMsg keeps its last value between attempts.
                    if (weixinMsg != null && !weixinMsg.equals(""))
                        Toast.makeText(OrderSubmitActivity.this, weixinMsg, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(OrderSubmitActivity.this, "请重试", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Parses the Bestpay fields, signs a subset with MD5 into MAC, and submits the order on a
     * background thread. On success it hands the same parameter table to the payment plugin.
     */
    public void Bestpay(String response)
    {

        Gson gson = new Gson();
        BestPayInfo res = gson.fromJson(response, new TypeToken<BestPayInfo>()
        {
        }.getType());

        final String MERCHANTID = res.getMERCHANTID();
        final String SUBMERCHANTID = res.getSUBMERCHANTID();
        final String MERCHANTPWD = res.getMERCHANTPWD();
        final String ORDERSEQ = res.getORDERSEQ();
        final String ORDERAMOUNT = res.getORDERAMOUNT();
        final String ORDERTIME = res.getORDERTIME();
        final String ORDERVALIDITYTIME = res.getORDERVALIDITYTIME();
        final String PRODUCTDESC = res.getPRODUCTDESC();
        final String CUSTOMERID = res.getCUSTOMERID();
        final String PRODUCTAMOUNT = res.getPRODUCTAMOUNT();
        final String ATTACHAMOUNT = res.getATTACHAMOUNT();
        final String CURTYPE = res.getCURTYPE();
        final String BACKMERCHANTURL = res.getBACKMERCHANTURL();
        final String ATTACH = res.getATTACH();
        final String PRODUCTID = res.getPRODUCTID();

        final String USERIP = res.getUSERIP();
        final String DIVDETAILS = res.getDIVDETAILS();
        final String KEY = res.getKEY();
        final String ACCOUNTID = res.getACCOUNTID();
        final String BUSITYPE = res.getBUSITYPE();

        final String ORDERREQTRANSEQ = res.getORDERREQTRANSEQ();

        System.out.println("BUSITYPE=" + BUSITYPE + ",MERCHANTID=" + MERCHANTID + ",SUBMERCHANTID=" + SUBMERCHANTID + ",MERCHANTPWD=***" + ",ORDERSEQ=" + ORDERSEQ + ",ORDERAMOUNT=" + ORDERAMOUNT + ",ORDERTIME=" + ORDERTIME + ",ORDERVALIDITYTIME=" + ORDERVALIDITYTIME + ",PRODUCTDESC=" + PRODUCTDESC + ",CUSTOMERID=" + CUSTOMERID + ",PRODUCTAMOUNT=" + PRODUCTAMOUNT + ",ATTACHAMOUNT=" + ATTACHAMOUNT + ",CURTYPE=" + CURTYPE + ",BACKMERCHANTURL=" + BACKMERCHANTURL + ",ATTACH=" + ATTACH + ",PRODUCTID=" + PRODUCTID + ",ORDERREQTRANSEQ=" + ORDERREQTRANSEQ + ",ORDERREQTRANSEQ=" + ORDERREQTRANSEQ + ",USERIP=" + USERIP + ",DIVDETAILS=" + DIVDETAILS + ",KEY=***" + ",ACCOUNTID=" + ACCOUNTID);

        // The MAC input joins MERCHANTID, ORDERSEQ, ORDERREQTRANSEQ, ORDERTIME and KEY as
        // key=value pairs with &. Changing the order or any value changes the digest.
        String mac = "MERCHANTID=" + MERCHANTID + "&ORDERSEQ=" + ORDERSEQ + "&ORDERREQTRNSEQ=" + ORDERREQTRANSEQ + "&ORDERTIME=" + ORDERTIME + "&KEY=" + KEY;
        try
        {
            mac = CryptTool.md5Digest(mac);
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // Holds every parsed field plus MAC. The same table goes to Util.order and, on success, to
        // Plugin.pay.
        final Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
        paramsHashtable.put("MERCHANTID", MERCHANTID);//商户代码
        paramsHashtable.put("SUBMERCHANTID", SUBMERCHANTID);//子商户代码
        paramsHashtable.put("MERCHANTPWD", MERCHANTPWD);//商户密码
        paramsHashtable.put("ORDERSEQ", ORDERSEQ);//支付平台定单号
        paramsHashtable.put("ORDERAMOUNT", ORDERAMOUNT);//定单金额（支付总金额）
        paramsHashtable.put("ORDERTIME", ORDERTIME);//商户提交定单时间
        paramsHashtable.put("ORDERVALIDITYTIME", ORDERVALIDITYTIME);//定单有效期
        paramsHashtable.put("PRODUCTDESC", PRODUCTDESC);//产品描述
        paramsHashtable.put("CUSTOMERID", CUSTOMERID);//天翼用户号
        paramsHashtable.put("PRODUCTAMOUNT", PRODUCTAMOUNT);//产品价格
        paramsHashtable.put("ATTACHAMOUNT", ATTACHAMOUNT);//附加额
        paramsHashtable.put("CURTYPE", CURTYPE);//币种
        paramsHashtable.put("BACKMERCHANTURL", BACKMERCHANTURL);//商户返回地址
        paramsHashtable.put("ATTACH", ATTACH);//商户附加数据包
        paramsHashtable.put("PRODUCTID", PRODUCTID);//产品代码
        paramsHashtable.put("USERIP", USERIP);//用户 IP
        paramsHashtable.put("DIVDETAILS", DIVDETAILS);//分账信息
        paramsHashtable.put("KEY", KEY);//生成 md5 时使用
        paramsHashtable.put("ACCOUNTID", ACCOUNTID);
        paramsHashtable.put("BUSITYPE", BUSITYPE);
        paramsHashtable.put("ORDERREQTRANSEQ", ORDERREQTRANSEQ);
        paramsHashtable.put("MAC", mac);//其它参数组合 md5

        final Hashtable<String, String> params = paramsHashtable;
        Log.i("order params===========>", "订单参数：ORDERSEQ=" + ORDERSEQ);
        // Util.order runs off the main thread; its outcome is passed back through mBHandler.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                /*
                 * 该方法最终传回的数据为订单报文的返回结果，请勿作为支付成功凭证
				 * */
                String ordResult = Util.order(params);  // 上传制作好的报文，并返回该笔订单的响应对象
                Log.i("orderResult", "返回结果：" + ordResult);
                // Success means the text before the first & equals "00". For example, "00&..."
                // posts ORDER_SUCCESS with params; null or any other prefix posts ORDER_FAIL.
                if (ordResult != null && "00".equals(ordResult.split("&")[0]))  // 表示下单请求无问题
                {
                    Message msg = new Message();
                    msg.what = ORDER_SUCCESS;
                    msg.obj = params;
                    mBHandler.sendMessage(msg);
                } else
                {

                    mBHandler.sendEmptyMessage(ORDER_FAIL);
                }
            }
        }).start();


    }

    /**
     * Created on the main thread, so plugin launch and toasts run there. A successful order passes
     * the params table to Plugin.pay; a failed one shows a toast.
     */
    private final Handler mBHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ORDER_SUCCESS:
                    // 下单成功后发请求给手机控件进行支付
                    Log.i("order success", "下单成功======》");
                    Plugin.pay(OrderSubmitActivity.this, (Hashtable) (msg.obj));
                    break;
                case ORDER_FAIL:
                    Toast.makeText(OrderSubmitActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Handles any requestCode. Null data does nothing. A non-empty "result" extra is shown and
     * opens OrderPayResult, while a missing or empty one shows the cancel message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            String resMsg = data.getStringExtra("result");
            if (resMsg != null && !resMsg.equals(""))
            {
                // android 调用android 之间参数传递
                Toast.makeText(OrderSubmitActivity.this, resMsg, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(OrderSubmitActivity.this, OrderPayResult.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("totalAmount", totalAmount);
                startActivity(intent);
            } else
            {
                Toast.makeText(OrderSubmitActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
