/*
 * Shows a recharge help screen with a back button that closes it and a service button that opens
 * the phone dialer.
 */
package com.bravelio.szt.plugins.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.view.ioc.IocView;

/**
 * 充值帮助界面
 */
public class RechargeHelpActivity extends BaseActivity {
    /**
     * Each field is bound to its view id; each click value matches the name of a public method
     * below.
     */
    @IocView(id = R.id.TitleText)
    TextView TitleText;// 标题
    @IocView(click = "BackClick",id = R.id.bt_back)
    ImageView bt_back;
    @IocView(click = "btnClick",id = R.id.kefu_btn)
    Button kefu_btn;// 客服按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is created before the content view is set, and init runs last because it
        // writes into TitleText.
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_recharge_help);
        init();
    }

    /** 初始化 */
    private void init() {
        TitleText.setText(R.string.card_recharge_help);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 按钮监听器
     *
     * @param v
     */
    public void btnClick(View v) {
        Totel();// 打电话
    }

    /**
     * 返回按钮点击事件
     *
     * @param v
     */
    public void BackClick(View v) {
        finish();
    }

    void Totel() {
        // ACTION_DIAL only opens the dialer filled with "tel:" plus the base_company_tel string,
        // and the user still places the call, so no call permission is used here.
        Uri uri = Uri.parse("tel:" + getString(R.string.base_company_tel));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }


}
