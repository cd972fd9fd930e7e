/*
 * Lists the Shenzhen Tong cards bound to the logged-in user and lets them unbind a card, set its
 * remark, open its management dialog, or bind a new one from a footer button. getList sends the
 * list request to handler, which replaces cards, pushes them into the adapter and stops the
 * refresh indicator. unwrapCard and remarkCard go through DoHandler, which shows a success toast
 * and reloads the list. The list is also reloaded on pull-to-refresh, on a "LOGIN_TAG" broadcast,
 * and when the bind-card or move-money screens return the expected result codes. The receiver
 * registered in initParams is unregistered in onDestroy.
 */
package com.bravelio.szt.plugins.activity.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.activity.card.BindCardHomeActivity;
import com.bravelio.szt.plugins.activity.card.CardMoveMoneyActivity;
import com.bravelio.szt.plugins.adapter.MySZTCardListAdapter;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.CardManageDialog;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonEditTextDialog;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.RequestBeanBindCard;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.model.SZTCard;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCardActivity extends Activity implements View.OnClickListener,
        PullListView.IXListViewListener {
    private ImageView back;
    private Button bindCard;

    private MySZTCardListAdapter mAdapter;
    private LayoutInflater mInflater;
    private Activity mContext;
    private PullListView lv_cards;
    /**
     * Holds the last list returned by the server; the click listener indexes it by row position,
     * so it must match what the adapter shows.
     */
    private List<SZTCard> cards;
    private ProgressHUD progressDialog = null;
    private LoginBroadcastReceiver mLoginBroadcastReceiver;
    /**
     * Static, so it is shared by every instance; onCreate reloads when it is true, and each
     * successful list reply resets it to false.
     */
    public static boolean isRefresh = false;

    /**
     * Handles the card-list request; onFinish also stops the pull-to-refresh indicator.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(mContext) {
        public void onStart() {
            super.onStart();
            // A HUD left open by an earlier request is dismissed first, so overlapping loads do
            // not stack dialogs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressHUD.show(mContext,
                    getString(R.string.progress_loading), true);
        }

        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
            lv_cards.stopRefresh();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                if (cards != null) {
                    cards.clear();
                }

                Gson gson = new Gson();
                JSONArray objectData = response
                        .optJSONArray("data");
                // A missing "data" array is parsed as "[]", so the adapter gets an empty list
                // instead of null.
                cards = (List<SZTCard>) gson.fromJson(objectData == null ? "[]" : objectData.toString(),
                        new TypeToken<List<SZTCard>>() {
                        }.getType());
                refreshListView(cards);
                isRefresh = false;
            }
        }

        @Override
        protected void onError(JSONObject response) {
            if (response == null) {
                ToastUtil.showShort(MyCardActivity.this.mContext,
                        R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    /**
     * Shared by unbind and remark; on success it shows a toast and reloads the list to show the
     * change.
     */
    private SimpleResponseHandler DoHandler = new SimpleResponseHandler(mContext) {
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(mContext,
                    getString(R.string.progress_loading), true);
        }

        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                ToastUtil.showShort("操作成功", MyCardActivity.this.mContext);
                getList();
            }
        }

        @Override
        protected void onError(JSONObject response) {
            if (response == null) {
                ToastUtil.showShort(MyCardActivity.this.mContext,
                        R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_serve);
        mContext = this;
        // findViews must run first, because initParams adds the footer to lv_cards and sets its
        // adapter.
        findViews();
        initParams();
        if (isRefresh) {
            getList();
        }
    }

    private void findViews() {
        lv_cards = (PullListView) findViewById(R.id.lv_cards);
        // Pull-to-load is turned off because the card list comes back whole from one request,
        // which is why onLoadMore does nothing.
        lv_cards.setPullLoadEnable(false);
        back = (ImageView) findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCardActivity.this.finish();
            }
        });

    }

    private void initParams() {

        mLoginBroadcastReceiver = new LoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_TAG");
        // Registered here and unregistered in onDestroy; any "LOGIN_TAG" broadcast reloads the
        // card list.
        mContext.registerReceiver(mLoginBroadcastReceiver, intentFilter);
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.listview_footer_my_card, null);
        // The footer carrying the bind button is added before refreshListView sets the adapter;
        // the empty list shows the footer before the server replies.
        lv_cards.addFooterView(view);
        refreshListView(new ArrayList<SZTCard>());
        getList();
        bindCard = (Button) view.findViewById(R.id.btn_bind_card);
        bindCard.setOnClickListener(this);
    }

    MySZTCardListAdapter.ClickListener clickListener = new MySZTCardListAdapter.ClickListener() {

        @Override
        public void onClicked(int position, View view) {
            // The three checks share one callback; each looks up the card at the same position in
            // cards and opens the dialog for the view id that was tapped.
            if (view.getId() == R.id.unwrap) {
                SZTCard card = cards.get(position);
                showEnsureUnwrapCardDialog(card);
            }

            if (view.getId() == R.id.remark) {
                SZTCard card = cards.get(position);
                showRemarkDialog(card.getRemark(), card);
            }

            if (view.getId() == R.id.card_manage) {
                SZTCard card = cards.get(position);
                showManagerDialog(card);
            }
        }

    };

    /**
     * A null list is ignored. The first call creates the adapter and hooks the refresh listener;
     * later calls only hand it new data.
     */
    private void refreshListView(List<SZTCard> lmList) {
        if (lmList == null)
            return;

        if (mAdapter == null) {
            mAdapter = new MySZTCardListAdapter(mContext, lmList,
                    clickListener);
            lv_cards.setAdapter(mAdapter);
            lv_cards.setXListViewListener(this);
        } else {
            mAdapter.refreshData(lmList);
        }
    }

    // 获取用户绑定的深圳通卡
    private void getList() {
        RequestBeanUser reqBean = new RequestBeanUser();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        UserControl.newInstance().GetMySzt(reqBean, handler);
    }

    // 解绑卡
    private void unwrapCard(SZTCard card) {
        RequestBeanBindCard reqBean = new RequestBeanBindCard();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        reqBean.setmCardNo(card.getCardNo());
        // The unbind result arrives in DoHandler, which reloads the list; the analytics event is
        // logged when the request is sent.
        UserControl.newInstance().UnwrapMySzt(reqBean, DoHandler);
        EventCount.onEvent(mContext,"unbind_card_click_event");
    }

    /**
     * 设置备注
     */
    private void remarkCard(String mRemark, SZTCard card) {
        RequestBeanBindCard reqBean = new RequestBeanBindCard();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        reqBean.setmCardNo(card.getCardNo());
        reqBean.setmRemark(mRemark);
        // The remark text goes to the server as given; the list shows the new remark only after
        // DoHandler reloads it.
        UserControl.newInstance().RemarkMySzt(reqBean, DoHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_card: {
                Intent intent = new Intent(mContext, BindCardHomeActivity.class);
                // Request code 9 is matched in onActivityResult with result code 10 to reload
                // after a new card is bound.
                startActivityForResult(intent, 9);
                EventCount.onEvent(mContext,"add_bind_card_click_event");
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (9 == requestCode && 10 == resultCode) {
            getList();
        }

        // Request 11 comes from the move-money screen; on result 12 the list is reloaded and the
        // same result and data are passed back to this activity's caller.
        if (11 == requestCode && 12 == resultCode) {
            getList();
            mContext.setResult(resultCode,data);
        }
    }

    private void showRemarkDialog(String remark, final SZTCard card) {
        TwoButtonEditTextDialog dialog = new TwoButtonEditTextDialog(mContext,
                R.style.guideDialog, 0, getString(R.string.hint_remark), remark,
                getString(R.string.ensure),
                new TwoButtonEditTextDialog.BtnCallBack() {

                    @Override
                    public void buttonRemarkEvent(String editText,
                                                  boolean isChange) {
                        // The request is sent only when the dialog reports the text changed, so
                        // confirming an untouched remark makes no call.
                        if (isChange) {
                            remarkCard(editText, card);
                        }
                    }

                });
        dialog.show();
    }

    private void showEnsureDialog(final SZTCard card) {
        TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext,
                R.style.guideDialog, "小淘提示 ",
                getString(R.string.tips_text_card_money_remove),
                getString(R.string.go_on),
                new TwoButtonTipsDialog.BtnCallBack() {

                    @Override
                    public void buttonEvent() {
                        Intent intent = new Intent(mContext,
                                CardMoveMoneyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MOVE_CARD", card);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 11);
                    }

                }, new TwoButtonTipsDialog.BtnCancle() {

            @Override
            public void buttonEvent() {

            }

        });
        dialog.show();
    }

    private void showManagerDialog(SZTCard card) {
        CardManageDialog dialog = new CardManageDialog(mContext,
                R.style.guideDialog, card.getCardType(),
                new CardManageDialog.BtnCallBack() {

                    @Override
                    public void buttonEvent(View view) {
                        // Moving money out of a card is not offered: the toast says "not supported
                        // yet" when MainActivity reports NFC enabled, and says the phone lacks NFC
                        // otherwise.
                        if (view.getId() == R.id.card_out_money) {
                            if(MainActivity.isNfcEnable){
                                ToastUtil.showShort("暂不支持", MyCardActivity.this.mContext);
                            }else{
                                ToastUtil.showShort("手机不支持NFC功能", MyCardActivity.this.mContext);
                            }
                        }
                        if (view.getId() == R.id.card_retreat) {
                            // Card refunds are not handled in the app; the toast sends the user to
                            // a nearby service hall.
                            ToastUtil.showShort("请到附近的营业厅办理退卡",
                                    MyCardActivity.this.mContext);
                        }
                    }

                });
        dialog.show();
    }

    @Override
    public void onRefresh() {
        getList();
    }

    @Override
    public void onLoadMore() {

    }

    private class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads with whatever phone number and token are saved at that moment, so the list
            // follows the newly logged-in user.
            getList();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null because onDestroy can run when initParams never created the receiver.
        if (mLoginBroadcastReceiver != null)
            mContext.unregisterReceiver(mLoginBroadcastReceiver);
    }

    /**
     * 确认是否解绑此卡的dialog
     */
    private void showEnsureUnwrapCardDialog(final SZTCard card) {
        TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext,
                R.style.guideDialog, "小淘提示", " 是否确定解绑？",
                getString(R.string.ensure),
                new TwoButtonTipsDialog.BtnCallBack() {

                    @Override
                    public void buttonEvent() {
                        // Unbinding only starts after the user confirms in this dialog.
                        unwrapCard(card);
                    }

                });
        dialog.show();
    }

}
