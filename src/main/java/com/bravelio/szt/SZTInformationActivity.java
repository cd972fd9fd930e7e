/*
 * onCreate fills seven text views from Intent extras and keeps the card number for the unbind
 * request. The inform button opens a choice list whose first item sends the status check through
 * SztTunnel. Its callback bindChoice posts message 1 when cancStatus is 0, which opens the
 * confirmation dialog, or message 2 when it is 1, which shows the once-a-day toast. Confirming
 * calls sztUnBind, whose callback unBindSZT either closes the screen or hands the server message
 * to the handler as message 3. msgStr is written by the callbacks and read by the handler.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.IsBindSZTInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SZTBangInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.MMAlert;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one card's details from Intent extras and runs the unbind flow: check today's status
 * (CMD_IS_BIND_SZT), confirm, then unbind (CMD_UNBIND_SZT).
 */
public class SZTInformationActivity extends BaseActivity {

    private TextView kaName_textView ,sztCard_tv,balance_tv,total_recharge_tv,total_pay_tv,ka_starttime_tv,ka_bindingtime_tv;
    /**
     * msgStr carries the server's message from the callbacks to handler case 3; sztCard, taken
     * from the Intent, is the card sent in the unbind body.
     */
    private String sztCard,msgStr,alias;
    /**
     * Indices into the szt_choice_item array as reported by MMAlert: 0 starts the status check and
     * 1 does nothing.
     */
    private static final int AlertSelect1 = 0;
    private static final int AlertSelect2 = 1;
    private WeightUtil.HoldingDialog mHoldingDialog;    //进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_szt_information);
        mHoldingDialog = new WeightUtil.HoldingDialog(this,"正在提交");

        Intent intent = getIntent();
        alias = intent.getStringExtra("alias");
        // Bundle getters return 0 for a missing numeric extra, so absent amounts show as zero.
        int balance = intent.getExtras().getInt("balance");
        String mobile = intent.getStringExtra("mobile");
        double totalRecharge = intent.getExtras().getDouble("totalRecharge");
        int totalSpent = intent.getExtras().getInt("totalSpent");
        String openTime = intent.getStringExtra("openTime");
        sztCard = intent.getStringExtra("sztCard");
        String bindTime = intent.getStringExtra("bindTime");

        kaName_textView = (TextView) findViewById(R.id.kaName_textView);
        sztCard_tv = (TextView) findViewById(R.id.sztCard_tv);
        balance_tv = (TextView) findViewById(R.id.balance_tv);
        total_recharge_tv = (TextView) findViewById(R.id.total_recharge_tv);
        total_pay_tv = (TextView) findViewById(R.id.total_pay_tv);
        ka_starttime_tv = (TextView) findViewById(R.id.ka_starttime_tv);
        ka_bindingtime_tv = (TextView) findViewById(R.id.ka_bindingtime_tv);
        kaName_textView.setText(alias);
        sztCard_tv.setText("卡号: " + sztCard);
        balance_tv.setText("￥ "+balance);
        // Only the recharge total is divided by 100, as a double, so 1250 shows as "￥ 12.5";
        // balance and spent are shown as passed.
        total_recharge_tv.setText("￥ "+totalRecharge/100);
        total_pay_tv.setText("￥ "+totalSpent);
        // String concatenation turns a missing extra into the text "null".
        ka_starttime_tv.setText(""+openTime);
        ka_bindingtime_tv.setText(""+bindTime);
    }

    /**
     * Created on the main thread, so these cases run there: 1 asks for confirmation, 2 refuses for
     * today and 3 shows msgStr.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    dialog();
                    break;
                case 2:
                    ToastUtil.showMsg(SZTInformationActivity.this,"每天只能解绑一次,请明天再解绑吧");
                    break;
                case 3:
                    ToastUtil.showMsg(SZTInformationActivity.this,msgStr);
                    break;
            }
        }
    };

    @Override
    public void backBtnOnclick(View v) {
        finish();
    }
    public void informBtnOnclick(View v) { sZTChoice();}

    /**
     * MMAlert reports the tapped item's index to onClick, which is matched against AlertSelect1
     * and AlertSelect2.
     */
    private void sZTChoice() {
        MMAlert.showAlert(this, getString(R.string.szt_choice),
                getResources().getStringArray(R.array.szt_choice_item), null,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch(whichButton){
                            case AlertSelect1:
                                sztBindChoice();
                                break;
                            case AlertSelect2:
                                break;
                        }
                    }
                });
    }
    /**
     * The request carries only the login token; SztTunnel delivers the reply to bindChoice
     * asynchronously, so this returns at once.
     */
    private void sztBindChoice(){
        SZTBangInfo sJson = new SZTBangInfo();
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_IS_BIND_SZT, json, bindChoice);
    }
    /**
     * The body holds the card from the Intent and type 0; the reply is handled by unBindSZT.
     */
    private void sztUnBind(){
        Map<String,Object> data = new HashMap<>();
        data.put("sztCard",sztCard);
        data.put("type",0);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_UNBIND_SZT, json, unBindSZT);
    }
    /**
     * A null response is only logged. On status 0, cancStatus picks the message: 0 leads to the
     * dialog, 1 to the refusal toast, and any other value to nothing. A non-zero status shows
     * msgStr directly rather than through the handler.
     */
    SztTunnel.IRequestCb bindChoice = new SztTunnel.IRequestCb() {
        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>"+response);
            mHoldingDialog.cancelProgress();
            if (null != response){
                Gson gson = new Gson();
                Response<IsBindSZTInfo> res = gson.fromJson(response.toString(), new TypeToken<Response<IsBindSZTInfo>>() {}.getType());
                msgStr = res.getMsg();
                if ( res.getStatus() == 0){
                    if (res.getData().getCancStatus() == 0){
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else if (res.getData().getCancStatus() == 1){
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }else {
                    ToastUtil.showMsg(SZTInformationActivity.this,msgStr);
                }
            }else {
                System.out.println("没连上");
            }
        }
    };

    /**
     * Handles the unbind reply. A null response only cancels the dialog and logs, and nothing is
     * shown to the user.
     */
    SztTunnel.IRequestCb unBindSZT = new SztTunnel.IRequestCb() {
        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>"+response);
            mHoldingDialog.cancelProgress();
            // A status-0 response closes the screen; any other status shows the server message.
            if (null != response){
                Gson gson = new Gson();
                Response<Object> res = gson.fromJson(response, new TypeToken<Response<Object>>() {}.getType());
                if (res.getStatus() == 0){
                    finish();
                }else {
                    // Set before posting so that the handler reads this reply's message.
                    msgStr = res.getMsg();
                    handler.sendEmptyMessage(3);
                }
            }
        }
    };

    /**
     * Cancel only dismisses. Confirm dismisses and then sends the unbind request, so nothing
     * reaches the server without this second tap.
     */
    private void dialog(){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText("每天只能解绑一次,是否继续?")
                .setCancelText("不,暂不解绑")
                .setConfirmText("是,我要解绑")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        sztUnBind();
                    }
                })
                .show();
    }
}
