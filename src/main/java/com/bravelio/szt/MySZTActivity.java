/*
 * Lists the cards returned by the bound-card query for the logged-in user and opens a detail
 * screen for a tapped row. Each onResume empties szt_list, starts an asynchronous request through
 * SztTunnel and wraps the list in a fresh adapter. The bindChoiceSZT callback parses the reply and
 * posts a message to the handler, which appends the rows and attaches the adapter and click
 * listener. The handler and listener are created in onCreate, so onCreate must run before the
 * first onResume can post any result. szt_list is the shared state read by the adapter, the
 * handler and the click listener.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.SZTBangAdapter;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.SZTBangInfo;
import com.bravelio.szt.bean.SZTBangResponseInfo;
import com.bravelio.szt.bean.SZTBangStructs;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.List;

public class MySZTActivity extends BaseActivity {
    private AdapterView.OnItemClickListener listener;
    private ListView listView_szt;
    String json;
    private Handler handler;
    /**
     * One list instance is shared by the adapter, the handler and the click listener; it is
     * cleared rather than replaced, so the adapter keeps seeing the same object.
     */
    private List<SZTBangResponseInfo> szt_list;
    private WeightUtil.HoldingDialog mHoldingDialog;
    private SZTBangAdapter sztAdapter;
    /**
     * Holds the message text from the last reply; the callback writes it before posting what=2, so
     * the handler's toast shows it.
     */
    private String msgStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myszt_layout);

        mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
        // The progress dialog is shown once here and dismissed by the callback whenever any reply
        // arrives, including a null one.
        mHoldingDialog.showProgress();
        listView_szt = (ListView) findViewById(R.id.listView_szt);
        szt_list = new ArrayList<SZTBangResponseInfo>();
        szt_list.clear();
        System.out.println("szt_list===============>" + szt_list);
        // Created in onCreate without a Looper argument, so it is bound to the main thread and
        // touches the views there. what=1 carries rows, 2 shows the server message, and 3 means
        // the query succeeded with no content.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        System.out.println("查询完成");
                        // The adapter set here is the one built in onResume, which wraps szt_list,
                        // so rows passed by the callback and added here appear once it is attached.
                        szt_list.addAll((List<SZTBangResponseInfo>) msg.obj);
                        listView_szt.setAdapter(sztAdapter);
                        listView_szt.setOnItemClickListener(listener);

                        break;
                    case 2:
                        ToastUtil.showMsg(MySZTActivity.this, msgStr);
                        break;
                    case 3:
                        System.out.println("木有绑定的深圳通卡哇");
                        // With no content, the adapter over the empty list is still attached, so
                        // the list shows no rows.
                        listView_szt.setAdapter(sztAdapter);
                        break;
                }

            }

        };
        listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // arg2 is the tapped position and indexes szt_list directly, which holds because
                // the list has no header rows.
                SZTBangResponseInfo info = szt_list.get(arg2);
                Intent intent = new Intent(MySZTActivity.this, SZTInformationActivity.class);
                System.out.println("===============>" + szt_list.get(arg2).getAlias());
                // Each card field is passed as a separate extra, and the detail screen reads it
                // under these keys.
                intent.putExtra("alias", info.getAlias());
                intent.putExtra("balance", info.getBalance());
                intent.putExtra("mobile", info.getMobile());
                intent.putExtra("sztCard", info.getSztCard());
                intent.putExtra("openTime", info.getOpenTime());
                intent.putExtra("totalRecharge", info.getTotalRecharge());
                intent.putExtra("totalSpent", info.getTotalSpent());
                intent.putExtra("bindTime", info.getBindTime());
                startActivity(intent);

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptied on every resume, so returning from BindCardsActivity reloads the cards instead
        // of duplicating them.
        szt_list.clear();
        System.out.println("szt_list===============>" + szt_list);
        getSztBang();
        // Built after the request is started; this still works because the request is asynchronous
        // and the adapter only holds the list, which the handler fills later.
        sztAdapter = new SZTBangAdapter(MySZTActivity.this, szt_list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        szt_list.clear();
    }

    public void getSztBang() {
        SZTBangInfo sJson = new SZTBangInfo();
        // Reads the token from RentInfo.loginData, so a user must be logged in before this runs.
        sJson.setUserToken(RentInfo.loginData.getUserToken());

        Gson gson = new Gson();
        json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        // The result arrives in bindChoiceSZT; the request code CMD_BIND_SZT_CHOICE selects the
        // bound-card query.
        pTunnel.AsynGetResponse(ServiceCMD.CMD_BIND_SZT_CHOICE, json, bindChoiceSZT);

    }

    /**
     * 查询已经绑定的深圳通卡回调函数
     */
    SztTunnel.IRequestCb bindChoiceSZT = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>" + response);
            mHoldingDialog.cancelProgress();
            // A null response only dismisses the dialog; no message is posted and the list stays
            // as it was.
            if (null != response) {
                SZTBangStructs<SZTBangResponseInfo> res = new Gson().fromJson(response.toString(),
                        new TypeToken<SZTBangStructs<SZTBangResponseInfo>>() {
                        }.getType());
                msgStr = res.getMsg();
                // Status 0 means success; any other status posts what=2, which shows msgStr as a
                // toast.
                if (res.getStatus() == 0) {
                    if (res.getContent() == null) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        List<SZTBangResponseInfo> tempList = res.getContent();
                        // The rows travel with the handler message and are appended on the main
                        // thread just before the handler attaches the adapter.
                        Message msg = new Message();
                        msg.obj = tempList;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }else{
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    public void mySZTOnclick(View v) {
    }

    @Override
    public void backBtnOnclick(View v) {
        finish();
        // Plays the slide animations in place of the default transition when closing.
        overridePendingTransition(
                R.anim.push_left_in, R.anim.push_right_out);
    }

    public void addBtnOnclick(View v) {
        // Opens the binding screen; when it returns, onResume queries the cards again.
        Intent intent = new Intent(this, BindCardsActivity.class);
        startActivity(intent);
    }
}
