/*
 * Account tab screen that shows the user's number, balance, points and counts, plus links to order
 * and account pages. init reads the login ID from the stored JSON and shows a progress dialog. It
 * then sends an account request through SztTunnel with _pcb as the callback. The callback parses
 * the reply into Response<AccountData>, copies the figures and the server message into fields, and
 * posts what=1 for success or what=2 for failure to handler. handler reads those fields and
 * updates the views. Onclick only wires each row to start its activity.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.bean.AccountData;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabhostThreeFragment extends Fragment{

    View view;

    private TextView map_txvTitle;//标题

    private Button back_btn;//返回

    private RelativeLayout my_recharge_rl;//充值订单

    private RelativeLayout my_shoppingcar_rl;//购物车

    private RelativeLayout my_order_rl;//定制订单

    private RelativeLayout my_address_rl;//收货地址

    private RelativeLayout my_account_rl;//账户安全

    private RelativeLayout my_pay_rl;//缴费账单

    private RelativeLayout my_szt_rl;//我的尚智通

    private RelativeLayout my_lottery_rl;//我的尚智券

    private TextView  xiaoyu_money_textView;//小鱼余额

    private TextView  xiaoyu_integral_textView;//小鱼积分

    private TextView my_szt_textView;//我的尚智通

    private TextView my_lottery_textView;//我的尚智券

    private TextView userNum_textView;//用户编号

    /**
     * Serialized request body from init, kept after the request is sent.
     */
    private String json;

    /**
     * Server message from the last reply; _pcb writes it before posting either message, so case 2
     * always has it.
     */
    private String msgStr;

    private WeightUtil.HoldingDialog mHoldingDialog;

    /**
     * The balance is shown as a bare integer after "¥" with no scaling; for example, 1250 displays
     * as "¥1250".
     */
    private int yBalance;//余额

    private int point;//积分

    private int sztCount;//尚智通

    private int couponCount;//尚智券

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tabhost_tab_three,null);

        // init binds every row view, so it must finish before Onclick attaches listeners to them.
        init();

        Onclick();

        return view;

    }

    private void init() {
        back_btn = (Button)view.findViewById(R.id.back_btn);
        back_btn.setVisibility(View.INVISIBLE);
        map_txvTitle = (TextView)view.findViewById(R.id.map_txvTitle);
        map_txvTitle.setText(getResources().getString(R.string.xiaoyu_account));
        my_recharge_rl = (RelativeLayout)view.findViewById(R.id.my_recharge_rl);
        my_shoppingcar_rl = (RelativeLayout)view.findViewById(R.id.my_shoppingcar_rl);
        my_order_rl = (RelativeLayout)view.findViewById(R.id.my_order_rl);
        my_address_rl = (RelativeLayout)view.findViewById(R.id.my_address_rl);
        my_account_rl = (RelativeLayout)view.findViewById(R.id.my_account_rl);
        my_pay_rl = (RelativeLayout)view.findViewById(R.id.my_pay_rl);
        my_szt_rl = (RelativeLayout)view.findViewById(R.id.my_szt_rl);
        my_lottery_rl = (RelativeLayout)view.findViewById(R.id.my_lottery_rl);

        xiaoyu_money_textView = (TextView)view.findViewById(R.id.xiaoyu_money_textView);
        xiaoyu_integral_textView = (TextView)view.findViewById(R.id.xiaoyu_integral_textView);
        my_szt_textView = (TextView)view.findViewById(R.id.my_szt_textView);
        my_lottery_textView = (TextView)view.findViewById(R.id.my_lottery_textView);

        userNum_textView = (TextView)view.findViewById(R.id.userNum_textView);
        // The stored record must hold a "data" object with a "loginId" string. A null record skips
        // this block, and a missing key prints a JSONException, so the text view keeps its layout
        // default.
        JSONObject jsons= PreferHelper.readJson("customerszt", "customerszt");

        if (jsons != null) {
            try {
                JSONObject addressJSON= jsons.getJSONObject("data");
                userNum_textView.setText(addressJSON.getString("loginId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The progress dialog opens before the request; its first line in _pcb closes it whatever
        // the outcome.
        mHoldingDialog = new WeightUtil.HoldingDialog(getActivity(),"请稍候");
        mHoldingDialog.showProgress();
        Map<String, Object> data = new HashMap<String, Object>();

        VoicherStruct sJson = new VoicherStruct();
        sJson.setAction("");
        // The request carries only the current user token and an empty data map; Gson turns the
        // struct into the JSON body.
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        // The reply for CMD_ACCOUNT arrives in _pcb, not in this method, so init returns while the
        // dialog is still showing.
        pTunnel.AsynGetResponse(ServiceCMD.CMD_ACCOUNT, json, _pcb);

    }

    private void Onclick(){

        my_recharge_rl.setOnClickListener(new View.OnClickListener() {
            //充值订单
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyOrderActivity.class);
                startActivity(intent);
            }
        });

        my_pay_rl.setOnClickListener(new View.OnClickListener() {
            //缴费账单
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),RechargeBillActivity.class);
                startActivity(intent);
            }
        });

        my_szt_rl.setOnClickListener(new View.OnClickListener() {
            //我的尚智通
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MySZTActivity.class);
                startActivity(intent);
            }
        });

        my_lottery_rl.setOnClickListener(new View.OnClickListener() {
            //我的尚智券
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyVoichersActivity.class);
                startActivity(intent);
            }
        });

        my_shoppingcar_rl.setOnClickListener(new View.OnClickListener() {
            //购物车
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ShoppingCartActivity.class);
                startActivity(intent);
            }
        });

        my_order_rl.setOnClickListener(new View.OnClickListener() {
            //定制订单
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),OrderDIYActivity.class);
                startActivity(intent);
            }
        });

        my_address_rl.setOnClickListener(new View.OnClickListener() {
            //收货地址
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyHarvestActivity.class);
                startActivity(intent);
            }
        });

        my_account_rl.setOnClickListener(new View.OnClickListener() {
            //账户安全
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),AccountSafetyActivity.class);
                startActivity(intent);
            }
        });

    }


    //我的账户数据
    SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int errcode, String response) {
            System.out.println("===============>" + response);
            // The dialog is cancelled before any check, so a nonzero errcode or null response just
            // closes it and shows nothing else.
            mHoldingDialog.cancelProgress();
            if (errcode == 0) {
                if (response != null) {
                    Gson gson = new Gson();
                    Response<AccountData> res = gson.fromJson(response, new TypeToken<Response<AccountData>>() {
                    }
                            .getType());
                    // A reply with a null msg posts no message at all, so neither the figures nor
                    // a toast appear.
                    if (res.getMsg() != null) {
                        msgStr = res.getMsg();
                        // Status 0 is success, and then getData() must be non-null because it is
                        // dereferenced four times.
                        if (res.getStatus() == 0) {
                            yBalance = res.getData().getBalance();
                            point = res.getData().getPoint();
                            sztCount = res.getData().getSztCount();
                            couponCount = res.getData().getCouponCount();
                            // The four fields are written before sendMessage, so handler reads the
                            // new values when it processes what=1.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * messages from _pcb are processed there. This lets it touch the views whichever thread runs
     * the callback.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 成功
                    xiaoyu_money_textView.setText("¥"+yBalance);
                    xiaoyu_integral_textView.setText(point+"");
                    my_szt_textView.setText("共"+sztCount+"张");
                    my_lottery_textView.setText("共"+couponCount+"张");
                    break;
                case 2:
                    // 失败
                    ToastUtil.showMsg(getActivity(),msgStr);
                    break;
            }

        }
    };
}
