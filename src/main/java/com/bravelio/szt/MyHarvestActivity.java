/*
 * Shows the user's address list page by page from the server, reloading from the first page each
 * time the screen resumes and appending further pages when the list is scrolled to its end.
 * Requests go through SztTunnel with the stored user token; the callback appends results to
 * list_harvest and posts a message so the handler updates the views on the UI thread. The flag
 * field decides whether a reply builds a new adapter or only refreshes the existing one. Which
 * item-click behaviour applies depends on the launching intent's extras.
 */
package com.bravelio.szt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.MyHarvestAdapter;
import com.bravelio.szt.bean.HarvestInfo;
import com.bravelio.szt.bean.HarvestStructs;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的房客
 */
public class MyHarvestActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private ListView harvest_listView;
	private MyHarvestAdapter myharvestAdapter;//适配器
	/**
	 * The adapter is given this same list, so items appended by the callback appear after
	 * notifyDataSetChanged.
	 */
	private List<HarvestInfo> list_harvest;//定义收货地址集合
	private LinearLayout harvest_ll;
	private WeightUtil.HoldingDialog mHoldingDialog;
	
	/**
	 * lastItem and count are row indexes set in onScroll; they are equal when the last row, footer
	 * included, is visible.
	 */
	private int lastItem;
	// 设置一个变量来存储我们获得的数据总数
	private int count;
	//View中的加载更多布局
	private View moreView;
		
	/**
	 * Reset to 0 in onResume and increased by one for each load-more.
	 */
	private int page = 0;
	private LinearLayout noHarvest_ll;
	String json;
	/**
	 * Holds the most recently created instance; set in onCreate and never cleared here.
	 */
	public static MyHarvestActivity INSTANCE;
	
	/**
	 * Set to 1 by the first load-more and never set back to 0, so after that every reply,
	 * including the reload in onResume, takes the refresh path (message 2).
	 */
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_harvest);
		INSTANCE = this;
		moreView = getLayoutInflater().inflate(R.layout.activity_loading, null);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在获取地址信息");
		
		harvest_listView = (ListView)findViewById(R.id.harvest_listView);
		harvest_ll = (LinearLayout) findViewById(R.id.harvest_ll);
		noHarvest_ll = (LinearLayout) findViewById(R.id.noHarvest_ll);
		list_harvest = new ArrayList<HarvestInfo>();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing the list and page before the request makes a resume reload the list instead of
		// appending to it.
		list_harvest.clear();//先清空一下list集合
		page = 0;
		mHoldingDialog.showProgress();
		
		getMyHarvest();
		
		
		Intent intent = getIntent();
		String flagsp = intent.getStringExtra("flagsp");
		String flagnewinfo = intent.getStringExtra("flagnewinfo");
		
		// flagsp wins if both extras are present; with neither, clicks are only logged.
		if (flagsp != null) {
			harvest_listView.setOnItemClickListener(listener);
		}else if(flagnewinfo != null){
			harvest_listView.setOnItemClickListener(listener3);
		}else {
			harvest_listView.setOnItemClickListener(listener2);
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				harvest_ll.setVisibility(View.VISIBLE);
				noHarvest_ll.setVisibility(View.INVISIBLE);
				myharvestAdapter = new MyHarvestAdapter(MyHarvestActivity.this,list_harvest);
				// The check keeps the footer from being added again on later first-load messages.
				if (harvest_listView.getFooterViewsCount() == 0) {
					harvest_listView.addFooterView(moreView); //设置列表底部视图,放在setAdapter前才有效果
				}
				harvest_listView.setAdapter(myharvestAdapter);
				// The scroll listener is registered only after data arrives, so load-more cannot
				// fire on an empty list.
				harvest_listView.setOnScrollListener(MyHarvestActivity.this);
				
				break;
			case 2:
				harvest_ll.setVisibility(View.VISIBLE);
				noHarvest_ll.setVisibility(View.INVISIBLE);
				myharvestAdapter.notifyDataSetChanged();
				// The footer is hidden once a page is appended; onScrollStateChanged shows it
				// again.
				moreView.setVisibility(View.GONE);
				break;
			case 3:
				harvest_ll.setVisibility(View.INVISIBLE);
				noHarvest_ll.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * 获取我的列表
	 * 
	 */
	public void getMyHarvest(){
	
		Map<String, Object> data = new HashMap<String, Object>();

		// page is read when the request is built, so onScrollStateChanged increments it first.
		data.put("page", page);

		data.put("pageSize", 10);
		
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// Needs RentInfo.loginData set by an earlier login.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);

		Gson gson = new Gson();
		json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_HARVEST,json, _pcb);
	}
	
	
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {

		public void OnCallback(String szReq, int iRet, final String pData) {
			System.out.println("===============>"+pData);
			mHoldingDialog.cancelProgress();
			// With a nonzero code or null data the dialog is cancelled but no message is sent, so
			// the views stay as they were.
			if (iRet == 0) {
				if (pData != null) {
					
					Gson gson0 = new Gson();
					Response<HarvestStructs> datas = gson0.fromJson(pData.toString(), new TypeToken<Response<HarvestStructs>>() {
					}.getType());
						
						// The reply is parsed twice: first without an element type to read total,
						// then with HarvestInfo to get the items. total counts all items, so only
						// an empty result overall shows the empty view.
						int total = datas.getData().getTotal();
						if (total != 0) {
							Gson gson = new Gson();
							Response<HarvestStructs<HarvestInfo>> res = gson.fromJson(pData.toString(),
									new TypeToken<Response<HarvestStructs<HarvestInfo>>>() {
									}.getType());

							List<HarvestInfo> tempList = res.getData()
									.getContent();

							list_harvest.addAll(tempList);
							
							if (flag == 0) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}else if(flag == 1){
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}else {
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
				}
			}
		}
	};
	
	/**
	 * 点击列表进入订单信息界面
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// The footer row's position equals the list size, e.g. 10 items put the footer at 10,
			// so this skips it.
			if (arg2 >= list_harvest.size()) return;
	     	System.out.println("点击的是:" + list_harvest.get(arg2).getId());
			Intent intent = new Intent(MyHarvestActivity.this, OrderMessageActivity.class);
			intent.putExtra("consignee", list_harvest.get(arg2).getConsignee());
			intent.putExtra("mobile", list_harvest.get(arg2).getMobile());
			intent.putExtra("address", list_harvest.get(arg2).getAddress());
			intent.putExtra("addressId", list_harvest.get(arg2).getId());
			startActivity(intent);
		}
	};
	
	/**
	 * 点击列表只打印位置
	 */
	private AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	     	System.out.println("点击的是:" + arg2);
		}
	};

	/**
	 * 点击列表进入SetMealInfoActivity
	 */
	private AdapterView.OnItemClickListener listener3 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			if (arg2 >= list_harvest.size()) return;
			Intent intent = new Intent(MyHarvestActivity.this, SetMealInfoActivity.class);
			intent.putExtra("consignee", list_harvest.get(arg2).getConsignee());
			intent.putExtra("mobile", list_harvest.get(arg2).getMobile());
			intent.putExtra("address", list_harvest.get(arg2).getAddress());
			intent.putExtra("addressId", list_harvest.get(arg2).getId());
			startActivity(intent);
		}
	};
	
	/**
	 * 添加收货按钮
	 */
	public void addHarvestBtn(View v){
		Intent intent = new Intent(MyHarvestActivity.this,
				HarvestAddActivity.class);
		startActivity(intent);
	}

	@Override
	public void backBtnOnclick(View v) {
		this.finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	     // Example: first visible 5 and 6 visible gives lastItem 10; 11 total rows gives count 10,
	     // so the end is reached.
	     lastItem = firstVisibleItem + visibleItemCount - 1;
	     count = totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Every stop at the end of the list requests the next page.
		 if(lastItem == count && scrollState == SCROLL_STATE_IDLE){
             flag = 1;
		     moreView.setVisibility(View.VISIBLE);//加载更多可见 
			 page++;
			 getMyHarvest();
		}
	}

}
