/*
 * Changes the user's own name. safeBtnOnclick refuses an empty name, shows the progress dialog and
 * runs editName on a worker thread. editName connects a new socket client and sends a 16-byte
 * header and a GBK JSON body holding only the login token and the new name. It then reads one
 * reply and checks its status. handler carries the result back: message 1 closes the screen, and
 * message 2 hides the dialog and shows "修改失败".
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.socket.ServiceSocketClient;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviseUserNameActivity extends BaseActivity {

    private TextView map_txvTitle;

    private Button back_btn;
    private TextView name;
    String edit_name;
    /**
     * Holds the decoded reply body of the last save; editName parses the status from this field.
     */
    private String resultStr;
    String json;
    /**
     * Static and shared by every instance; init() replaces it. Index 0 is the client of the latest
     * save, which is closed once its reply is read.
     */
    private static List<ServiceSocketClient> clientList;
    private WeightUtil.HoldingDialog mHoldingDialog;    //进度条
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_name);
        mHoldingDialog = new WeightUtil.HoldingDialog(this,"正在提交");
        init();
    }

    private void init(){
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
        map_txvTitle.setText("修改名称");
        name = (TextView)findViewById(R.id.name);
        clientList = new ArrayList<ServiceSocketClient>();
    }

    /**
     * Bound to the main looper because the activity is constructed on the main thread; editName
     * posts to it from the worker.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    System.out.println("修改成功");
                    finish();
                    break;
                case 2:
                    mHoldingDialog.cancelProgress();
                    ToastUtil.showMsg(ReviseUserNameActivity.this,"修改失败");
                    break;
            }
        }
    };

    /**
     * editName blocks on the socket and on fixed sleeps, so it runs on its own thread; each save
     * starts another one.
     */
    protected void thread(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                editName();
            }
        }.start();
    }

    /**
     * A failure closes the progress dialog and shows "修改失败"; the screen stays open.
     */
    public void editName(){
        try {
            startNewClient(1);

            Map<String,Object> data = new HashMap<String, Object>();
            // The data map has the single key "name"; the only other value the request carries is
            // the login token set below.
            data.put("name",edit_name);

            VoicherStruct sJson = new VoicherStruct();
            sJson.setAction("");
            sJson.setUserToken(RentInfo.loginData.getUserToken());
            sJson.setData(data);
            Gson gson = new Gson();
            json = gson.toJson(sJson);
            System.out.println("=========>json"+json);
            System.out.println("=========>json.length"+json.length());

            byte[] head = new byte[16];

            head[3] = 0x07;
            head[4] = 0x75;

            // Length of the GBK-encoded body, matching the bytes sent.
            byte[] strBytes = json.getBytes("GBK");
            byte[] lengthByte = IntToByteArray(strBytes.length+16);
            head[0] = lengthByte[0];
            head[1] = lengthByte[1];
            head[2] = lengthByte[2];
            head[3] = lengthByte[3];
            // Command code, written big-endian into head[8..11]: 12313 becomes 00 00 30 19.
            int cmd=12313;
            byte[] command = IntToByteArray(cmd);
            head[8] = command[0];
            head[9] = command[1];
            head[10] = command[2];
            head[11] = command[3];

            String registerStr = json;
            System.out.println("registerStr========>" + registerStr);

            // The header goes first and then the body, on the same client; the client is closed
            // once one reply has been read.
            clientList.get(0).send(head);
            clientList.get(0).send(registerStr, "GBK");
            byte[] rec = clientList.get(0).receive();
            clientList.get(0).close();
            // Drops the 16-byte reply header; a reply shorter than that throws here and ends in
            // message 2.
            String ss = new String(rec,16,
                    rec.length-16);
            resultStr=ss;
            System.out.println("服务端的消息为:"+ss);
            Log.d("123",ss);
            Thread.sleep(10000);

            // Only a reply with status 0 counts as success, after the 18 s of fixed sleeps.
            if(gson.fromJson(resultStr, Response.class).getStatus() == 0){
                // Cancelled here on success because message 1 only closes the screen and does not
                // touch the dialog.
                mHoldingDialog.cancelProgress();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }else {
                handler.sendEmptyMessage(2);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Puts the client at index 0 before connecting, so editName uses it even if connect() fails.
     * The connect result is only logged, and the call then blocks for 8 s.
     */
    private static void startNewClient(long clientID) throws Exception{
        long startTime = System.currentTimeMillis();
        System.out.println("开始连接==========>"+startTime);
        ServiceSocketClient myClient = new ServiceSocketClient("192.168.1.238", 10001);
        myClient.setClientID(clientID);
        clientList.add(0, myClient);
        boolean sta=myClient.connect();
        System.out.println("建立连接状态为:"+sta);
        long endTime = System.currentTimeMillis();
        System.out.println("连接完成==========>"+endTime);
        System.out.println("查询用的时间为:"+(endTime-startTime));
        Thread.sleep(8000);
    }
    //把int按高位在前转换为长度为4的byte数组
    public static byte[] IntToByteArray(int n) {
        // b[0] takes bits 24–31 and b[3] takes bits 0–7; the byte cast drops the sign extension of
        // >>. Example: a 56-byte body gives 72, written as {0, 0, 0, 72}.
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) ((n & 0xff00) >> 8);
        b[1] = (byte) ((n & 0xff0000) >> 16);
        b[0] = (byte) ((n & 0xff000000) >> 24);
        System.out.println("abyte0[0]==========>"+b[0]);
        return b;
    }

    @Override
    public void backBtnOnclick(View v) {
        finish();
    }

    public void safeBtnOnclick(View view){
        edit_name = name.getText().toString();
        // Only an exact empty string is refused; whitespace passes.
        if (edit_name.length() == 0){
            ToastUtil.showMsg(this,"名称不能为空");
        }else {
            mHoldingDialog.showProgress();
            thread();
        }
    }
}
