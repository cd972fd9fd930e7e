/*
 * Shows two paged order lists on one screen, a recharge list and a DIY list, switched by two
 * buttons whose choice is held in orderBtn_Flag. Each page of ten rows is requested through
 * SztTunnel with the user's token. The tunnel callback checks the status and total, advances the
 * page counter, keeps the raw JSON in a field and posts a message to a Handler. The Handler parses
 * the JSON again, appends the rows to a static list, and then either attaches the adapter and
 * footer (first page) or refreshes it. Scrolling idle onto the footer row asks for the next page,
 * onResume restarts the active tab from page 0, and tapping a row opens a detail screen.
 */
package com.bravelio.szt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.OrderDIYAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ChildData;
import com.bravelio.szt.bean.MyOrderInfo;
import com.bravelio.szt.bean.OrderDiy;
import com.bravelio.szt.bean.PageData;
import com.bravelio.szt.bean.PageMyOrder;
import com.bravelio.szt.bean.PageObjectData;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.ResponesData;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private TextView map_txvTitle;
	/** 充值订单和DIY订单容器 */
	private LinearLayout orderFrame, recordFrame, diyFrame;
	/**
	 * Both DIY views are toggled by handlerDiy: item2 is shown once DIY rows arrive, and item1 is
	 * shown instead when the server status is non-zero.
	 */
	private RelativeLayout OrderDiy_item1;
	private LinearLayout OrderDiy_item2;
	private Button button1, button2;
	private ListView myorder_listview,orderDiy_lv;
	private MyOrderAdapter myOrderAdapter;
	/**
	 * These are static but init assigns new lists on every onCreate; the adapters keep references
	 * to these same lists, so appending to them and notifying is how new rows appear.
	 */
	private static OrderDIYAdapter odAdapter;
	private static List<MyOrderInfo> list_myorder;
	private static List<PageData<ChildData<OrderDiy>>> listOD;
	/**
	 * Raw JSON of the latest page, written by the tunnel callback just before it posts what=1, and
	 * read back by the matching Handler.
	 */
	private String responseList,responseOrderList;
	private View moreView,moreView2;
	/**
	 * lastItem/lastItem2 hold the index of the last visible row, footer included; count/count2 are
	 * list sizes; page/page2 are the next page number to send; flag/flag2 are 0 for a first page
	 * and 1 for later pages; orderBtn_Flag is 0 for the recharge tab and 1 for the DIY tab.
	 */
	private int lastItem,count,page = 0,lastItem2,count2,page2 = 0,flag = 0,flag2 = 0,orderBtn_Flag = 0;
	/**
	 * They block a second request while one page is in flight: loadingOrder is cleared on any
	 * message to handler, and loadingDiy at the end of _pcbDIY.
	 */
	private boolean loadingOrder = false, loadingDiy = false;
	private WeightUtil.HoldingDialog mHoldingDialog;
	String json;

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The footer row has position list_myorder.size(), so a tap on it is ignored here.
			if (position >= list_myorder.size()) {
				return;
			}
			Intent intent = new Intent(MyOrderActivity.this,
					PhoneInformationActivity.class);
			intent.putExtra("orderNo", list_myorder.get(position)
					.getOrderno());
			intent.putExtra("MyorderListAppRst", list_myorder
					.get(position).getStatuscode());
			intent.putExtra("totalAmount", list_myorder.get(position)
					.getAmount()); // 单位是分
			startActivity(intent);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before the switch, so whichever result comes back re-enables paging from
			// onScrollStateChanged.
			loadingOrder = false;
			switch (msg.what) {
			case 1:
				Gson gson = new Gson();
				Type type = new TypeToken<ResponesData<PageMyOrder<MyOrderInfo>>>() {
				}.getType();
				// The callback parsed with a raw PageMyOrder type only to read status and total;
				// this second parse uses the full generic type so that the content holds
				// MyOrderInfo items.
				ResponesData<PageMyOrder<MyOrderInfo>> res = gson.fromJson(responseList.toString(), type);
				if (res.getData().getContent() != null) {
					List<MyOrderInfo> dataList = res.getData().getContent();
					list_myorder.addAll(dataList);
					count = list_myorder.size();
					// responseFlag 1 means a first page: the footer is added before setAdapter, as
					// ListView requires on older platform versions, and the scroll and click
					// listeners are attached once.
					if (msg.getData().getInt("responseFlag") == 1) {
						myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this, list_myorder);
						myorder_listview.addFooterView(moreView);
						myorder_listview.setAdapter(myOrderAdapter);
						myorder_listview.setOnScrollListener(MyOrderActivity.this);
						myorder_listview.setOnItemClickListener(listener);
					}else {
						myOrderAdapter.notifyDataSetChanged();
					}
				}
				break;
				
			case 2:
				// Sent when the response text is null or the server total is 0.
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(MyOrderActivity.this, "无充值记录");
				break;
			case 3:
				myorder_listview.setVisibility(View.GONE);
				myOrderAdapter.notifyDataSetChanged();
				myorder_listview.setVisibility(View.VISIBLE);
				break;
				
			// Sent when the server status is non-zero.
			case 4:
				ToastUtil.showMsg(MyOrderActivity.this,"....");
				break;

			// Sent when every row has been shown, so the loading footer goes away.
			case 5:
				myorder_listview.removeFooterView(moreView);
				break;
			}
		}
	};

	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String action, int errcode, String text) {
			System.out.println("===============>" + text);
			// The progress dialog from onCreate is dismissed on every response, successful or not.
			mHoldingDialog.cancelProgress();
			if (null == text) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				return;
			}
			Gson gson = new Gson();
			Type type = new TypeToken<ResponesData<PageMyOrder>>() {
			}.getType();
			ResponesData<PageMyOrder> datas = gson.fromJson(text.toString(),type);
			if (datas.getStatus() != 0) {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			} else {
				if (datas.getData().getTotal() != 0) {// 判断是否查询条数为空
					// page advances before the end check, so a response that ends the list still
					// moves the counter.
					page++;
					// Example: after a first page of 10 rows, the footer sits at index 10;
					// scrolling to it gives lastItem 10, and if the server's total is 10 the
					// footer is removed instead of appending rows.
					if (lastItem == datas.getData().getTotal()) {
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					} else {
						responseList = text;
						// flag is 0 for a first load (onResume) and 1 for a scroll load; it
						// becomes responseFlag 1 or 2 for the handler.
						if (flag == 0) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putInt("responseFlag", 1);
							msg.setData(bundle);
							handler.sendMessage(msg);
						} else if (flag == 1) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putInt("responseFlag", 2);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				} else {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener listenerDiy = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(MyOrderActivity.this,
					OrderDIYInformationActivity.class);
			if (position >= listOD.size()) {
				return;
			}
			PageData<ChildData<OrderDiy>> orderDiy = listOD.get(position);
			intent.putExtra("orderNO", orderDiy.getOrderNO());
			// Example: a total of 1250 fen is sent as 12.5.
			intent.putExtra("totalAmount", orderDiy.getContent()
					.getTotalAmount() / 100.0); // 单位是分
			intent.putExtra("strstatus", orderDiy.getStrstatus());
			intent.putExtra("orderTime", orderDiy.getOrderTime());
			intent.putExtra("address", orderDiy.getAddress());
			intent.putExtra("consignee", orderDiy.getConsignee());
			intent.putExtra("mobile", orderDiy.getMobile());
			intent.putExtra("status",orderDiy.getStatus());
			// The position is passed on, and it indexes the same listOD that is handed to
			// MyApplication.
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};
	
	private Handler handlerDiy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Receiving rows hides item1 and shows item2, the DIY list.
				OrderDiy_item1.setVisibility(View.INVISIBLE);
				OrderDiy_item2.setVisibility(View.VISIBLE);
				Gson gson = new Gson();
				Type type = new TypeToken<ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>>>() {}.getType();
				ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>> res = gson.fromJson(responseOrderList.toString(), type);
				if (res.getData().getContent() != null) {
					List<PageData<ChildData<OrderDiy>>> dataList = res.getData().getContent();
					listOD.addAll(dataList);
					count2 = listOD.size();
					// responseOrderFlag 1 comes from flag2 == 0: the listener, footer, new adapter
					// and scroll listener are attached; other values only refresh.
					if (msg.getData().getInt("responseOrderFlag") == 1) {
						odAdapter = new OrderDIYAdapter(MyOrderActivity.this,
								listOD);
						orderDiy_lv.setOnItemClickListener(listenerDiy);
						orderDiy_lv.addFooterView(moreView2);
						orderDiy_lv.setAdapter(odAdapter);
						orderDiy_lv.setOnScrollListener(MyOrderActivity.this);
					}else {
						odAdapter.notifyDataSetChanged();
					}
					// listOD is handed to MyApplication after every page that has content.
					MyApplication.setListOrderInfo(listOD);
				}

				break;
			case 2:
				// Sent when the DIY status is non-zero, reversing the visibility swap of case 1.
				OrderDiy_item1.setVisibility(View.VISIBLE);
				OrderDiy_item2.setVisibility(View.INVISIBLE);
				break;
			// Sent when content is null or the total is 0, which is how the DIY footer is removed.
			case 3:
				orderDiy_lv.removeFooterView(moreView2);
				break;
			case 4:
				// Nothing in this activity posts what=4 to this handler.
				odAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Unlike _pcb, this callback does not compare lastItem2 with the total; the list ends only
	 * when a page comes back with null content or a total of 0.
	 */
	SztTunnel.IRequestCb _pcbDIY = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String action, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			// A non-zero result is only logged, and no message is posted.
			if (result != 0) {
				System.out.println("服务器异常result:" + result);
			} else {
				if(null != response){
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>>>() {}
								.getType();
						
						ResponesData<PageObjectData<PageData<ChildData<OrderDiy>>>> resdatas = gson
								.fromJson(response.toString(), type);
						
						// Null content is checked before status, so it leads to what=3 even if the
						// status is non-zero.
						if (resdatas.getData().getContent() == null) {
							Message msg = new Message();
							msg.what = 3;
							handlerDiy.sendMessage(msg);
						} else {
							if (resdatas.getStatus() == 0) {
								if(resdatas.getData().getTotal() != 0){
									// page2 advances only for a page with a non-zero total.
									page2++;
									responseOrderList = response;
									if (flag2 == 0) {
										Message msg = new Message();
										msg.what = 1;
										Bundle bundle = new Bundle();
										bundle.putInt("responseOrderFlag", 1);
										msg.setData(bundle);
										handlerDiy.sendMessage(msg);
									} else if (flag2 == 1) {
										Message msg = new Message();
										msg.what = 1;
										Bundle bundle = new Bundle();
										bundle.putInt("responseOrderFlag", 2);
										msg.setData(bundle);
										handlerDiy.sendMessage(msg);
									}
								}else{
									Message msg = new Message();
									msg.what = 3;
									handlerDiy.sendMessage(msg);
								}
								
							}else {
								//如果接口返回为非0  则隐藏diy
								Message msg = new Message();
								msg.what = 2;
								handlerDiy.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("diy订单数据异常");
					}
				}else {
					ToastUtil.showMsg(MyOrderActivity.this, "服务器返回数据异常");
				}
				
			}
			loadingDiy = false;
		}
	};

	/** 消费订单列表回调 */
	SztTunnel.IRequestCb _consumeOrder = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String action, int result, String response) {
			// The response is only printed; no list or message is built from it.
			System.out.println("消费列表===============>" + response);
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
		// The dialog is shown before any request and is cancelled by _pcb or _pcbDIY.
		mHoldingDialog.showProgress();
		// init must run before onResume, which uses the lists and ListViews it sets up.
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paging state is reset so that coming back from a detail screen reloads the active tab
		// from page 0.
		page = 0;
		lastItem = 0;
		flag = 0;
		page2 = 0;
		lastItem2 = 0;
		flag2 = 0;
		if (orderBtn_Flag == 0) {
			// The first-page handler adds the footer again, so it is removed here first to avoid a
			// second copy.
			myorder_listview.removeFooterView(moreView);
			list_myorder.clear();
			getMyOrder();
		} else if (orderBtn_Flag == 1) {
			orderDiy_lv.removeFooterView(moreView2);
			listOD.clear();
			getOrderDIY();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	public void rechargeBtnOnclick(View view) {
		// Only the visible frame and button styles change; the recharge list is not reloaded here.
		orderBtn_Flag = 0;
		orderFrame.setVisibility(View.VISIBLE);
		diyFrame.setVisibility(View.INVISIBLE);
		button1.setClickable(false);
		button2.setClickable(true);
		button1.setBackgroundResource(R.drawable.sztpuka_btn_true);
		button2.setBackgroundResource(R.drawable.sztphone_btn_false);
		button1.setTextColor(0xffffffff);
		button2.setTextColor(0xff4c9ada);
	}

	@SuppressWarnings("deprecation")
	public void diyBtnOnclick(View view) {
		// Set first, so that onScroll, onScrollStateChanged and onResume act on the DIY list.
		orderBtn_Flag = 1;
		orderFrame.setVisibility(View.INVISIBLE);
		diyFrame.setVisibility(View.VISIBLE);
		button1.setClickable(true);
		button2.setClickable(false);
		button1.setBackgroundResource(R.drawable.sztpuka_btn_false);
		button2.setBackgroundResource(R.drawable.sztphone_btn_true);
		button1.setTextColor(0xff4c9ada);
		button2.setTextColor(0xffffffff);
		// Each tap reloads the DIY list from page 0 after clearing listOD and its footer.
		page2 = 0;
		lastItem2 = 0;
		flag2 = 0;
		orderDiy_lv.removeFooterView(moreView2);
		listOD.clear();
		getOrderDIY();
		// This adapter is attached to the ListView here; handlerDiy sets a new adapter for the
		// first page.
		odAdapter = new OrderDIYAdapter(MyOrderActivity.this, listOD);
		orderDiy_lv.setAdapter(odAdapter);
		orderDiy_lv.setOnItemClickListener(listenerDiy);
	}

	public void againDiyOnclick(View v) {
		Intent intent = new Intent(this, PhotoChoiceActivity.class);
		startActivity(intent);
	}

	/**
	 * Sets up views and lists once; the two footers are inflated separately because one view can
	 * have only one parent ListView.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("我的订单");
		moreView = getLayoutInflater().inflate(R.layout.activity_loading, null);
		orderFrame = (LinearLayout) findViewById(R.id.orderFrame);
		recordFrame = (LinearLayout) findViewById(R.id.recordFrame);
		diyFrame = (LinearLayout) findViewById(R.id.diyFrame);
		OrderDiy_item1 = (RelativeLayout) findViewById(R.id.OrderDiy_item1);
		OrderDiy_item2 = (LinearLayout) findViewById(R.id.OrderDiy_item2);

		orderFrame.setVisibility(View.VISIBLE);
		// recordFrame starts hidden, and neither tab button shows it.
		recordFrame.setVisibility(View.INVISIBLE);
		diyFrame.setVisibility(View.INVISIBLE);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button1.setClickable(false);
		button1.setBackgroundResource(R.drawable.sztpuka_btn_true);
		button1.setTextColor(0xffffffff);
		button2.setClickable(true);
		button2.setBackgroundResource(R.drawable.sztphone_btn_false);
		button2.setTextColor(0xff4c9ada);

		myorder_listview = (ListView) findViewById(R.id.myorder_listview);

		moreView2 = getLayoutInflater().inflate(R.layout.activity_loading,
				null);
		orderDiy_lv = (ListView) findViewById(R.id.orderDiy_lv);

		list_myorder = new ArrayList<MyOrderInfo>();

		listOD = new ArrayList<PageData<ChildData<OrderDiy>>>();
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
		// The slide animation is applied right after finish.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 手机订单列表
	 */
	public void getMyOrder() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 10);
		data.put("type", 0);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MYORDER, json, _pcb);
	}

	/**
	 * DIY订单列表
	 */
	public void getOrderDIY() {
		System.out.println("page2:=========>" + page2);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page2);
		data.put("pageSize", 10);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_ORDERDIY, json, _pcbDIY);
	}
	
	/**
	 * 消费订单列表
	 */
	public void getConsumeOrder() {
		// This uses page2, the same counter as the DIY list, and builds its JSON in a local
		// variable rather than the json field.
		System.out.println("消费订单数据页码===>=========>" + page2);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page2);
		data.put("pageSize", 10);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);

		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_CONSUME, json, _consumeOrder);
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 3 and visibleItemCount 8 give 10, which is the footer's index
		// when the list holds 10 rows.
		if (orderBtn_Flag == 0) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else if (orderBtn_Flag == 1) {
			lastItem2 = firstVisibleItem + visibleItemCount - 1;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (orderBtn_Flag == 0) {
			// A load starts only when the list is idle, no request is pending, and the last
			// visible index equals the row count, meaning the footer is on screen.
			if (!loadingOrder && lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadingOrder = true;
				// flag 1 makes the reply refresh the existing adapter instead of attaching a new
				// one.
				flag = 1;
				moreView.setVisibility(View.VISIBLE);
				getMyOrder();
			}
		} else if (orderBtn_Flag == 1) {
			if (!loadingDiy && lastItem2 == count2 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadingDiy = true;
				flag2 = 1;
				moreView2.setVisibility(View.VISIBLE);
				getOrderDIY();
			}
		}

	}

	/*------------------------------我的订单-Adapter开始--------------------------------*/
	public class MyOrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<MyOrderInfo> list_order;

		/**
		 * The list is stored by reference, not copied, so rows appended to list_myorder show after
		 * notifyDataSetChanged.
		 */
		public MyOrderAdapter(Context context, List<MyOrderInfo> list_order) {
			this.mInflater = LayoutInflater.from(context);
			this.list_order = list_order;
		}

		@Override
		public int getCount() {
			return list_order.size();
		}

		@Override
		public Object getItem(int position) {
			return list_order.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since rows have no separate key.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;

			// Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.activity_myorder_items, null);

				holder.sztNo_textView = (TextView) view
						.findViewById(R.id.sztNo_textView);
				holder.payment_time_textview = (TextView) view
						.findViewById(R.id.payment_time_textview);
				holder.payment_money_textView = (TextView) view
						.findViewById(R.id.payment_money_textView);
				holder.payment_status_textView = (TextView) view
						.findViewById(R.id.payment_status_textView);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			MyOrderInfo info = list_order.get(position);
			holder.sztNo_textView.setText("订单号:" + info.getOrderno());
			holder.payment_time_textview.setText(info.getTime() + "");
			// The amount is in fen and shown in yuan: 1999 becomes ¥19.99.
			holder.payment_money_textView.setText("￥"
					+ info.getAmount() / 100.0);
			holder.payment_status_textView.setText(info.getOrderstatus() + "");
			return view;
		}

	}
	/*------------------------------我的订单-Adapter结束--------------------------------*/

	public final class ViewHolder {
		/**
		 * These cache the four text views of one row for getView.
		 */
		private TextView sztNo_textView;
		private TextView payment_time_textview;
		private TextView payment_money_textView;
		private TextView payment_status_textView;
	}

}
