/*
 * Renames a bound card. safeBtnOnclick refuses an empty name, shows the progress dialog and starts
 * a worker thread that runs editNameB. editNameB connects a new socket client and serialises the
 * login token, the card number from the "sztCard" extra and the new alias to JSON. It sends a
 * 16-byte header followed by the GBK body, then reads one reply. The outcome returns through
 * handler: message 1 closes the screen, and message 2 hides the dialog and shows a failure toast.
 */
package com.bravelio.szt;

import android.content.Intent;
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
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.socket.ServiceSocketClient;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviseNameActivity extends BaseActivity {

    private TextView map_txvTitle;

    private Button back_btn;
    private TextView name;
    private String alias;
    private String edit_name;
    private String resultStr;
    private String sztCard;
    String json;
    /**
     * Static and recreated in init(), so every new instance of this screen drops the clients of
     * the previous one; send/receive use index 0, the client of the latest submit, which is closed
     * once its reply is read.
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
        Intent intent = getIntent();
        alias = intent.getStringExtra("alias");
        sztCard = intent.getStringExtra("sztCard");
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs there even though editNameB posts from a worker thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // On success the worker has already cancelled the progress dialog before posting
                // this, so only the screen is closed.
                case 1:
                    System.out.println("修改绑定名称成功");
                    finish();
                    break;
                case 2:
                    mHoldingDialog.cancelProgress();
                    ToastUtil.showMsg(ReviseNameActivity.this,"修改失败");
                    break;
            }
        }
    };

    /**
     * editNameB blocks on the socket and sleeps 18 s in total, so it must stay off the main
     * thread.
     */
    protected void thread(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                editNameB();
            }
        }.start();
    }

    /**
     * Runs on a worker thread. A refused reply or a failure closes the progress dialog and shows
     * "修改失败"; the screen stays open.
     */
    public void editNameB(){
        try {
            // Must run first: it places the new client at index 0, which every send and receive
            // below uses, and it blocks for 8 s after connecting.
            startNewClient(1);

            Map<String,Object> data = new HashMap<>();
            data.put("sztCard",sztCard);
            data.put("alias",edit_name);

            VoicherStruct sJson = new VoicherStruct();
            sJson.setAction("");
            sJson.setUserToken(RentInfo.loginData.getUserToken());
            sJson.setData(data);
            Gson gson = new Gson();
            json = gson.toJson(sJson);
            System.out.println("=========>json"+json);
            System.out.println("=========>json.length"+json.length());

            // Bytes not written below stay zero. The 0x07 put into head[3] is replaced by the low
            // length byte, so head[4] is the only byte set here that is still in the sent header.
            byte[] head = new byte[16];

            head[3] = 0x07;
            head[4] = 0x75;

            // Length of the GBK-encoded body, matching the bytes sent. Example: a 40-byte body
            // gives 56 in head[0..3].
            byte[] strBytes = json.getBytes("GBK");
            byte[] lengthByte = IntToByteArray(strBytes.length+16);
            head[0] = lengthByte[0];
            head[1] = lengthByte[1];
            head[2] = lengthByte[2];
            head[3] = lengthByte[3];
            // Command code for the rename request, written big-endian into head[8..11]:
            // CMD_EDITSZT (0x3012) becomes 00 00 30 12.
            int cmd=ServiceCMD.CMD_EDITSZT;
            byte[] command = IntToByteArray(cmd);
            head[8] = command[0];
            head[9] = command[1];
            head[10] = command[2];
            head[11] = command[3];

            String registerStr = json;
            System.out.println("registerStr========>" + registerStr);

            // Header and body go out as two separate sends on the same client, and the client is
            // closed as soon as one reply is read, so each submit uses a fresh connection.
            clientList.get(0).send(head);
            clientList.get(0).send(registerStr, "GBK");
            byte[] rec = clientList.get(0).receive();
            clientList.get(0).close();
            // Skips the 16-byte reply header and decodes the rest with the platform default
            // charset. A reply shorter than 16 bytes makes the length negative, which throws and
            // ends in message 2.
            String ss = new String(rec, 16,
                    rec.length - 16);
            System.out.println("服务端的消息为:" + ss);
            Log.d("123", ss);
            Thread.sleep(10000);

            // Only a reply with status 0 counts as success.
            if(gson.fromJson(ss, Response.class).getStatus() == 0){
                mHoldingDialog.cancelProgress();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }else {
                handler.sendEmptyMessage(2);
            }

        } catch (Exception e1) {
            // Any failure ends here and posts message 2, whether it comes from connecting,
            // sending, decoding or parsing, including a reply that parses to null.
            e1.printStackTrace();
            handler.sendEmptyMessage(2);
        }

    }
    /**
     * Puts the client first in the list before connecting, so a failed connect still leaves it at
     * index 0; the result of connect() is only logged.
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
        // Masks each byte and shifts it down. The cast keeps only the low 8 bits, so the
        // sign-extending >> on the top byte does not change the result. Example: 56 gives {0, 0,
        // 0, 56}, and -1 gives {-1, -1, -1, -1}.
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
        // Only an exact empty string is refused; a name made only of spaces passes and is sent as
        // is.
        if (edit_name.length() == 0){
            ToastUtil.showMsg(this,"名称不能为空");
        }else {
            mHoldingDialog.showProgress();
            thread();
        }
    }
}
