/*
 * Shows the card bag screen. On creation it reads the saved login details, asks UserControl for
 * the card bag, and shows the returned cash coupon count on the vouchers row. Four rows open other
 * screens. The shared handler opens a ProgressHUD in onStart and closes the same one in onFinish,
 * so it needs onStart to run before onFinish for each request.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.activities.InsuranceActivity;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 描述：卡包
 */
public class CardBagActivity extends BaseActivity {

    /**
     * Each field is bound by layout id. Where a click value is given, it matches a public handler
     * below with the same name, such as BackClick for bt_back.
     */
    @IocView(id = R.id.TitleText)
    TextView TitleText;
    @IocView(id = R.id.bt_back, click = "BackClick")
    ImageView bt_back;
    @IocView(id = R.id.num_coupon)
    TextView num_coupon;
    @IocView(id = R.id.num_vouchers)
    TextView num_vouchers;
    @IocView(id = R.id.num_card)
    TextView num_card;
    @IocView(id = R.id.num_insurance)
    TextView num_insurance;
    @IocView(id = R.id.my_coupon_rl, click = "couponClick")
    RelativeLayout my_coupon_rl;
    @IocView(id = R.id.my_vouchers_rl, click = "vouchersClick")
    RelativeLayout vouchers_rl;
    @IocView(id = R.id.my_card_rl, click = "myCardClick")
    RelativeLayout my_card_rl;
    @IocView(id = R.id.my_card_insurance, click = "insuranceClick")
    RelativeLayout my_card_insurance;
    private BaseApplication app;

    private ProgressHUD progressDialog = null;
    /**
     * This is the one callback object for the card bag query. It brackets the request with a
     * loading dialog and only reads the cash coupon count from the reply.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            // The dialog is kept in progressDialog so that onFinish can dismiss this exact
            // instance.
            progressDialog = ProgressHUD.show(CardBagActivity.this, getString(R.string.progress_loading), true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                // The count is read from the "data" object and shown with a 张 suffix, so "3"
                // becomes "3张". If cashCouponNum is missing or empty, the vouchers badge stays as
                // the layout left it.
                JSONObject jobj = response.optJSONObject("data");
                String cashCouponNum = jobj.optString("cashCouponNum");
                if (StringUtil.isNotEmpty(cashCouponNum)) {
                    num_vouchers.setVisibility(View.VISIBLE);
                    num_vouchers.setText(cashCouponNum + "张");
                }
            }
        }

        @Override
        protected void onError(JSONObject response) {
            // A null body means there was no usable server reply, so a generic server exception
            // toast is shown. Non-null error bodies are left to the superclass alone.
            if (response == null) {
                ToastUtil.showShort(CardBagActivity.this, R.string.toast_server_exceptions);
            }
            super.onError(response);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_card_bag);
        // init writes to the bound TitleText and starts the query, so it runs only after the
        // layout is set.
        init();
        app = (BaseApplication) getApplication();
        // Registers this screen with the application object through addActivity.
        app.addActivity(this);
    }

    private void init() {
        TitleText.setText(R.string.cardbag);
        refreshNum();
    }

    /**
     * 刷新卡包内容
     */
    private void refreshNum() {
        RequestBeanUser reqBean = new RequestBeanUser();
        // readAppConfig is called first so that phoneNum, userToken and userID hold the stored
        // values before they are copied into the request.
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        // The numeric userID is turned into a string by concatenation, so 1024 becomes "1024".
        reqBean.setmMemberId(AppSaveConfig.userID + "");
        UserControl.newInstance().queryCardBag(reqBean, handler);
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
     * 代金券
     *
     * @param v
     */
    public void vouchersClick(View v) {
        Intent intentCard = new Intent(this, VouchersActivity.class);
        startActivity(intentCard);
    }

    /**
     * 保险
     *
     * @param v
     */
    public void insuranceClick(View v) {
        Intent intent = new Intent(this, InsuranceActivity.class);
        startActivity(intent);
    }

    /**
     * 优惠券
     *
     * @param v
     */
    public void couponClick(View v) {
        Intent intent = new Intent(this, CouponActivity.class);
        // couponClick and myCardClick open the same CouponActivity. They differ only in the
        // "title" extra, which that screen shows as its title.
        intent.putExtra("title", "生活优惠券");
        startActivity(intent);
    }

    public void myCardClick(View v) {
        Intent intent = new Intent(this, CouponActivity.class);
        intent.putExtra("title", "会员卡");
        startActivity(intent);
    }

    public void BackClick(View v) {
        // Closes this screen only. The back arrow does not go through the application's exit path.
        finish();
    }
}
