/*
 * Launches three payment channels from an Activity and reports back through Android Handlers.
 * AliPay and Bestpay each run their blocking SDK call on a new thread and post the outcome to the
 * handler given to the constructor. That handler's handleMessage must therefore tell apart
 * SDK_PAY_FLAG (1, result string in obj), BEST_ORDER_SUCCESS (0, the order parameter table in obj)
 * and BEST_ORDER_FAIL (-1). weixinPay instead fills a PayReq and sends it through the given
 * IWXAPI, and its failures go to the internal whandler, which shows a toast. Construct the object
 * on a thread that has a Looper, because whandler binds to that thread's Looper when the field is
 * initialised.
 */
package com.bravelio.szt.plugins.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bestpay.android.msp.CryptTool;
import com.bestpay.android.msp.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.bravelio.szt.plugins.model.BestPayInfo;
import com.bravelio.szt.wxapi.WXPayEntryActivity;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方支付工具类 封装了支付宝、翼支付、微信支付调起过程，需要使用支付的Activity需要实例化该类对象使用
 */
public class ThirdPayUtils {
    /** 支付宝支付请求码 */
    public static final int SDK_PAY_FLAG = 1;

    /** 翼支付下单信息回调码 */
    public static final int BEST_ORDER_SUCCESS = 0;

    /**
     * Sent as an empty message when the order call returns null or a first field other than "00".
     */
    public static final int BEST_ORDER_FAIL = -1;

    public static final int SDK_CHECK_FLAG = 2;

    // 需要使用支付的Activity
    private Activity mContext;

    // 该Activity内的Handler，用来接收调起第三方支付后的回调信息
    private Handler mPayHandler;

    // 微信支付参数
    private PayReq req;

    // 是否需要下单
    private final boolean mNeedOrder = true;

    /**
     * 初始化调用的参数信息
     *
     * @param context 目前只适用于支付的Activity调用，所以要指定Activity
     * @param handler 用于接收支付宝支付结果和翼支付下单结果
     */
    public ThirdPayUtils(Activity context, Handler handler) {
        // Used as the context for PayTask and for the toasts shown by whandler.
        this.mContext = context;
        // Must be bound to a Looper; results from AliPay and Bestpay are delivered here on that
        // Looper, not on the worker threads that produce them.
        this.mPayHandler = handler;
    }

    /**
     * 支付宝支付调起
     *
     * @param payInfo POST到支付宝返回的付款信息，APP端只需要调起支付
     */
    public void AliPay(final String payInfo) {
        // 调起支付宝支付
        Runnable payRunnable = new Runnable() {

            // PayTask.pay blocks until the user leaves Alipay, which is why it runs on its own
            // thread rather than the caller's.
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // The raw result string is passed on unparsed; the receiving handler decides what
                // it means.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        // Each call starts its own thread and returns at once; the result arrives later as a
        // message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 用来提示微信支付调起失败的信息
    @SuppressLint("HandlerLeak")
    private Handler whandler = new Handler() {
        // What 1 means: registering with or sending to WeChat failed, shown as WeChat not
        // installed. What 2 means: the payment JSON could not be read, shown as a request to
        // retry.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("很抱歉，您的手机未安装微信，请安装后使用 ", mContext);
                    break;
                case 2:
                    ToastUtil.showShort("请重试", mContext);
                    break;

            }
        }
    };

    /**
     * 翼支付支付调起 先在子线程中调取下单接口，再通过Handler返回下单结果
     *
     * @param payInfo JSON.BestpayInfo提交的下单信息
     */
    public void Bestpay(final String payInfo) {
        // Gson returns null for a null or empty payInfo, so the getter calls below need payInfo to
        // hold a JSON object.
        Gson gson = new Gson();
        BestPayInfo res = gson.fromJson(payInfo,
                new TypeToken<BestPayInfo>() {
                }.getType());
        // 获取翼支付参数信息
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

        // 生成MAC值
        String mac = "MERCHANTID=" + MERCHANTID + "&" + "ORDERSEQ="
                + ORDERSEQ + "&" + "ORDERREQTRNSEQ="
                + ORDERREQTRANSEQ + "&" + "ORDERTIME="
                + ORDERTIME + "&" + "KEY=" + KEY;
        // The MAC covers only MERCHANTID, ORDERSEQ, the order request sequence, ORDERTIME and KEY,
        // in that order and joined with '&'. For values m, s, r, t, k the input is
        // "MERCHANTID=m&ORDERSEQ=s&ORDERREQTRNSEQ=r&ORDERTIME=t&KEY=k". The digest replaces that
        // string and is sent under MAC.
        try {
            mac = CryptTool.md5Digest(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 下单参数信息
        final Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
        // Hashtable throws NullPointerException on a null value, so every BestPayInfo field read
        // above must be non-null. Otherwise this method throws on the calling thread before any
        // request starts.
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

        // The same table under a second name, not a copy; the worker thread and the success
        // message share it.
        final Hashtable<String, String> paramsHashtable2 = paramsHashtable;
        // 请求服务器需要子线程
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Util.order does the network request, so it must stay off the main thread.
                String orderResult = Util.order(paramsHashtable2);
                LogUtil.printLog("orderResult", "返回结果：" + orderResult);
                // Only the text before the first '&' is checked. A response such as "00&..." posts
                // the parameter table with BEST_ORDER_SUCCESS, so the Activity can continue with
                // the same values; anything else, including null, posts BEST_ORDER_FAIL.
                if ((orderResult != null)
                        && "00".equals(orderResult.split("&")[0])) {
                    Message msg = new Message();
                    msg.what = BEST_ORDER_SUCCESS;
                    msg.obj = paramsHashtable2;
                    mPayHandler.sendMessage(msg);
                } else {
                    mPayHandler.sendEmptyMessage(BEST_ORDER_FAIL);
                }
            }
        }).start();
    }

    /**
     * 微信支付调起
     *
     * @param info   JSON.服务器返回的支付信息
     * @param msgApi IWXAPI
     */
    public void weixinPay(String info, IWXAPI msgApi) {
        LogUtil.printLog("微信支付参数", info);
        try {
            // getString throws JSONException if any of the seven keys is missing. Control then
            // lands in the catch, which shows the retry toast, and no request is sent.
            JSONObject jsdata = new JSONObject(info);
            if (jsdata != null) {
                req = new PayReq();
                req.appId = jsdata.getString("appid");
                req.partnerId = jsdata.getString("partnerid");
                req.prepayId = jsdata.getString("prepayid");
                req.packageValue = jsdata.getString("packageValue");
                req.nonceStr = jsdata.getString("noncestr");
                req.timeStamp = jsdata.getString("timestamp");
                req.sign = jsdata.getString("sign");
                // Static state shared with WXPayEntryActivity, set before the request goes out.
                WXPayEntryActivity.fromType = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Registration and sending run on a worker thread; their failures go to
                        // whandler, which shows the toast on the Looper it was created on.
                        boolean reg = msgApi.registerApp("YOUR_WECHAT_APP_ID");
                        if (reg) {
                            boolean sendRes = msgApi.sendReq(req);
                            if (sendRes) {
                                LogUtil.printLog("微信app发送成功", "======>");
                            } else {
                                LogUtil.printLog("微信app发送失败", "======>");
                                whandler.sendEmptyMessage(1);
                            }
                        } else {
                            LogUtil.printLog("微信app注册失败", "======>");
                            whandler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            } else {
                whandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON and missing keys both end here with message 2.
            whandler.sendEmptyMessage(2);
        }

    }


}
