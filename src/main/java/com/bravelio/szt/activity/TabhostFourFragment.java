/*
 * Settings tab fragment that inflates its layout, fills the shared title bar and wires one click
 * listener per row. Guide, FAQ and about rows open activities directly. Feedback opens only when a
 * user token is present and otherwise sends the user to login. The update row runs a version check
 * on a fresh looper thread, which shows either an upgrade dialog or a toast. Logout wipes the
 * stored login and the gesture flag, then ends the host activity and the process.
 */
package com.bravelio.szt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.update.CheckUpdates;
import com.bravelio.szt.update.UpdateService;
import com.bravelio.szt.update.Version;
import com.bravelio.szt.utils.PreferHelper;

public class TabhostFourFragment extends Fragment{
    /**
     * Root view inflated in onCreateView; init and every row lookup read their children from it.
     */
    private View view;

    //操作指南
    private RelativeLayout my_guide_rl;
    //常见问题
    private RelativeLayout my_question_rl;
    //关于我们
    private RelativeLayout my_aboutme_rl;
    //返回
    private Button back_btn;
    //标题
    private TextView map_txvTitle;
    //检查更新
    private RelativeLayout my_updata_rl;
    //分享小鱼
    private RelativeLayout my_share_rl;
    //消息中心
    private RelativeLayout my_message_rl;
    //意见反馈
    private RelativeLayout my_opinion_rl;
    //登出
    private Button  logout_btn;

    /**
     * Looper of the background thread running the latest update check, kept so the next check can
     * quit it; null until the first check.
     */
    Looper lpb = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent container, so the layout's own root layout params are not
        // applied against the tab host.
        view = inflater.inflate(R.layout.tabhost_tab_four, null);
        my_guide_rl = (RelativeLayout)view.findViewById(R.id.my_guide_rl);
        my_question_rl = (RelativeLayout)view.findViewById(R.id.my_question_rl);
        my_updata_rl = (RelativeLayout)view.findViewById(R.id.my_updata_rl);
        my_share_rl = (RelativeLayout)view.findViewById(R.id.my_share_rl);
        my_message_rl = (RelativeLayout)view.findViewById(R.id.my_message_rl);
        my_aboutme_rl = (RelativeLayout)view.findViewById(R.id.my_aboutme_rl);
        my_opinion_rl = (RelativeLayout)view.findViewById(R.id.my_opinion_rl);
        logout_btn  = (Button)view.findViewById(R.id.logout_btn);

        // Runs after every row lookup above, because the listener setup dereferences those fields.
        init();
        Onclick();
        return view;

    }

    private void init() {
        back_btn = (Button)view.findViewById(R.id.back_btn);
        // This tab hides the title bar's back button.
        back_btn.setVisibility(View.INVISIBLE);
        map_txvTitle = (TextView)view.findViewById(R.id.map_txvTitle);
        map_txvTitle.setText(getResources().getString(R.string.set_title));

    }

    private void Onclick(){

        my_guide_rl.setOnClickListener(new View.OnClickListener() {
            //操作指南
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),OperatingGuideActivity.class);
                startActivity(intent);
            }
        });

        my_question_rl.setOnClickListener(new View.OnClickListener() {
            //常见问题
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ConstantlyQuestionsActivity.class);
                startActivity(intent);
            }
        });

        my_updata_rl.setOnClickListener(new View.OnClickListener() {
            //检查更新
            @Override
            public void onClick(View v) {
                // The check runs on a background thread rather than in this click handler.
                thread();
            }
        });

        my_share_rl.setOnClickListener(new View.OnClickListener() {
            //分享小鱼
            @Override
            public void onClick(View v) {

            }
        });

        my_message_rl.setOnClickListener(new View.OnClickListener() {
            //消息中心
            @Override
            public void onClick(View v) {

            }
        });

        my_aboutme_rl.setOnClickListener(new View.OnClickListener() {
            //关于我们
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),AboutMeActivity.class);
                startActivity(intent);
            }
        });

        my_opinion_rl.setOnClickListener(new View.OnClickListener() {
            //意见反馈
            @Override
            public void onClick(View v) {
                // A null token counts as logged out.
                if (RentInfo.loginData.getUserToken() != null) {
                    Intent intent = new Intent(getActivity(),SuggestionActivity.class);
                    startActivity(intent);
                }else {
                    Intent serverIntent = new Intent(getActivity(), LoginActivity.class);
                    serverIntent.putExtra("server","serverIntent2");
                    // Login is started for a result with request code 2 and the extra marking
                    // which entry point asked for it.
                    startActivityForResult(serverIntent, 2);
                }
            }
        });

        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除登录信息
                PreferHelper.clearJson("customerszt", "customerszt");
                // Both the persisted login JSON and the in-memory token are cleared, so later
                // token checks such as the feedback row see a logged-out state.
                RentInfo.loginData.setUserToken(null);
                //设置退出后不启用手势操作
                SharedPreferences preferences = getActivity().getSharedPreferences("locuspassword", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isLocus", false);
                // commit writes synchronously, so the disabled gesture flag is saved before
                // System.exit ends the process two lines below.
                editor.commit();
                TabhostActivity.INSTANCE.finish();
                System.exit(0);
            }
        });


    }

    /**
     * Each call quits the previous check's looper and starts a new thread, so at most the newest
     * check thread keeps looping.
     */
    private void thread()
    {
        // the looper of the last check ends when a new check starts
        if (lpb != null) {
            lpb.quit();
        }
        new Thread(){
            @Override
            public void run() {
                // doUpdate builds a dialog or toast on this non-UI thread, and that needs a
                // prepared looper; loop then keeps this thread alive to deliver their messages
                // until lpb.quit.
                Looper.prepare();
                lpb = Looper.myLooper();
                System.out.println("检查更新哟");
                doUpdate("szt", "com.bravelio.szt","http://mapi.vendor.example/app/appVersion/getNewVersion");
                Looper.loop();
            }
        }.start();
    }


    /**
     * 升级
     * @param serverAPK 应用名称
     * @param packageName 本地安装包名称
     * @param serverInfo 版本信息地址
     */
    private void doUpdate(String serverAPK, final String packageName, String serverInfo) {

        // Fetches the server's version description; on a null result nothing is shown and the
        // looper keeps waiting.
        final Version version = CheckUpdates.getNewVersion(serverInfo);
        System.out.println("version========>"+version);
        // a check that got no answer, or whose answer came after the tab was left, shows nothing
        if (version == null || getActivity() == null) {
            return;
        }

        // Installed code versus server code: installed 5 and server 6 shows the dialog, while 6
        // and 6 (or a newer local build) shows the up-to-date toast.
        int vcode = CheckUpdates.getVersionCode(getActivity(), packageName);
        // The returned name is not used.
        CheckUpdates.getVersionName(getActivity(), packageName);
        if(vcode < version.getVersionCode()){
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("软件升级");
            alert.setMessage("小鱼支付android版"+"\n版本:" + version.getVersionName()+"\n\n更新描述\n  优化、修复小鱼支付bug");
            alert.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The whole Version object rides to UpdateService as a Serializable extra
                    // under the key "version".
                    Intent updateIntent = new Intent(getActivity(), UpdateService.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("version",version);
                    updateIntent.putExtras(bundle);
                    getActivity().startService(updateIntent);
                }
            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; this thread's looper stays alive
                            // until the next check quits it.
                            dialog.dismiss();
                        }
                    });
            AlertDialog dlg = alert.create();
            dlg.show();
        }else{
            Toast.makeText(getActivity(),"当前已是最新版本",1000).show();
        }

    }
}
