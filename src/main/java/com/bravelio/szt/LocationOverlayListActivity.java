/*
 * Lists service outlets fetched page by page from the server, grouped by area, and opens the map
 * screen for the outlet that is tapped. getLocList posts a page request through SztTunnel. Its
 * callback appends the page to the static locList and posts a message to handler, which rebuilds
 * the adapter. The first page adds a loading footer and starts listening for scrolls. Later pages
 * are requested from onScrollStateChanged when the footer comes into view, with loading and flag
 * deciding whether a request starts and which message is sent.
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
import com.bravelio.szt.adapter.LocationOverlayListAdapter;
import com.bravelio.szt.bean.LocInfo;
import com.bravelio.szt.bean.PageObjectData;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LocationOverlayListActivity extends BaseActivity implements AbsListView.OnScrollListener {


	private TextView map_txvTitle;
	private ListView loc_lv;
	/**
	 * Static, so every instance of this activity shares the list and the adapter; init replaces
	 * both.
	 */
	private static List<LocInfo> locList;
	private static LocationOverlayListAdapter locAdapter;

	/**
	 * Next page to request; incremented only after a success response whose total is not 0.
	 */
	private int page = 0;	// 初始页码
	/**
	 * 0 for the first load and set to 1 once scrolling requests more; it decides whether the
	 * callback sends message 1 or 3.
	 */
	private int flag = 0;

	private int lastItem;
	/**
	 * Number of outlets loaded so far, which is also the footer's row position;
	 * onScrollStateChanged compares lastItem with it.
	 */
	private int count;	//记录所加载的部分的项数
	/**
	 * Set before a scroll-triggered request and cleared at the end of each callback, so a scroll
	 * cannot start a second request while one is pending.
	 */
	private volatile boolean loading = false;

	private View moreView;

	String json;	//提交数据

	private WeightUtil.HoldingDialog mHoldingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.location_overlay_list);

		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();

		init();

	}

	private void init() {

		// 加载布局文件
		moreView = getLayoutInflater().inflate(R.layout.activity_loading, null);


		locList = new ArrayList<LocInfo>();

		// 初始化控件
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("客服网点");
		loc_lv = (ListView) findViewById(R.id.loc_lv);
		locAdapter = new LocationOverlayListAdapter(this);
		loc_lv.setAdapter(locAdapter);

		// 获取网点信息
		getLocList();

		// 添加监听
		loc_lv.setOnItemClickListener(listener);

	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}


	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// A position at or past the list size is the footer row, which has no outlet.
			if (arg2 >= locList.size()) {
				return;
			}
			LocInfo info = locList.get(arg2);
			Intent intent = new Intent(LocationOverlayListActivity.this,LocationOverlayActivity.class);

			// These keys match what LocationOverlayActivity reads; a non-null Phone is what makes
			// it use these coordinates.
			intent.putExtra("Phone",info.getPhone());
			intent.putExtra("address",info.getAddress());
			intent.putExtra("id",info.getId());
			intent.putExtra("latitude",info.getLatitude());
			intent.putExtra("longitude",info.getLongitude());
			intent.putExtra("name",info.getName());

			startActivity(intent);

		}
	};

	// 处理程序
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: //初始化加载

					// The footer is added before the first fill, and the scroll listener is
					// attached only here, so no scroll load can start before the first page is
					// shown.
					loc_lv.addFooterView(moreView);

					System.out.println("locList===================>" + locList);

					addAdapterItem(locList);
					loc_lv.setOnScrollListener(LocationOverlayListActivity.this);

					break;

				case 2:

					ToastUtil.showMsg(LocationOverlayListActivity.this,"没有更多网点信息");
					loc_lv.removeFooterView(moreView);

					break;
				case 3:

					addAdapterItem(locList);
					locAdapter.notifyDataSetChanged();
					moreView.setVisibility(View.GONE);

					break;

				default:

					break;
			}
		}
	};

	private void addAdapterItem(List<LocInfo> data) {

		Vector<LocInfo> classItem = new Vector<LocInfo>();
		classItem.removeAllElements();

		Collections.sort(data, new Comparator<LocInfo>() {

			@Override
			public int compare(LocInfo lhs, LocInfo rhs) {

				// Sorts in place by ascending areaID, so locList itself is reordered.
				return lhs.areaID - rhs.areaID;
			}
		});

		Set<Integer> set = new HashSet<Integer>();

		if(data != null && data.size() > 0){

			// 每个区域的第一项标记为分组头
			for (int i = 0 ; i < data.size(); i++){

				LocInfo temp = data.get(i);

				// Example: areaIDs 3,1,3,1 sort to 1,1,3,3; the first 1 and the first 3 get ifTop
				// set, and the other two are added unchanged.
				if (set.contains(temp.areaID)) {

					classItem.add(temp);

				}else{
					temp.ifTop = true;

					set.add(temp.areaID);
					classItem.add(temp);

				}

			}

			System.out.println("classItem======================>" + classItem);
			// The adapter is emptied and refilled with the whole accumulated list on every call,
			// not only the new page.
			locAdapter.removeAll();

			for (LocInfo item : classItem) {
				locAdapter.addItem(item);

			}
		}
	}

	// 联网程序
	public void getLocList() {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 10);

		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);

		Gson gson = new Gson();
		json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		// Asynchronous; the response arrives later in pcbLoc.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOC, json, pcbLoc);

	}

	// 联网线程回调
	SztTunnel.IRequestCb pcbLoc = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {

			System.out.println("===============>" + response);

			// The wait dialog is dismissed on every callback, whatever the result.
			mHoldingDialog.cancelProgress();

			if (null == response) {
				System.out.println("服务器异常");
			} else { // 有数据

				Gson gson = new Gson();
				ResponesData<PageObjectData<LocInfo>> res = gson.fromJson(response.toString(), new TypeToken<ResponesData<PageObjectData<LocInfo>>>(){}.getType());

				// Status 0 is the success case; any other status, like a total of 0, ends loading
				// through message 2.
				if (res.getStatus() == 0) {

					if (res.getData().getTotal() == 0) {

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}else{

						page++;

						List<LocInfo> dataList = res.getData().getContent();

						if (dataList != null){

							locList.addAll(dataList);

							count = locList.size();

						}

						// If the last visible position equals the server's total, message 2
						// removes the footer, and this page is not pushed to the adapter by
						// message 1 or 3.
						if (lastItem == res.getData().getTotal()) {

							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);

						}else{

							if (flag == 0) {

								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);

							} else if (flag == 1) {

								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);

							}

						}

					}

				} else {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}

			}
			// Cleared on every path, including a null response, so a later scroll can request
			// again.
			loading = false;
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		// Zero-based position of the bottom visible row; with 10 outlets loaded and the footer at
		// the bottom of the screen, it is 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Example: with 10 outlets loaded, count is 10, so scrolling that stops with the footer
		// (position 10) as the last visible row fetches the next page, provided no request is
		// pending.
		if (!loading && lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			loading = true;
			flag = 1;
			moreView.setVisibility(View.VISIBLE);
			getLocList();
		}

	}
}
