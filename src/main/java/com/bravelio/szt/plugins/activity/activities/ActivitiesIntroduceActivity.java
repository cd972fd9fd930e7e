/*
 * Introduces the free insurance offer and lets the user claim it. Three text links open external
 * pages through startWeb. The claim button sends a query with the stored phone number and token. A
 * successful response opens the edit form and closes this screen, while a failure message shows a
 * dialog whose button also closes it. The handler's own callbacks share progressDialog: onStart
 * creates it and onFinish dismisses it.
 */
package com.bravelio.szt.plugins.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.dialog.OneButtonPopDialog;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanBase;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 深圳通通活动-活动介绍
 */
public class ActivitiesIntroduceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回
     */
    @IocView(id = R.id.bt_back, click = "BackClick")
    ImageView bt_back;

    /**
     * 内容title
     */
    @IocView(id = R.id.TitleText)
    TextView TitleText;
    /**
     * 免费领取
     */
    @IocView(id = R.id.freeGetBtn)
    Button freeGetBtn;
    /**
     * 活动介绍
     */
    @IocView(id = R.id.introduceText)
    TextView introduceText;
    /**
     * 保险条款
     */
    @IocView(id = R.id.clauseText)
    TextView clauseText;
    /**
     * 投保须知
     */
    @IocView(id = R.id.noticeText)
    TextView noticeText;

    private Context mContext;

    /**
     * Created in the handler's onStart and dismissed in its onFinish, so it only exists while a
     * claim request is running.
     */
    private ProgressHUD progressDialog = null;
    /**
     * 保单信息
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(ActivitiesIntroduceActivity.this,
                    getString(R.string.progress_loading), true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            // A null body is ignored, leaving the user on this screen; any non-null response
            // counts as permission to fill in the form.
            if (response != null) {
                Intent intent = new Intent(mContext, ActivitiesEditActivity.class);
                startActivity(intent);
                // This screen finishes after starting the form, so the form takes its place rather
                // than sitting on top of it.
                finish();
            }
        }

        @Override
        protected void onError(JSONObject response) {
            // Only a null error body triggers the generic server-error toast; the base handler
            // runs in every case.
            if (response == null) {
                ToastUtil.showShort(ActivitiesIntroduceActivity.this, R.string.toast_server_exceptions);
            }
            super.onError(response);
        }

        // Failure messages from the server are shown in a dialog whose button closes this screen;
        // an empty message shows nothing.
        @Override
        protected void onFailureTips(String msg) {
            if (StringUtil.isNotEmpty(msg)) {
                showFailerDialog(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No request is sent on creation; only a tap on freeGetBtn starts the claim query.
        super.onCreate(savedInstanceState);
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_act_introduce);
        mContext = this;
        TitleText.setText(getString(R.string.insurance_introduce));
        freeGetBtn.setOnClickListener(this);
        introduceText.setOnClickListener(this);
        clauseText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
    }


    /**
     * 保单信息查询
     */
    private void getData() {
        RequestBeanBase reqBean = new RequestBeanBase();
        // The config is reloaded before the phone number and token are read into the request.
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        AppControl.newInstance().queryInsuranceExist(reqBean, handler);
    }

    /**
     * 提示
     *
     * @param content 内容
     */
    private void showFailerDialog(String content) {
        // The false flag is handed to the dialog, and the button finishes the activity whatever
        // the message was.
        OneButtonPopDialog dialog = new OneButtonPopDialog(mContext, R.style.guideDialog, content,
                getString(R.string.ensure), false, new OneButtonPopDialog.BtnCallBack() {
            @Override
            public void buttonEvent() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 访问网页
     *
     * @param url
     */
    private void startWeb(String url) {
        // ACTION_VIEW with the parsed URI lets the system choose which app opens the page.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 返回
     *
     * @param v
     */
    public void BackClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Releasing the back key closes the screen, and the event is still passed on to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    public static final int requestCode = 25;
    public static final int resultCode = 26;

    @Override
    public void onClick(View v) {
        // The three text views open their own pages, and the button starts the claim query.
        int id = v.getId();
        switch (id) {
            case R.id.introduceText://活动介绍
                startWeb("http://www.insurer.example/sites/main/twainindex/twainindex_wssc.htm?columnid=577&page=1");
                break;
            case R.id.clauseText://保险条款
                startWeb("http://www.insurer.example/sites/main/twainindex/twainindex_wssc.htm?columnid=580&page=1");
                break;
            case R.id.noticeText://投保须知
                startWeb("http://www.insurer.example/sites/main/twainindex/twainindex_wssc.htm?columnid=579&page=1");
                break;
            case R.id.freeGetBtn://免费领取
                getData();
                break;
        }
    }

}
