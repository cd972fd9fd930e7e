/*
 * Runs a card-recharge flow for subclasses: initRecharge sends a recharge-initialisation request
 * and passes the reply to initRechargeSuccess or initRechargeError, which subclasses override.
 * After payment, startHeartBeatThread shows a loading view and polls the order's pay status on a
 * Timer. Each poll goes through PaySucceed and handlerPaySucceed. The Timer thread and the
 * response handler share timerTag and timerNub, which allow one query at a time and five in total.
 * A reply with data 1 stops polling and calls onPaySucceed. When the polls are used up,
 * mSWPhandler stops it with an error toast.
 */
package com.bravelio.szt.plugins.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.CardControl;
import com.bravelio.szt.plugins.dialog.LoadingView;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanRecharge;
import com.bravelio.szt.plugins.utils.ActivityUtil;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RechargeBaseActivity extends BaseActivity {
    /**
     * Created by startHeartBeatThread and set back to null by stopHeartBeatThread, so a non-null
     * value means polling is running.
     */
    Timer heartBeatTimer;
    TimerTask heartBeatTask;

    /** 上下文 */
    protected Context mContext;
    /** 支付成功对话框 */
    private ProgressHUD progressDialogPaySucceed = null;
    // 充值开始标识
    protected boolean isRechargeSucceed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected void initRecharge(int orderSztType) {
        RequestBeanRecharge reqBean = new RequestBeanRecharge();
        // Refreshes AppSaveConfig before its static phoneNum and userToken are copied into the
        // request.
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        // The card type is sent as a string, for example 2 becomes "2".
        reqBean.setmCardType(orderSztType + "");
        CardControl.newInstance().InitRecharge(reqBean,handlerInit);
    }

    private SimpleResponseHandler handlerInit = new SimpleResponseHandler(this) {

        public void onStart() {
            super.onStart();
            // A non-cancelable dialog covers the request; onFinish and onDestroy each dismiss it
            // if it is still showing.
            progressDialogPaySucceed = ProgressHUD.show(mContext, getString(R.string.progress_loading), true);
            progressDialogPaySucceed.setCancelable(false);
        };

        public void onFinish() {
            super.onFinish();
            if (progressDialogPaySucceed != null && progressDialogPaySucceed.isShowing()) {
                progressDialogPaySucceed.dismiss();
            }
        };

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            // A null reply is dropped without calling either subclass hook.
            if(response != null) {
                initRechargeSuccess(response);
            }
        }

        @Override
        protected void onError(JSONObject response) {
                // The subclass hook runs before the toast and the base error handling, for every
                // error including a null reply.
                initRechargeError();// 出错处理相应事件
            if (response == null) {
                showToast(R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    /** 初始化充值请求返回成功回调函数 */
    protected void initRechargeSuccess(JSONObject response) {

    }

    /** 初始化充值请求返回失败回调函数 */
    protected void initRechargeError() {

    }

    /**
     * Sends one pay-status query for the order; it is called from the Timer thread on each tick
     * when no query is pending.
     */
    private void PaySucceed(String OrderNumber) {
        RequestBeanRecharge reqBean = new RequestBeanRecharge();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        reqBean.setMorderNo(OrderNumber);
        reqBean.setMpayFlag("1");
        CardControl.newInstance().OrderPaySucceed(reqBean,handlerPaySucceed);
    }

    private SimpleResponseHandler handlerPaySucceed = new SimpleResponseHandler(this) {

        @Override
        public void onStart() {
            // Clearing timerTag makes timer ticks skip sending until this request finishes, so
            // queries never overlap.
            timerTag = false;
            super.onStart();
        }

        public void onFinish() {
            // Re-enables polling after success or failure, so the next tick can send a new query.
            timerTag = true;
            super.onFinish();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            if(response != null) {

                // optInt returns 0 when data is missing or not a number, so only an explicit 1
                // ends polling; any other value leaves the timer running for its next tick.
                int data = response.optInt("data");
                System.out.println("-----支付状态------------"+data);
                if (data == 1) {
                    LoadingView.hideLoading(soleCode);
                    ToastUtil.showShort("支付成功");
                    stopHeartBeatThread();
                    onPaySucceed();
                }

            }
        }

        @Override
        protected void onError(JSONObject response) {
            getPayError();
            if (response == null) {
                showToast(R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    /**支付成功回调函数*/
    protected void onPaySucceed(){

    }
    /**获取支付状态失败回调*/
    protected void getPayError(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialogPaySucceed != null && progressDialogPaySucceed.isShowing()) {
            progressDialogPaySucceed.dismiss();
            progressDialogPaySucceed = null;
        }

    }

    /**
     * Built on the thread that creates the activity, so the timeout branch runs there and not on
     * the Timer thread; message 0 means all five polls passed without success.
     */
    private Handler mSWPhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingView.hideLoading(soleCode);
                    ToastUtil.showShort("支付异常，请到我的订单中查看订单状态");
                    stopHeartBeatThread();
                    // Resets the count so a later startHeartBeatThread call gets five fresh polls.
                    timerNub = 0;
                    break;

            }
        }
    };

    private boolean timerTag = true;
    /**
     * The same key is passed to showLoading and to both hideLoading calls, so all of them act on
     * one loading view.
     */
    final long soleCode = ActivityUtil.getSoleCode(CardRechargeActivity.class);
    protected int timerNub = 0;
    /**
     * 启动定时刷新
     */
    protected void startHeartBeatThread(final String OrderNumber) {

        isRechargeSucceed = true;
        LoadingView.showLoading(mContext,soleCode);
        heartBeatTimer = new Timer();
        heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                //在这里进行刷新操作
                if (timerNub < 5) {

                    if (timerTag) {
                        PaySucceed(OrderNumber);
                        timerNub++;
                    }


                } else {
                    mSWPhandler.sendEmptyMessage(0);
                }

            }
        };
        // The first tick fires at once, then every 2000 ms on the Timer's own thread.
        heartBeatTimer.schedule(heartBeatTask, 0, 2 * 1000);
    }

    /**
     * 停止定时刷新
     */
    protected void stopHeartBeatThread() {
        // Both fields are set to null, so a repeat call does nothing, for example from the success
        // reply and then the timeout.
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
        if (heartBeatTask != null) {
            heartBeatTask.cancel();
            heartBeatTask = null;
        }
    }
}
