/*
 * Searches service outlets by fetching every outlet page by page and then filtering on the client.
 * searchOnclick resets paging and starts getLocList. The callback appends each page and requests
 * the next until the count reaches the server's total, or until an empty, failed or null response
 * arrives. Then handler filters allList by name or address and fills the list. Picking a row
 * returns its address and coordinates to the caller.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.LocInfo;
import com.bravelio.szt.bean.PageObjectData;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网点搜索：按名称或地址查找客服网点，选中后把地址和经纬度（乘以1e6的整数）返回给地图
 */
public class SearchActivity extends Activity {

	private EditText search_et;
	private ListView search_lv;
	private TextView search_empty_tv;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private String keyword;
	/**
	 * Index of the next page to request; reset to 0 for each search and advanced by the callback.
	 */
	private int page = 0;
	/** 已取回的网点 */
	private List<LocInfo> allList = new ArrayList<LocInfo>();
	/** 与关键字匹配的网点 */
	private List<LocInfo> resultList = new ArrayList<LocInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		TextView map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("网点搜索");
		search_et = (EditText) findViewById(R.id.search_et);
		search_lv = (ListView) findViewById(R.id.search_lv);
		search_empty_tv = (TextView) findViewById(R.id.search_empty_tv);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在搜索");
		search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocInfo info = resultList.get(position);
				Intent intent = new Intent();
				intent.putExtra("address", info.getAddress());
				// Coordinates are sent as integers in millionths of a degree: 22.543096 becomes
				// 22543096, and the cast truncates any finer digits.
				intent.putExtra("Lat", (int) (Double.parseDouble(info.getLatitude()) * 1e6));
				intent.putExtra("Lon", (int) (Double.parseDouble(info.getLongitude()) * 1e6));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void searchOnclick(View v) {
		keyword = search_et.getText().toString().trim();
		// A blank keyword starts no request and keeps the current results.
		if (keyword.length() == 0) {
			return;
		}
		page = 0;
		// Cleared so a second search does not append onto the outlets gathered by the previous
		// run.
		allList.clear();
		mHoldingDialog.showProgress();
		getLocList();
	}

	public void backBtnOnclick(View v) {
		finish();
	}

	/** 逐页取回全部网点后再按关键字筛选 */
	private void getLocList() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		// 10 outlets per request, so a total of 35 takes four requests, pages 0 to 3.
		data.put("pageSize", 10);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOC, new Gson().toJson(sJson), pcbLoc);
	}

	SztTunnel.IRequestCb pcbLoc = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			if (response != null) {
				ResponesData<PageObjectData<LocInfo>> res = new Gson().fromJson(response,
						new TypeToken<ResponesData<PageObjectData<LocInfo>>>() {
						}.getType());
				if (res.getStatus() == 0 && res.getData().getContent() != null
						&& !res.getData().getContent().isEmpty()) {
					allList.addAll(res.getData().getContent());
					// Stops once allList holds at least the total; the next request is issued from
					// the callback, so each request waits for the previous response.
					if (allList.size() < res.getData().getTotal()) {
						page++;
						getLocList();
						return;
					}
				}
			}
			// Every ending path lands here, including a failed page, in which case whatever was
			// already gathered is filtered.
			handler.sendEmptyMessage(1);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHoldingDialog.cancelProgress();
			resultList.clear();
			List<String> names = new ArrayList<String>();
			for (LocInfo info : allList) {
				// A plain, case-sensitive substring match on either field.
				if (info.getName().contains(keyword) || info.getAddress().contains(keyword)) {
					resultList.add(info);
					// names stays index-aligned with resultList, so a tapped row position picks
					// the matching LocInfo.
					names.add(info.getName() + "\n" + info.getAddress());
				}
			}
			search_lv.setAdapter(new ArrayAdapter<String>(SearchActivity.this,
					R.layout.activity_trends_now_items, R.id.title_tv, names));
			search_empty_tv.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};
}
