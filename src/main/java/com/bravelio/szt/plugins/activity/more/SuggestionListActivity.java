/*
 * Shows the signed-in user's submitted suggestions and their replies as a swipeable list, or an
 * empty-state view when there are none. getData builds a request from the stored phone number and
 * token and sends it through UserControl.myMessageList. The handler parses data.rows into
 * ReplyResponse objects, caches them in mList and hands them to refreshView, which switches
 * between the list and noData. A delete from the adapter's callback posts deleteMsgById and
 * reloads on success, and a return from SuggestionActivity with result code 20 also reloads.
 */
package com.bravelio.szt.plugins.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.SuggestionListAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.ReplyResponse;
import com.bravelio.szt.plugins.model.RequestBeanDelReply;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionListActivity extends BaseActivity implements SuggestionListAdapter.SuggestionCallbackInterface {

    private ProgressHUD progressDialog = null;
    @IocView(id = R.id.list)
    SwipeListView list;
    @IocView(id = R.id.noData)
    LinearLayout noData;
    @IocView(click = "addClick", id = R.id.addBtn)
    TextView addBtn;
    @IocView(click = "BackClick", id = R.id.bt_back)
    ImageView bt_back;
    @IocView(id = R.id.TitleText)
    TextView TitleText;
    private SuggestionListAdapter mAdapter;
    private Context mContext;
    private final int DEFAULT_PAGE_SIZE = 20;
    private final int DEFAULT_PAGE_NUMBER = 1;
    /**
     * Sent as lPage on every load; nothing in this class changes it, so each load asks for page 1.
     */
    private int currentPage = 1;
    /**
     * Used both as the request code when opening SuggestionActivity and as the result code that
     * onActivityResult waits for before reloading.
     */
    public static final int SUGGESTION_RESULTCODE = 20;
    /**
     * Last successfully parsed page; onError redraws from it, so a failed reload keeps the
     * previous rows, or shows the empty view if nothing has loaded yet.
     */
    private List<ReplyResponse> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_suggestion_list);
        mContext = this;
        init();
    }

    private void init() {
        TitleText.setText(R.string.suggestion_ask);
        getData();
        int Width = AppConfig.phoneWidth;
        // Passes three quarters of the screen width to the list as its left offset; the division
        // happens first, so a width of 1081 gives 1081/4 = 270, times 3 = 810.
        list.setOffsetLeft(Width / 4 * 3);
        mAdapter = new SuggestionListAdapter(mContext, null, this);
        list.setAdapter(mAdapter);

    }

    private void getData() {
        RequestBeanUser reqBean = new RequestBeanUser();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        reqBean.setlPage(currentPage + "");
        reqBean.setlRows(DEFAULT_PAGE_SIZE + "");
        UserControl.newInstance().myMessageList(reqBean, handler);
        // Clears the stored reply count and reply flag as soon as a load is requested, whether or
        // not the load later succeeds.
        PreferenceUtils.setPrefInt(mContext, "reply_num", 0);
        PreferenceUtils.setPrefBoolean(mContext, "have_reply", false);
    }

    /**
     * Handles the list load: a progress HUD is shown in onStart and dismissed in onFinish, so
     * onFinish depends on onStart having set progressDialog.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        public void onStart() {
            super.onStart();
            progressDialog = ProgressHUD.show(SuggestionListActivity.this,
                    getString(R.string.progress_loading), true);
        }

        ;

        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        ;

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                // Rows are read from data.rows; optString turns each missing field into an empty
                // string instead of throwing.
                JSONObject objectData = response.optJSONObject("data");
                List<ReplyResponse> modelList = new ArrayList<ReplyResponse>();
                JSONArray arrayData = objectData.optJSONArray("rows");
                for (int i = 0; i < arrayData.length(); i++) {
                    ReplyResponse model = new ReplyResponse();
                    JSONObject replyData = arrayData.optJSONObject(i);
                    model.setId(replyData.optString("id"));
                    model.setImg(replyData.optString("img"));
                    model.setContent(replyData.optString("content"));
                    model.setRevertContent(replyData.optString("revertContent"));
                    model.setCreateDate(replyData.optString("createDate"));
                    model.setUpdateDate(replyData.optString("updateDate"));
                    modelList.add(model);
                }
                // Replaces the cached list rather than appending, so a reload shows exactly this
                // response's rows; an empty rows array makes refreshView show noData.
                mList = modelList;
                refreshView(modelList);
            }
        };

        protected void onError(JSONObject response) {
            // Only a null response gets the generic server-error toast here; a non-null error body
            // is left to the superclass.
            if (response == null) {
                ToastUtil.showShort(SuggestionListActivity.this,
                        R.string.toast_server_exceptions);
            }
            refreshView(mList);
            super.onError(response);
        }

        ;
    };
    /**
     * Handles deletes: it shows no progress, and on success it calls getData so the list is
     * fetched again instead of the row being removed locally.
     */
    private SimpleResponseHandler delHandler = new SimpleResponseHandler(this) {
        public void onStart() {
            super.onStart();

        }

        ;

        public void onFinish() {
            super.onFinish();
        }

        ;

        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            getData();
        }

        ;

        protected void onError(JSONObject response) {
            if (response == null) {
                ToastUtil.showShort(SuggestionListActivity.this,
                        R.string.toast_server_exceptions);
            }
            super.onError(response);
        }

        ;
    };

    /**
     * The parameter shadows the mList field. Null or empty shows noData and hides the list without
     * touching the adapter, which keeps its old rows while hidden.
     */
    private void refreshView(List<ReplyResponse> mList) {
        if (mList != null && mList.size() > 0) {
            noData.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            mAdapter.refreshData(mList);
        } else {
            noData.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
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

    public void addClick(View v) {
        Intent intent = new Intent(mContext, SuggestionActivity.class);
        startActivityForResult(intent, SUGGESTION_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Checks the result code, not the request code, so a reload happens only when the returned
        // code is 20; RESULT_CANCELED (0) is ignored.
        if (responseCode == SUGGESTION_RESULTCODE) {
            getData();
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void delete(String id) {
        // Closes any swiped-open row first, so it is not left open while the list is reloaded
        // after the delete.
        list.closeOpenedItems();
        RequestBeanDelReply reqest = new RequestBeanDelReply();
        AppSaveConfig.readAppConfig();
        reqest.setMobile(AppSaveConfig.phoneNum);
        reqest.setmToken(AppSaveConfig.userToken);
        reqest.setId(id);
        UserControl.newInstance().deleteMsgById(reqest, delHandler);
    }

}
