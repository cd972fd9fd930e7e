/*
 * Shows a coupon style list whose title comes from the caller's "title" extra. It pairs a
 * ProgressHUD with a request built from the saved mobile number and token and sent through
 * AppControl.queryInsurance. On any error it reveals the noData layout.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.PolicyModel;
import com.bravelio.szt.plugins.model.RequestBeanBase;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

    @IocView(id = R.id.TitleText)
    TextView TitleText;
    @IocView(id = R.id.bt_back, click = "BackClick")
    ImageView bt_back;
    @IocView(id = R.id.noData)
    LinearLayout noData;
    private Context mContext;
    private ProgressHUD progressDialog = null;
    /**
     * onStart stores the dialog that onFinish later dismisses, so both must belong to the same
     * request.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(CouponActivity.this, getString(R.string.progress_loading), true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            PolicyModel policyModel = new PolicyModel();
            if (response != null) {
                JSONObject jobj = response.optJSONObject("data");
            }
        }

        @Override
        protected void onError(JSONObject response) {
            // A toast appears only when no body came back. The empty state is shown for every
            // error, with or without a body.
            if (response == null) {
                ToastUtil.showShort(CouponActivity.this, R.string.toast_server_exceptions);
            }
            noData.setVisibility(View.VISIBLE);
            super.onError(response);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_coupon);
        mContext = this;
        // The title is whatever the caller put under "title", for example "会员卡" from the card bag
        // screen.
        String title = getIntent().getStringExtra("title");
        TitleText.setText(title);
    }

    private void getData() {
        // Unlike the card bag request, this one carries only mobile and token, with no member id.
        // They are read after readAppConfig refreshes the saved values.
        RequestBeanBase reqBean = new RequestBeanBase();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        AppControl.newInstance().queryInsurance(reqBean, handler);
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

    public void BackClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 获取手机当前返回键的按键值
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes on release of the back key, then still passes the event on to the
            // superclass.
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
