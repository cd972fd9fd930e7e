/*
 * Shows the user's orders from CMD_ORDERDIY, paged ten at a time. init sends the first request and
 * creates the adapter over the static listOD. The callback parses the reply, appends rows to
 * listOD, advances page and posts a code to the handler: 1 reveals the list and attaches the
 * footer, adapter and scroll listener; 2 shows the other layout; 3 toasts and drops the footer; 4
 * refreshes. An idle scroll onto the footer requests the next page, and loading blocks a new
 * scroll request while one is pending.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.OrderDIYAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ChildData;
import com.bravelio.szt.bean.OrderDiy;
import com.bravelio.szt.bean.PageData;
import com.bravelio.szt.bean.PageObjectData;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 * 
 */
public class OrderDIYActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private RelativeLayout OrderDiy_item1;
	private LinearLayout OrderDiy_item2;
    private TextView map_txvTitle;
    LinearLayout container;
    private static OrderDIYAdapter odAdapter;
    private ListView orderDiy_lv;
    /**
     * Static, so the list and adapter outlive an instance; init replaces listOD with a fresh list,
     * and code 1 publishes it through MyApplication.setListOrderInfo.
     */
    private static List<PageData<ChildData<OrderDiy>>> listOD;
    
    private int page=0;
	private int flag = 0;
	private int count;
	private int lastItem;
	/**
	 * Set when a scroll load starts and cleared at the end of every callback, including errors and
	 * bad results, so a failed request still lets scrolling retry.
	 */
	private boolean loading = false;
    private View moreView;
    String	json;
    
    private WeightUtil.HoldingDialog mHoldingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_diy);
        moreView = getLayoutInflater().inflate(R.layout.activity_loading, null);
        mHoldingDialog =new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();
        init();
    }
    
    private void init() {
        map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
        map_txvTitle.setText("我的帐单");
        
        OrderDiy_item1 = (RelativeLayout)findViewById(R.id.OrderDiy_item1);
        OrderDiy_item2 = (LinearLayout) findViewById(R.id.OrderDiy_item2);
        orderDiy_lv = (ListView)findViewById(R.id.orderDiy_lv);
        
    	container =(LinearLayout)findViewById(R.id.container);
    	
    	listOD = new ArrayList<PageData<ChildData<OrderDiy>>>();
    	
        getOrderDIY();
        // Created after the request is sent; it is attached to the ListView only when code 1 is
        // handled.
        odAdapter = new OrderDIYAdapter(this, listOD);
        
        orderDiy_lv.setOnItemClickListener(listener);
    }
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Intent intent = new Intent(OrderDIYActivity.this,OrderDIYInformationActivity.class);
			// A tap on the footer row has position equal to listOD.size(), so it is ignored here.
			if (position >= listOD.size()) {
				return;
			}
			PageData<ChildData<OrderDiy>> orderDiy = listOD.get(position);
			
			intent.putExtra("orderNO", orderDiy.getOrderNO());
			// Sent as a double divided by 100.0; for example, 1250 becomes 12.5.
			intent.putExtra("totalAmount", orderDiy.getContent().getTotalAmount()/100.0);
			intent.putExtra("strstatus", orderDiy.getStrstatus());
			intent.putExtra("orderTime", orderDiy.getOrderTime());
			intent.putExtra("address", orderDiy.getAddress());
			intent.putExtra("consignee", orderDiy.getConsignee());
			intent.putExtra("mobile", orderDiy.getMobile());
			intent.putExtra("status", orderDiy.getStatus());
			
			intent.putExtra("position", position);
			
			startActivity(intent);
			
		}
	};
    
    
    /**
     * 返回监听
     * @param v
     */
    @Override
    public void backBtnOnclick(View v){
    	finish();
    }
    
    /**
     * 再次diy
     * @param v
     */
    public void againDiyOnclick(View v){
    	Intent intent = new Intent(OrderDIYActivity.this,PhotoChoiceActivity.class);
		startActivity(intent);
	}    
//    获取订单
    public void getOrderDIY() {
		System.out.println("page:=========>"+page);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 10);
		
		VoicherStruct sJson = new VoicherStruct();  
		// This request sends an empty action string; code CMD_ORDERDIY selects the order list call.
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        
		Gson gson = new Gson(); 
		json = gson.toJson(sJson);
		
		SztTunnel	pTunnel = new SztTunnel();     
		pTunnel.AsynGetResponse(ServiceCMD.CMD_ORDERDIY, json, _pcb);
    }
    
    SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response)
		{
			System.out.println("===============>"+response);
			mHoldingDialog.cancelProgress();
			
			// A nonzero result is only logged; the dialog is already cancelled and loading is
			// cleared below.
			if(result != 0){
				System.out.println("服务器异常result:"+result);
				}
			else{
				if(response!=null){
					try {
					ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>> resdatas =  new Gson().fromJson(response.toString(),
							new TypeToken<ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>>>() {
					        }.getType());
					// Same end check as the voucher list: the footer position matching the server
					// total means nothing remains, so code 3 is posted.
					if(lastItem == resdatas.getData().getTotal()){

						Message msg = new Message();
						msg.what = 3;
						OrderDIYActivity.this.handler.sendMessage(msg);
					}else{
					if(resdatas.getData().getContent()==null){
						Message msg = new Message();
						msg.what = 3;
						OrderDIYActivity.this.handler.sendMessage(msg);
					}else{
					// Only status 0 loads rows; any other status posts code 2, which swaps the
					// visible layouts.
					if(resdatas.getStatus() ==0){
					if(resdatas.getData().getTotal() != 0){
						page++;
						ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>> res =  new Gson().fromJson(response.toString(),
								new TypeToken<ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>>>() {
						        }.getType());
	
						List<PageData<ChildData<OrderDiy>>> dataList = res.getData().getContent();
						
						// Unlike the voucher fragment, rows are appended here in the callback
						// before the message, and count is updated right after.
						listOD.addAll(dataList);
						
						
						count = listOD.size();
						
						if(flag==0){
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else if(flag == 1){
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					
					}
					}else{
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
						}
					}
					}catch (Exception e) {
						e.printStackTrace();
						System.out.println("diy订单数据异常");
					}
				}
				else ToastUtil.showMsg(OrderDIYActivity.this, "服务器返回数据异常");
			}
			
			loading = false;
		}

	};
    
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				OrderDiy_item1.setVisibility(View.INVISIBLE);
				OrderDiy_item2.setVisibility(View.VISIBLE);
				// Code 1 is posted only while flag is 0, that is, before the first scroll load,
				// which keeps the footer from being added twice in normal use.
				orderDiy_lv.addFooterView(moreView);
				orderDiy_lv.setAdapter(odAdapter);
				orderDiy_lv.setOnScrollListener(OrderDIYActivity.this);
				MyApplication.setListOrderInfo(listOD);
				
				break;
			case 2: 
				OrderDiy_item1.setVisibility(View.VISIBLE);
				OrderDiy_item2.setVisibility(View.INVISIBLE);
				break;
				
			case 3:
				ToastUtil.showMsg(OrderDIYActivity.this, "没有更多订单数据");
				// Removing the footer means lastItem can no longer reach count, so no further
				// scroll loads start.
				orderDiy_lv.removeFooterView(moreView);
				break;
			case 4:
				odAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity is finished, and the event still passes to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {    
			finish();    
        }  
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
		System.out.println("lastItem=============>"+lastItem);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requires that no load is pending, that the footer is the last visible row and that
		// scrolling has stopped.
		if(!loading && lastItem == count &&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				loading = true;
				flag = 1;
				moreView.setVisibility(View.VISIBLE);
				getOrderDIY();
			}
	}
}
