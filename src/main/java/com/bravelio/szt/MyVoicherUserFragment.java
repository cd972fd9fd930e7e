/*
 * Loads a paged list of voucher records for the logged-in user into a ListView, ten per page, with
 * a loading footer row. onResume resets the list and paging state and requests page 0. The tunnel
 * callback parses the reply, advances page and posts a code to the handler: 1 builds the adapter,
 * 2 appends and refreshes, 3 drops the footer. onScroll records the last visible position, and
 * onScrollStateChanged requests the next page, with flag set to 1, once the list comes to rest on
 * the footer.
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

/**
 * 我的抵用劵已经使用界面
 */
public class MyVoicherUserFragment extends Fragment implements AbsListView.OnScrollListener{
	private MyVoicherAdapter mvAdapter;
	private List<MyVoichersInfo> voichersNuList;
	private View moreView;
	private ListView vouchers_listView;
	
	/**
	 * Zero-based page number sent with the next request; it is incremented only after a reply with
	 * a nonzero total, so a null or empty reply leaves the same page to be requested again.
	 */
	private int page=0;
	/**
	 * Selects how a reply is shown: 0 for the first load, which builds the adapter (code 1), and 1
	 * for a scroll-triggered load, which appends and notifies (code 2).
	 */
	private int flag = 0;
	/**
	 * Mirrors voichersNuList.size() after each append; because the footer sits after the rows, the
	 * footer's adapter position equals count.
	 */
	private int count;
	/**
	 * Adapter position of the last visible row, footer included; it is compared with count to
	 * detect the footer and with the server total to detect the end.
	 */
	private int lastItem;
	
	String	json;
	private WeightUtil.HoldingDialog mHoldingDialog;
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_my_vouchers_list, null); 
		moreView = getActivity().getLayoutInflater().inflate(R.layout.activity_loading, null);
		vouchers_listView = (ListView) view.findViewById(R.id.vouchers_listView);
		// The dialog shown here is cancelled when any reply arrives, including a null one.
		mHoldingDialog = new WeightUtil.HoldingDialog(getActivity(), "正在加载");
		mHoldingDialog.showProgress();
		voichersNuList = new ArrayList<MyVoichersInfo>();
		return view;
	}
	
	 @Override
	    public void onResume() {
		 // Clearing on every resume makes a return to this fragment reload from page 0 instead of
		 // appending duplicates to the old rows.
		 voichersNuList.clear();
		 page = 0;
		 flag = 0;
		 
		// Reset because the callback compares lastItem with the reply's total; with 0 here, a
		// total of 0 also ends in code 3.
		lastItem = 0;
		getMyVoichersUser();
	    	super.onResume();
	    }
	/**
	 * 加载我的抵用劵
	 */
	public void getMyVoichersUser(){
		
		// The request body is type 2, the current page and pageSize 10, wrapped with the user
		// token and an action in a VoicherStruct that Gson serializes.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", 2);
		data.put("page", page);
		data.put("pageSize", 10);
		
		VoicherStruct sJson = new VoicherStruct();  
		// Reads the token from the static RentInfo.loginData, so a login must have populated it
		// before this runs.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setAction("VoicherNotUser");
        sJson.setData(data);
        
		Gson gson = new Gson(); 
		json = gson.toJson(sJson);
		
		SztTunnel	pTunnel = new SztTunnel();     
		// Returns at once; the reply is handled in _pcb.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_VOICHER, json, _pcb);	
	}
	
	/**
	 * Handles the reply: a null response only cancels the dialog and posts nothing. Otherwise the
	 * body is parsed once without the element type just to read the total, then again with it to
	 * get the rows.
	 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response)
		{
			System.out.println("===============>"+response);
			mHoldingDialog.cancelProgress();
			if (response == null) {
				return;
			}
			
			MyVoichersStructs<MyVoichersDataStructs> resData =  new Gson().fromJson(response.toString(), 
					new TypeToken<MyVoichersStructs<MyVoichersDataStructs>>() {
			        }.getType());
			
			// A last visible position equal to the server total means everything is loaded. For
			// example, 10 rows with the footer at position 10 and a total of 10 post code 3, which
			// removes the footer instead of requesting more.
			if(lastItem == resData.getData().getTotal()){

				Message msg = new Message();
				msg.what = 3;
				MyVoicherUserFragment.this.handler.sendMessage(msg);
			}else{
			if(resData.getData().getTotal() != 0){
				page++;
				// Second parse with MyVoichersInfo as the element type, so getContent returns
				// typed rows.
				MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>> res =  new Gson().fromJson(response.toString(), 
						new TypeToken<MyVoichersStructs<MyVoichersDataStructs<MyVoichersInfo>>>() {
				        }.getType());
				List<MyVoichersInfo> tempList = res.getData().getContent();
				
				if(flag==0){
					Message msg = new Message();
					msg.what = 1;
					// The rows travel in msg.obj and are added to voichersNuList in the handler,
					// not on the callback's thread.
					msg.obj = tempList;
					handler.sendMessage(msg);
				}else if(flag == 1){
					Message msg = new Message();
					msg.what = 2;
					msg.obj = tempList;
					handler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			
			}
			}
		}
	};
	
	/**
	 * Built at field initialization, so it runs on the looper of the thread that constructs the
	 * fragment; every list and adapter change happens here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				voichersNuList.addAll((List<MyVoichersInfo>) msg.obj);
				count = voichersNuList.size();
				// The footer is added once, before the first setAdapter, so the ListView wraps the adapter with it.
				if (vouchers_listView.getFooterViewsCount() == 0) {
					vouchers_listView.addFooterView(moreView);
				}
				// A new adapter wraps the whole list on each code 1; since onResume clears the
				// list first, each resume rebuilds the view from scratch.
				mvAdapter = new MyVoicherAdapter(getActivity(), voichersNuList);
				vouchers_listView.setAdapter(mvAdapter);
				vouchers_listView.setOnScrollListener(MyVoicherUserFragment.this);
				break;
			case 2:
				voichersNuList.addAll((List<MyVoichersInfo>) msg.obj);
				count = voichersNuList.size();
				// The existing adapter shows the appended rows; the footer is only hidden, not
				// removed, so the next scroll load can show it again.
				mvAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				break;
			case 3:
				mHoldingDialog.cancelProgress();
				System.out.println("没有已使用的抵用券");
				// With the footer gone, the last position is count - 1, so lastItem can no longer
				// equal count and scroll loading stops.
				vouchers_listView.removeFooterView(moreView);
				break;
			
			}
		};
	};
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible position of 5 with 6 rows visible gives 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Loads only when scrolling has stopped with the footer as the last visible row.
		if(lastItem == count &&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			flag = 1;
			moreView.setVisibility(View.VISIBLE);
			 getMyVoichersUser();
			
		}
		
	}
	
	
}
