/*
 * Loads announcements from the service one page at a time and lists them; tapping a row opens its
 * url in WebviewActivity. getAnnouncement sends an asynchronous request, and _pcbAnn parses the
 * reply, appends rows to anList and advances page. The callback then posts a code to handler, so
 * list changes happen on the main thread. The first successful page installs the footer and
 * adapter (code 1), and later pages, requested from onScrollStateChanged once the footer row is
 * reached, only refresh the list (code 2). Codes 3 and 4 remove the footer, and code 4 also tells
 * the user there is nothing more.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class AnnouncementActivity extends BaseActivity implements
		OnScrollListener {
	// 显示最近动态的ListView
	private ListView listView_now;
	// 增加footview完成ListView的滚动时加载数据
	private View moreView;
	private List<TrendsNowInfo> anList;
	private TrendsNowAdapter tnAdapter;

	/**
	 * Zero-based page index sent with each request; it advances only on a status 0 reply.
	 */
	private int page = 0;// 用于统计ListView加载到的页数
	/**
	 * Stays 0 until the first scroll-triggered load and is 1 for every reply after that.
	 */
	private int flag = 0;// 用于标记是第一加载数据还是滑动过程中加载数据
	private String msgStr;
	/**
	 * Index of the last visible row, footer included, as updated by onScroll.
	 */
	private int lastItem;
	/**
	 * Size of anList after the most recent append; the footer row sits at this index.
	 */
	private int count;
	String json;
	private WeightUtil.HoldingDialog mHoldingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trends_now);
		mHoldingDialog = new WeightUtil.HoldingDialog(
				AnnouncementActivity.this, "请稍候");
		listView_now = (ListView) findViewById(R.id.listView_now);
		anList = new ArrayList<TrendsNowInfo>();
		// The progress dialog is cancelled in _pcbAnn on every reply, including a null one.
		mHoldingDialog.showProgress();
		getAnnouncement();
		// The adapter wraps anList, which the callback fills in place; it is attached to the list
		// only in handler case 1.
		tnAdapter = new TrendsNowAdapter(this, anList);
		moreView = getLayoutInflater().inflate(R.layout.activity_loading, null);
		listView_now.setOnItemClickListener(lisClickListener);
	}

	/**
	 * 获取公告列表数据
	 */
	public void getAnnouncement() {
		Map<String, Object> data = new HashMap<String, Object>();
		// Each request asks for 10 rows of type 1 at the current page, with an empty action.
		data.put("type", 1);
		data.put("page", this.page);
		data.put("pageSize", 10);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_TRENDSNOW, json, _pcbAnn);
	}

	/**
	 * item监听
	 */
	private AdapterView.OnItemClickListener lisClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer shares positions with the rows, so a tap at index anList.size() lands on
			// the footer and is ignored.
			if (position >= anList.size()) {
				return;
			}
			TrendsNowInfo info = anList.get(position);
			Intent intent = new Intent(AnnouncementActivity.this, WebviewActivity.class);
			intent.putExtra("url", info.getUrl());
			startActivity(intent);
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * request callback are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The footer is added before the adapter is set and stays hidden until a
				// scroll-triggered load shows it.
				listView_now.addFooterView(moreView);
				listView_now.setAdapter(tnAdapter);
				moreView.setVisibility(View.GONE);
				listView_now.setOnScrollListener(AnnouncementActivity.this);
				break;
			case 2:
				tnAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				break;
			case 3:
				listView_now.removeFooterView(moreView);
				break;
			case 4:
				ToastUtil.showMsg(AnnouncementActivity.this, "无更多公告");
				listView_now.removeFooterView(moreView);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取到数据之后的回调函数
	 */
	SztTunnel.IRequestCb _pcbAnn = new SztTunnel.IRequestCb() {
		public void OnCallback(String reqText, int reqId, String resText) {
			System.out.println("===============>" + resText);
			mHoldingDialog.cancelProgress();
			// A null reply is treated the same as reaching the end: a toast plus footer removal.
			if (resText == null) {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			} else {
				TrendsNowData<TrendsNowPage<TrendsNowInfo>> resData = new Gson()
						.fromJson(
								resText.toString(),
								new TypeToken<TrendsNowData<TrendsNowPage<TrendsNowInfo>>>() {
								}.getType());
				msgStr = resData.getMsg();
				if (resData.getStatus() == 0) {
					page++;
					List<TrendsNowInfo> tempList = resData.getData()
							.getContent();
					if (tempList != null) {
						anList.addAll(tempList);
						count = anList.size();
					}
					// Ends paging when the visible last index equals the server total. Example:
					// with 15 rows loaded and the footer visible, lastItem is 15; the next page
					// comes back empty, 15 equals a total of 15, and code 4 follows.
					if (lastItem == resData.getData().getTotal()) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else if (flag == 0) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else if (flag == 1) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first 0 with 11 visible rows gives 10, which equals count after a 10-row page,
		// meaning the footer is on screen.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the footer row is reached and scrolling has stopped. The footer being
		// visible acts as an in-flight guard, because the handler hides it again after each reply.
		if (lastItem == count && scrollState == this.SCROLL_STATE_IDLE
				&& moreView.getVisibility() != View.VISIBLE) {
			flag = 1;
			moreView.setVisibility(View.VISIBLE);
			getAnnouncement();
		}
	}

}
