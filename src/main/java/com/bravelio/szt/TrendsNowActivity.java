/*
 * Shows a paged list of news items fetched from the server and loads further pages as the user
 * scrolls to the bottom. onCreate shows a progress dialog and requests page 0. The asynchronous
 * callback parses the reply, appends the items to tnList, advances page and posts a code to the
 * Handler, which does all view work. The first successful reply (flag 0) attaches the footer,
 * adapter and scroll listener. Later replies (flag 1, set by onScrollStateChanged) only refresh
 * the adapter. Tapping an item opens its url in WebviewActivity.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.TrendsNowAdapter;
import com.bravelio.szt.bean.TrendsNowData;
import com.bravelio.szt.bean.TrendsNowInfo;
import com.bravelio.szt.bean.TrendsNowPage;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 最新动态资讯的Activity */
public class TrendsNowActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private WeightUtil.HoldingDialog mHoldingDialog;
	private ListView listView_now;
	/**
	 * Zero-based page index sent to the server. It advances only after a reply with status 0, so a
	 * failed request leaves the same page to be asked for again.
	 */
	private int page = 0;
	/**
	 * Position of the last visible row as reported by onScroll. It is compared with count to
	 * trigger loading and with the server's total to stop it.
	 */
	private int lastItem;
	/**
	 * Number of items held in tnList after the latest append.
	 */
	private int count;
	private TextView map_txvTitle;
	String json;
	private View moreView;
	private TrendsNowAdapter tnAdapter;
	private List<TrendsNowInfo> tnList;
	/**
	 * Stays 0 until the user first scrolls to the end, then becomes 1. It chooses whether the
	 * Handler sets up the list (message 1) or only refreshes it (message 2).
	 */
	private int flag = 0;
	private String msgStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trends_now);
		map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.trends_news));
		listView_now = (ListView) findViewById(R.id.listView_now);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		tnList = new ArrayList<TrendsNowInfo>();
		mHoldingDialog.showProgress();
		// The request is sent before the adapter exists. The adapter is only used through the
		// Handler after a reply, by which time the next line has run.
		getTrendsNow();
		tnAdapter = new TrendsNowAdapter(this, tnList);
		// Footer row shown while a further page loads. It is attached by message 1 and removed by
		// message 4.
		moreView = getLayoutInflater().inflate(R.layout.activity_loading, null);
		listView_now.setOnItemClickListener(listener);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the end of tnList belong to the footer row, so clicks on it are
			// ignored.
			if (position >= tnList.size()) {
				return;
			}
			final TrendsNowInfo info = tnList.get(position);
			Intent intent = new Intent(TrendsNowActivity.this,WebviewActivity.class);
			intent.putExtra("url", info.getUrl());
			startActivity(intent);
		}

	};

	/* 获取咨询数据所需数据 */
	public void getTrendsNow() {
		Map<String, Object> data = new HashMap<String, Object>();
		// Asks for ten items at the current page index, so page 2 requests the third batch of ten.
		data.put("type", 0);
		data.put("page", page);
		data.put("pageSize", 10);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_TRENDSNOW, json, _pcbTrendsNow);

	}

	/**
	 * Handles the reply. It changes only data fields and posts message codes, leaving every view
	 * change to the Handler.
	 */
	SztTunnel.IRequestCb _pcbTrendsNow = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			// A null reply is treated the same as having no more data.
			if(response == null){
				Message msg = new Message();
				msg.what = 4; //无更多数据
				handler.sendMessage(msg);
			}else{
				TrendsNowData<TrendsNowPage<TrendsNowInfo>> resData = new Gson().fromJson(response.toString(), new TypeToken<TrendsNowData<TrendsNowPage<TrendsNowInfo>>>() {
				}.getType());
				msgStr = resData.getMsg();
				if(resData.getStatus() == 0){
					page ++;
					List<TrendsNowInfo> tempList = resData.getData().getContent();
					if(tempList != null ){
						tnList.addAll(tempList);
						count = tnList.size();
					}
					// The end of the list is reported when the last visible row index equals the
					// server's total. On the first reply lastItem is still 0, so a total of 0
					// stops loading at once.
					if(lastItem == resData.getData().getTotal()){
						System.out.println("====================>111111111111");
						Message msg = new Message();
						msg.what = 4;   //无更多数据
						handler.sendMessage(msg);
					}else{
						// flag is 0 only for the first page, so the footer and adapter are
						// attached a single time.
						if(flag == 0){
							Message msg = new Message();
							msg.what = 1;   //分页加载数据
							handler.sendMessage(msg);
						}else if(flag == 1){
							Message msg = new Message();
						    msg.what = 2;  //分页刷新数据
							handler.sendMessage(msg);
						}
					}
				
				}else{
					// Any non-zero status ends paging with message 4. msgStr is stored but not
					// shown on this path.
					System.out.println("====================>22222222222222");
					Message msg = new Message();
					msg.what = 4;  //无更多数据
					handler.sendMessage(msg);
				}	
			}	
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The footer is added before setAdapter and then hidden. The scroll listener is set
			// only here, so scrolling cannot request a page before the list exists.
			case 1:
				listView_now.addFooterView(moreView);
				listView_now.setAdapter(tnAdapter);
				moreView.setVisibility(View.GONE);
				listView_now.setOnScrollListener(TrendsNowActivity.this);
				break;
			case 2:
				tnAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				break;
			case 3:
				ToastUtil.showMsg(TrendsNowActivity.this, msgStr);
				listView_now.removeFooterView(moreView);
				break;
			case 4:
				ToastUtil.showMsg(TrendsNowActivity.this, "无更多资讯信息");
				listView_now.removeFooterView(moreView);
				break;
			}
		};
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 3 and 7 rows visible, lastItem is 9.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 items plus the footer, the footer sits at position 10, which equals count. The
		// next page is requested only when that row is visible and scrolling has stopped. The
		// footer must also be hidden, which stops a second request from starting while one is
		// loading.
		if (lastItem == count
				&& scrollState == this.SCROLL_STATE_IDLE
				&& moreView.getVisibility() != View.VISIBLE) {
			flag = 1;
			moreView.setVisibility(View.VISIBLE);
			getTrendsNow();
		}
	}
	

	@Override
	public void backBtnOnclick(View view) {
		finish();
		// Plays the slide-out animation for leaving this screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
