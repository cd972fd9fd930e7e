/*
 * Collects the details needed to claim a free insurance policy and submits them. On creation the
 * screen builds the agreement text with a tappable span and requests the user's card list. The
 * card handler fills `cards`, which the card row later reads to offer a picker or, when it is
 * empty, a prompt to bind a card first. The submit button checks connectivity, then submitFrom
 * validates each field in a fixed order, stopping at the first failure with a toast, before
 * sending the policy request. The submit handler shows a dialog whose button closes the screen
 * only on success.
 */
package com.bravelio.szt.plugins.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.BaseListDialog;
import com.bravelio.szt.plugins.dialog.LoadingView;
import com.bravelio.szt.plugins.dialog.OneButtonPopDialog;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.BaseListModel;
import com.bravelio.szt.plugins.model.RequestBeanPolicy;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.ActivityUtil;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.IDCardUtil;
import com.bravelio.szt.plugins.utils.NetworkUtils;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 深圳通通活动-填写保单信息
 */
public class ActivitiesEditActivity extends BaseActivity implements View.OnClickListener {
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
     * 右侧按钮
     */
    @IocView(id = R.id.TitleTextRight)
    TextView TitleTextRight;
    /**
     * 投保人
     */
    @IocView(id = R.id.policyholder)
    EditText policyholder;
    /**
     * 身份证
     */
    @IocView(id = R.id.cardNo)
    EditText cardNo;
    /**
     * 深圳通卡
     */
    @IocView(id = R.id.sztCardNo)
    TextView sztCardNo;
    /**
     * 选择
     */
    @IocView(id = R.id.sztCardLayout)
    RelativeLayout sztCardLayout;
    /**
     * 电子邮箱
     */
    @IocView(id = R.id.email)
    EditText email;
    /**
     * 提交
     */
    @IocView(id = R.id.submitBtn)
    Button submitBtn;
    /**
     * 同意
     */
    @IocView(id = R.id.agreeCheckBox)
    CheckBox agreeCheckBox;
    /**
     * 赠险申明及规则
     */
    @IocView(id = R.id.conditionText)
    TextView conditionText;

    /**
     * Card choices from sztHandler, each with cardId as key and cardNo as value. It stays null
     * until a non-empty "data" array arrives, and onClick treats null and empty alike as having no
     * bound card.
     */
    private List<BaseListModel> cards;
    /**
     * Assigned in onCreate before getList starts the card request, because the handlers pass it to
     * showLoading and the dialogs are built with it.
     */
    private Context mContext;

    /**
     * 获取深圳通卡列表
     */
    private SimpleResponseHandler sztHandler = new SimpleResponseHandler(this) {
        // The same code goes to showLoading and hideLoading, so onFinish closes the indicator that
        // this handler's onStart opened.
        final long soleCode = ActivityUtil.getSoleCode(ActivitiesEditActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(mContext, soleCode);
            super.onStart();
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
            super.onFinish();
        }

        @Override
        protected void onResponse(JSONObject response) {
            // When "data" is missing or empty, cards is not reassigned and keeps its earlier
            // value, which is null on the first load.
            super.onResponse(response);
            if (response != null) {
                JSONArray objectData = response.optJSONArray("data");
                if (objectData != null && objectData.length() > 0) {
                    // A fresh list is built for each response, so a reload replaces the earlier
                    // cards rather than appending to them.
                    cards = new ArrayList<BaseListModel>();
                    for (int i = 0; i < objectData.length(); i++) {
                        JSONObject obj = objectData.optJSONObject(i);
                        BaseListModel model = new BaseListModel();
                        // Only the value, the card number, is later shown in the card label and
                        // sent with the form; the key is not read in this class.
                        model.setKey(obj.optString("cardId"));
                        model.setValue(obj.optString("cardNo"));
                        cards.add(model);
                    }
                }
            }
        }

        @Override
        protected void onError(JSONObject response) {
            // Only a null body gets the generic server-error toast here; the base handler still
            // runs for every error.
            if (response == null) {
                ToastUtil.showShort(ActivitiesEditActivity.this, R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    /**
     * 保单信息
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        final long soleCode = ActivityUtil.getSoleCode(ActivitiesEditActivity.class);

        // Failure messages appear in a one-button dialog that leaves the form open for correction;
        // an empty message shows nothing.
        @Override
        protected void onFailureTips(String msg) {
            if (StringUtil.isNotEmpty(msg)) {
                showDialog(msg, false);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            LoadingView.showLoading(mContext, soleCode);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            LoadingView.hideLoading(soleCode);
        }

        @Override
        protected void onResponse(JSONObject response) {
            // Passing true makes the dialog's button finish the activity once the policy has been
            // accepted.
            showDialog(getString(R.string.insurance_success), true);
            super.onResponse(response);
        }

        @Override
        protected void onError(JSONObject response) {
            if (response == null) {
                ToastUtil.showShort(ActivitiesEditActivity.this, R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_act_edit);
        // Set before init and getList, since getList's handler uses mContext as soon as the
        // request starts.
        mContext = this;
        init();
        getList();
    }

    private void init() {
        TitleText.setText(R.string.policy_edit);
        SpannableString sp = new SpannableString(getResources().getString(R.string.agree_text));
        // The span covers characters 6 up to 13 of agree_text, with the end excluded, so seven
        // characters become the link to the rules page.
        sp.setSpan(new URLSpan("http://shortgroup.insurer.example/echannel/onlinesale/productInfoShow/productId/a522f592dfe94dfca9608811fa4be275/?type=2"), 6, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        conditionText.setText(sp);
        // Without LinkMovementMethod the span is drawn as a link but taps on it do nothing.
        conditionText.setMovementMethod(LinkMovementMethod.getInstance());
        // The card row, submit button and right title text all route to this activity's onClick,
        // which dispatches on view id.
        sztCardLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        //右键
        TitleTextRight.setOnClickListener(this);
        TitleTextRight.setText(getString(R.string.help));
        TitleTextRight.setVisibility(View.VISIBLE);
    }

    /**
     * 深圳通卡列表
     */
    private void getList() {
        RequestBeanUser reqBean = new RequestBeanUser();
        // The stored config is reloaded first so the phone number and token read next are current.
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        UserControl.newInstance().GetMySzt(reqBean, sztHandler);
    }

    /**
     * 表单提交
     */
    private void submitFrom() {
        // Fields are checked in order: name, ID number, card, email, agreement. The first failure
        // shows a toast and returns without sending anything.
        String policyholderStr = policyholder.getText().toString().trim();
        if (StringUtil.isEmpty(policyholderStr)) {
            ToastUtil.showShort("请输入投保人姓名", this);
            return;
        }
        if (!StringUtil.isCommonCharacter(policyholderStr)) {
            ToastUtil.showShort("投保人姓名" + getString(R.string.illegal_character));
            return;
        }
        String cardNoStr = cardNo.getText().toString().trim();
        if (StringUtil.isEmpty(cardNoStr)) {
            ToastUtil.showShort("请输身份证号码", this);
            return;
        } else
            try {
                // IDCardValidate returns an error message, empty when the number passes; any
                // non-empty message stops submission and is shown as is.
                String str = IDCardUtil.IDCardValidate(cardNoStr);
                if (StringUtil.isNotEmpty(str)) {
                    ToastUtil.showShort(str, this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // This is a label, not an input, so it stays empty until a card is picked in
        // showSelectDialog.
        String sztCardNoStr = sztCardNo.getText().toString().trim();
        if (StringUtil.isEmpty(sztCardNoStr)) {
            ToastUtil.showShort("请选择深圳通卡号", this);
            return;
        }

        String emailStr = email.getText().toString().trim();
        if (StringUtil.isEmpty(emailStr)) {
            ToastUtil.showShort("请输入电子邮箱", this);
            return;
        } else if (!IDCardUtil.emailFormat(emailStr)) {
            ToastUtil.showShort("请输入正确电子邮箱", this);
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtil.showShort("请阅读并同意赠险申明及规则", this);
            return;
        }

        RequestBeanPolicy reqBean = new RequestBeanPolicy();
        // Reloaded again because the submit can happen long after onCreate's card request.
        AppSaveConfig.readAppConfig();
        reqBean.setMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        // The selected card number goes in cardNo and the ID number in certNo; sex is sent as an
        // empty string.
        reqBean.setCardNo(sztCardNoStr);
        reqBean.setCertNo(cardNoStr);
        reqBean.setName(policyholderStr);
        reqBean.setEmail(emailStr);
        reqBean.setSex("");
        AppControl.newInstance().submitInsurance(reqBean, handler);
    }


    /**
     * 提示
     *
     * @param content 内容
     */
    private void showDialog(String content, final boolean flag) {
        // flag goes to the dialog and is also captured for the button, so only a success dialog
        // closes the screen when confirmed.
        OneButtonPopDialog dialog = new OneButtonPopDialog(mContext, R.style.guideDialog, content,
                getString(R.string.ensure), flag, new OneButtonPopDialog.BtnCallBack() {
            @Override
            public void buttonEvent() {
                if (flag)
                    finish();
            }
        });
        dialog.show();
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.TitleTextRight://帮助
                // The help page is a local asset loaded in WebViewActivity through the "web_url"
                // extra.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_url", "file:///android_asset/html/help.html");
                startActivity(intent);
                break;
            case R.id.sztCardLayout://选择

                // A null list and an empty list both lead to the bind-card prompt instead of the
                // picker.
                if (cards != null && cards.size() > 0) {
                    showSelectDialog(cards, "2");
                } else showBindCardDialog("请先进行绑卡操作");
                break;

            case R.id.submitBtn://提交表单
                // Connectivity is checked before any validation, so an offline tap shows only the
                // no-network toast.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    submitFrom();
                } else ToastUtil.showNoNetWork(this);
                break;

        }
    }

    /**
     * 提示
     */
    private void showBindCardDialog(String content) {
        // Confirming saves 1 under "tab_index" in preferences and then closes this screen; cancel
        // has no callback here.
        TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext, R.style.guideDialog,
                "", content, getString(R.string.ensure), getString(R.string.cancel), new TwoButtonTipsDialog.BtnCallBack() {
            @Override
            public void buttonEvent() {
                PreferenceUtils.setPrefInt(mContext, "tab_index", 1);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Only type "2" is handled: the picked model's value is written into the card label, which
     * submitFrom later reads.
     */
    private void showSelectDialog(List<BaseListModel> list, final String type) {
        BaseListDialog dialog = new BaseListDialog(mContext, R.style.guideDialog, list, "",
                new BaseListDialog.BtnCallBack() {
                    @Override
                    public void buttonEvent(BaseListModel model) {
                        if (type.equals("2")) {
                            sztCardNo.setText(model.getValue());
                        }
                    }
                });
        dialog.show();
    }

}
