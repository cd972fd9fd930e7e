/*
 * Loads, page by page, the vouchers the server returns for type 1 and shows them in a list with a
 * loading footer. onResume resets the paging state and requests page 0. The _pcb callback parses
 * each reply and posts a message to the main-thread handler, which builds the adapter for the
 * first page, appends to it for later pages, or removes the footer when no more rows come.
 * Scrolling drives further pages: onScroll records the last visible position, and
 * onScrollStateChanged requests the next page when that position reaches the footer. page, flag,
 * lastItem and count are shared between these callbacks.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.MyVoicherAdapter;
import com.bravelio.szt.bean.MyVoichersDataStructs;
import com.bravelio.szt.bean.MyVoichersInfo;
import com.bravelio.szt.bean.MyVoichersStructs;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVoicherNotUserFragment extends Fragment implements
		AbsListView.OnScrollListener {
	private View view;
	private ListView vouchers_listView;
	String json;
	private List<MyVoichersInfo> voichersNuList;
	/**
	 * Next page to request; it advances only when a reply carries rows.
	 */
	private int page = 0;
	private MyVoicherAdapter mvAdapter;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private int lastItem;
	private View moreView;
	/**
	 * Number of voucher rows loaded so far; the footer sits at this position in the list.
	 */
	private int count;
	/**
	 * Stays 0 until the user scrolls to the end, then becomes 1, so later replies append instead
	 * of rebuilding the adapter.
	 */
	private int flag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_my_vouchers_list,
				null);
		moreView = getActivity().getLayoutInflater().inflate(
				R.layout.activity_loading, null);
		vouchers_listView = (ListView) view.findViewById(R.id.vouchers_listView);
		mHoldingDialog = new WeightUtil.HoldingDialog(getActivity(), "正在加载");
		mHoldingDialog.showProgress();
		voichersNuList = new ArrayList<MyVoichersInfo>();
		return view;
	}

	@Override
	public void onResume() {
		// Resetting all paging state here makes each resume reload from page 0.
		voichersNuList.clear();
		page = 0;
		flag = 0;
		lastItem = 0;
		getMyVoichers();
		super.onResume();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// The check keeps repeated first loads from stacking a second footer.
					if (vouchers_listView.getFooterViewsCount() == 0) {
						vouchers_listView.addFooterView(moreView);
					}
					voichersNuList.addAll((List<MyVoichersInfo>) msg.obj);
					count = voichersNuList.size();
					mvAdapter = new MyVoicherAdapter(
							getActivity(), voichersNuList);
					vouchers_listView.setAdapter(mvAdapter);
					moreView.setVisibility(View.GONE);
					// The scroll listener is registered only after the first page is shown, so
					// scrolling cannot request more before any rows exist.
					vouchers_listView.setOnScrollListener(MyVoicherNotUserFragment.this);
					break;
				case 2:
					voichersNuList.addAll((List<MyVoichersInfo>) msg.obj);
					count = voichersNuList.size();
					mvAdapter.notifyDataSetChanged();
					moreView.setVisibility(View.GONE);
					break;
				case 3:
					System.out.println("没有可使用的抵用券");
					// Once the footer is gone the last position is count-1, so lastItem can no
					// longer equal count and no further page is requested.
					vouchers_listView.removeFooterView(moreView);
					break;
			}
		}

	};



	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response == null) {
				// A null reply ends loading by removing the footer.
				handler.sendEmptyMessage(3);
				return;
			}
			MyVoichersStructs<MyVoichersDataStructs> resData = new Gson().fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs>>() {
			}.getType());
			System.out.println("lastItem==========>"+lastItem);
			// Example with total 25 and pageSize 10: after pages 0 to 2, count is 25 and the
			// footer is position 25. Scrolling to it sets lastItem to 25, and the extra request's
			// reply then matches total and removes the footer.
			if(lastItem == resData.getData().getTotal()){
				System.out.println("lastItem======2222====>"+lastItem);
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}else if(resData.getData().getTotal()!=0){
				page++;
				// Parsed again with the element type so the content list holds MyVoichersInfo
				// objects; the first parse only reads total.
				MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>> res = new Gson().fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() {
				}.getType());
				List<MyVoichersInfo> tempList = res.getData().getContent();
				// The page is appended on the main thread; count is then the number of loaded
				// rows, which onScrollStateChanged compares with lastItem to decide whether to
				// fetch more.
				if (flag == 0) {
					System.out.println("flag=================>0");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = tempList;
					handler.sendMessage(msg);
				} else if (flag == 1) {
					System.out.println("flag=================>1");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = tempList;
					handler.sendMessage(msg);
				}
			}else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}
	};


	/**
	 * 未使用
	 */
	public void getMyVoichers() {
		System.out.println("page=====page========>" + page);
			Map<String, Object> data = new HashMap<>();
			data.put("type", 1);
			data.put("page", page);
			data.put("pageSize", 10);
			VoicherStruct sJson = new VoicherStruct();
			sJson.setUserToken(RentInfo.loginData.getUserToken());
			sJson.setAction("VoicherNotUser");
			sJson.setData(data);

			Gson gson = new Gson();
			json = gson.toJson(sJson);
			SztTunnel pTunnel = new SztTunnel();
			pTunnel.AsynGetResponse(ServiceCMD.CMD_VOICHER,
					json, _pcb);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible item, footer included; with 10 rows loaded it becomes 10 when
		// the footer scrolls into view.
		lastItem = firstVisibleItem + visibleItemCount -1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the footer as the last visible item; it then marks
		// later replies as appends and shows the footer while the page loads.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			flag = 1;
			moreView.setVisibility(View.VISIBLE);
			getMyVoichers();
		}
	}

}
