/*
 * Shows either the user's system messages or notices as a paged pull-to-refresh list, picked by
 * the "msg_type" intent extra. getList builds a request from the saved phone number, token and
 * currentPage and sends it through handler. handler parses the reply and either appends the page,
 * replaces the list, or shows the empty view. isLoadMore and currentPage are the shared state that
 * tells the reply handler which of these to do. Deleting a message from the adapter callback goes
 * through delHandler, which resets to page one and reloads.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.MyMessagesListAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.MyMessageInfo;
import com.bravelio.szt.plugins.model.RequestBeanDelReply;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;
import com.bravelio.szt.plugins.view.pulllistview.PullListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesActivity extends BaseActivity implements
		PullListView.IXListViewListener, MyMessagesListAdapter.MsgCallbackInterface {

    /**
     * Besides binding the view, the annotation names MssageListItemClick as the item-click handler
     * by string, so the two names must stay equal.
     */
    @IocView(id = R.id.lvmssage, itemClick = "MssageListItemClick")
    PullListView ordersListView;
    @IocView(id = R.id.noData)
    LinearLayout noData;
    @IocView(id = R.id.TitleText)
    TextView TitleText;
    @IocView(id = R.id.bt_back, click = "BackClick")
    ImageView bt_back;
    private BaseApplication app;
    private final int DEFAULT_PAGE_SIZE=20;
    private final int DEFAULT_PAGE_NUMBER=1;
    private int currentPage=1;
    /**
     * Filled from each list reply and compared with currentPage to decide whether pull-to-load
     * stays enabled.
     */
    private int totalPages;
    /**
     * True while a next-page request is in flight, so replies append instead of replacing; set by
     * onLoadMore and cleared by onRefresh and after a delete.
     */
    private boolean isLoadMore;
    private MyMessagesListAdapter clientsAdapter;
    private ProgressHUD progressDialog=null;
    private String msgType = "1";
    /**
     * Passed to the adapter when it is first created; only system messages ("1") allow deletion.
     */
    private boolean canDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        creatThreeButtonTitle();
        setAbContentView(R.layout.activity_my_messages);
        
        // The type decides both the request and the title; getList sends nothing for values other
        // than "1" or "2".
        msgType = getIntent().getStringExtra("msg_type");
        app = BaseApplication.baseApp;
        app.addActivity(this);
        
        getList();
    }
    
    /**
     * Shared by both list requests; the HUD created in onStart is dismissed in onFinish.
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog= ProgressHUD.show(MessagesActivity.this,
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
            if(response!=null){
                Gson gson = new Gson();
                JSONObject objectData = response.optJSONObject("data");
                // totalPages is read on every reply, so the pull-to-load check uses the server's
                // latest count.
                totalPages = objectData.optInt("totalPages");
                JSONArray array = objectData.optJSONArray("rows");
                List<MyMessageInfo> orders = gson.fromJson(array.toString(), new TypeToken<List<MyMessageInfo>>(){}.getType());
                if(orders != null && orders.size() > 0){
                    refreshListView(orders);
                }else{
                    // An empty page falls through to refreshList, which keeps the current list
                    // when it was a load-more.
                    refreshList();
                }
            }
        }

        @Override
        protected void onError(JSONObject response) {
            if(response == null){
                ToastUtil.showShort(
                        MessagesActivity.this,
                        R.string.toast_server_exceptions);
            }
            
            // On error the no-data view is shown unless this was a load-more, so a failed first
            // load leaves an empty screen rather than stale rows.
            refreshList();
            super.onError(response);
        }
        
    };

    private SimpleResponseHandler delHandler = new SimpleResponseHandler(this) {
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onFinish() {
            super.onFinish();
        }
        @Override
        protected void onResponse(JSONObject response) {
            super.onResponse(response);
            // After a delete the whole list is reloaded from page one instead of removing the row
            // locally, so paging and counts match the server again.
            currentPage = 1;
            isLoadMore = false;
            getList();
        }
        @Override
        protected void onError(JSONObject response) {
            if(response==null){
                ToastUtil.showShort(MessagesActivity.this,R.string.toast_server_exceptions);
            }
            super.onError(response);
        }
    };

    private void getList() {
        RequestBeanUser reqBean = new RequestBeanUser();
        AppSaveConfig.readAppConfig();
        reqBean.setmMobile(AppSaveConfig.phoneNum);
        reqBean.setmToken(AppSaveConfig.userToken);
        reqBean.setlPage(currentPage+"");
        // The page size is fixed at 20 rows, matching the pages counted by totalPages.
        reqBean.setlRows("20");
        if (msgType.equals("1")) {
            canDel = true;
            TitleText.setText(R.string.my_messages);
            UserControl.newInstance().SystemMessageList(reqBean, handler);
            // Opening the list clears the stored unread count and flag for that message type.
            PreferenceUtils.setPrefInt(this, "sys_msg_num", 0);
            PreferenceUtils.setPrefBoolean(this, "have_sys_msg", false);
        }else if (msgType.equals("2")) {
            canDel = false;
            TitleText.setText(R.string.notice);
            UserControl.newInstance().myNoticeList(reqBean, handler);
            PreferenceUtils.setPrefInt(this, "notice_num", 0);
            PreferenceUtils.setPrefBoolean(this, "have_notice", false);
        }
        
    }

    private void refreshListView(List<MyMessageInfo> lmList) {
        if(lmList == null || lmList.isEmpty()){
            refreshList();
            return;
        }
        noData.setVisibility(View.GONE);
        ordersListView.setVisibility(View.VISIBLE);
        // Load-more appends each row to the existing adapter; the adapter already exists because
        // page two can only be requested after the first page built it.
        if(isLoadMore){
            for (int i = 0; i < lmList.size(); i++) {
                clientsAdapter.addItem(lmList.get(i));
            }
        }else{
            if (clientsAdapter == null) {
                clientsAdapter = new MyMessagesListAdapter(this, lmList, this, canDel);
                ordersListView.setAdapter(clientsAdapter);
                ordersListView.setXListViewListener(this);
            }else{
                clientsAdapter.refreshData(lmList);
                ordersListView.stopRefresh();
            }
        }
        // For example, on page 2 of 3 pull-to-load stays on; on page 3 of 3 it is turned off.
        if(currentPage<totalPages){
            ordersListView.setPullLoadEnable(true);
        }else{
            ordersListView.setPullLoadEnable(false);
        }
    }

    private void refreshList(){
        // Only a fresh load clears the rows and swaps in the no-data view; an empty next page
        // leaves the shown rows alone.
        if(!isLoadMore){
            if (clientsAdapter!=null) {
                clientsAdapter.clear();
            }
            noData.setVisibility(View.VISIBLE);
            ordersListView.setVisibility(View.GONE);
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

    public void BackClick(View v){
        this.finish();
    }

    /**
     * Opens the detail screen for the tapped message, passing the message object as the "Message"
     * extra.
     */
    public void MssageListItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
    	MyMessageInfo Info = (MyMessageInfo) adapter.getItemAtPosition(pos);
        Intent intent = new Intent(this, MessageDetailsActivity.class);
        intent.putExtra("Message",Info);
        startActivity(intent);
    }
    
    @Override
    public void onRefresh() {
        isLoadMore = false;
        currentPage = 1;
        getList();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page is advanced before the request, and the loading footer is stopped right away
        // rather than when the reply arrives.
        currentPage = currentPage+1;
        ordersListView.stopLoadMore();
        getList();
    }

    @Override
    public void delete(String id) {
        RequestBeanDelReply reqest = new RequestBeanDelReply();
        AppSaveConfig.readAppConfig();
        reqest.setMobile(AppSaveConfig.phoneNum);
        reqest.setmToken(AppSaveConfig.userToken);
        reqest.setId(id);
        UserControl.newInstance().deleteMsgById(reqest, delHandler);
    }

}
