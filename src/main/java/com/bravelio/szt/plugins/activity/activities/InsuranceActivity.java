/*
 * Shows the user's insurance policy, or a no-data view when there is none. onCreate requests the
 * policy straight away. The handler fills a PolicyModel, writes the validity period, and shows
 * either the policy row or the no-data view; errors always show the no-data view. Tapping the
 * policy row passes the stored model to PolicyActivity under the "policy_model" extra.
 */
package com.bravelio.szt.plugins.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.PolicyModel;
import com.bravelio.szt.plugins.model.RequestBeanBase;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 深圳通通活动-保单信息
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener {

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
     * 保险信息
     */
    @IocView(id = R.id.insuranceLayout)
    RelativeLayout insuranceLayout;
    /**
     * 有效期
     */
    @IocView(id = R.id.validity)
    TextView validity;
    /**
     * 暂无信息
     */
    @IocView(id = R.id.noData)
    LinearLayout noData;

    private Context mContext;

    /**
     * Created in the handler's onStart and dismissed in its onFinish.
     */
    private ProgressHUD progressDialog = null;

    /**
     * 保单信息
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(InsuranceActivity.this,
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
            // A new model is built for each response but kept in the field only when a policy code
            // is present.
            PolicyModel info = new PolicyModel();
            if (response != null) {
                // A response without a "data" object makes objectData null, and it is then
                // treated as having no policy.
                JSONObject objectData = response.optJSONObject("data");
                // An empty or absent policycode is how the response signals that no policy exists.
                String policycode = objectData != null ? objectData.optString("policycode") : "";
                if (StringUtil.isNotEmpty(policycode)) {
                    info.setPolicycode(policycode);
                    info.setCardNo(objectData.optString("cardNo"));
                    info.setCertNo(objectData.optString("certNo"));
                    info.setDownLoadUrl(objectData.optString("downLoadUrl"));
                    info.setName(objectData.optString("name"));
                    info.setStartDate(objectData.optString("startDate"));
                    info.setEndDate(objectData.optString("endDate"));
                    // model is assigned only here, and onClick sends whatever it holds, so it
                    // stays null until a policy arrives.
                    model = info;
                    // The period is shown as the label, then startDate, then "--", then endDate,
                    // exactly as the server strings arrive.
                    String text = "保险起止时间："+info.getStartDate() + "--" + info.getEndDate();
                    validity.setText(text);

                    // The two views are always switched together, so only one of them is visible
                    // after a response.
                    noData.setVisibility(View.GONE);
                    insuranceLayout.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    insuranceLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onError(JSONObject response) {
            // A null body adds the server-error toast; every error hides the policy row and shows
            // the no-data view.
            if (response == null) {
                ToastUtil.showShort(InsuranceActivity.this, R.string.toast_server_exceptions);
            }
            noData.setVisibility(View.VISIBLE);
            insuranceLayout.setVisibility(View.GONE);
            super.onError(response);
        }
    };
    private PolicyModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_insurance);
        mContext = this;
        TitleText.setText(getString(R.string.insurance_card));
        insuranceLayout.setOnClickListener(this);
        // The query runs right after the layout and click listener are set, so the views it
        // toggles exist by then.
        getData();
    }


    /**
     * 保单信息查询
     */
    private void getData() {
        RequestBeanBase reqBean = new RequestBeanBase();
        // The config is reloaded before the phone number and token are read.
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
            // Releasing the back key closes the screen, and the event is still passed to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.insuranceLayout://保险信息
                // The model is handed over under "policy_model", which is the key PolicyActivity
                // is given to read it.
                Intent intent = new Intent(mContext, PolicyActivity.class);
                intent.putExtra("policy_model", model);
                startActivity(intent);
                break;
        }
    }
}
