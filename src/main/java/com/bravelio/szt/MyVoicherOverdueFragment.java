/*
 * Loads the type 3 vouchers page by page into a list with a loading footer, following the same
 * request, callback and handler path as the type 1 list. onResume resets paging and requests page
 * 0. _pcb parses each reply and posts what=1 to build the adapter, what=2 to append or just
 * refresh, or what=3 to remove the footer. onScroll and onScrollStateChanged request the next page
 * when the footer becomes the last visible item. Unlike the type 1 list, a reply whose total
 * equals lastItem posts what=2 without rows, and what=3 also dismisses the progress dialog.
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

public class MyVoicherOverdueFragment extends Fragment implements
		AbsListView.OnScrollListener {
	private View view;
	private ListView vouchers_listView;
	String json;
	private List<MyVoichersInfo> voichersNuList;
	private int page = 0;
	private MyVoicherAdapter mvAdapter;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private int lastItem;
	private View moreView;
	/**
	 * Rows loaded so far, compared with lastItem to detect that the footer is at the end.
	 */
	private int count;
	/**
	 * 0 for the first page after a resume and 1 once scrolling has asked for more; it selects
	 * what=1 or what=2 for the next reply.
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
		// Reset so a resume reloads from page 0 and the next reply rebuilds the adapter.
		voichersNuList.clear();
		page = 0;
		flag = 0;
		lastItem = 0;
		getMyVoichersOverdue();
		super.onResume();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					voichersNuList.addAll((List<MyVoichersInfo>) msg.obj);
					count = voichersNuList.size();
					// Removing before adding keeps a single footer when the first page is loaded
					// again on a later resume.
					vouchers_listView.removeFooterView(moreView);
					vouchers_listView.addFooterView(moreView);
					mvAdapter = new MyVoicherAdapter(
							getActivity(), voichersNuList);
					vouchers_listView.setAdapter(mvAdapter);
					vouchers_listView.setOnScrollListener(MyVoicherOverdueFragment.this);
					break;
				case 2:
					// obj is null when the callback found lastItem equal to total; then only the
					// adapter is refreshed and the footer hidden.
					if (msg.obj != null) {
						voichersNuList.addAll((List<MyVoichersInfo>) msg.obj);
						count = voichersNuList.size();
					}
					mvAdapter.notifyDataSetChanged();
					moreView.setVisibility(View.GONE);
					break;
				case 3:
					mHoldingDialog.cancelProgress();
					System.out.println("没有过期的抵用券");
					// After removal the last position is count-1, so lastItem never equals count
					// again and scrolling requests nothing more.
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
			// A null response posts nothing and leaves the footer as it is.
			if (null != response ) {
				MyVoichersStructs<MyVoichersDataStructs> resData = new Gson().fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs>>() {
				}.getType());
				// Checked first: a reply with no content list ends loading even if total is
				// non-zero.
				if(resData.getData().getContent() == null){
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}else if(lastItem == resData.getData().getTotal()){
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}else if(resData.getData().getTotal()!=0){
					page++;
					// Reparsed with the element type so the content holds MyVoichersInfo objects;
					// the first parse only reads content and total.
					MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>> res = new Gson().fromJson(response.toString(), new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() {
					}.getType());
					List<MyVoichersInfo> tempList = res.getData().getContent();
					if (flag == 0) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = tempList;
						handler.sendMessage(msg);
					} else if (flag == 1) {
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
		}
	};

	/**
	 * 过期
	 */
	public void getMyVoichersOverdue() {
		Map<String, Object> data = new HashMap<>();
		data.put("type", 3);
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
		lastItem = firstVisibleItem + visibleItemCount -1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page only when scrolling stops with the footer as the last visible
		// item, marking the reply as an append.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			flag = 1;
			moreView.setVisibility(View.VISIBLE);
			getMyVoichersOverdue();
		}
	}

}
