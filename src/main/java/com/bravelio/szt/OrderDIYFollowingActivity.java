/*
 * Fetches and lists the shipping trace for one order whose number arrives in the launching intent
 * under "orderNo". onCreate reads the order number, then init binds the views, creates an empty
 * list, sends one asynchronous request through SztTunnel and wraps that same list in the adapter.
 * The callback appends the returned trace entries to the shared list and posts a code to the
 * handler. The handler attaches the adapter on success, or otherwise shows the server message.
 * Nothing in this class changes page, so each request asks for page 0 with a page size of 20.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.OrderDIYFollowingAdapter;
import com.bravelio.szt.bean.Logistics;
import com.bravelio.szt.bean.LogisticsInfo;
import com.bravelio.szt.bean.OrderDIYFollowingInfo;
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

public class OrderDIYFollowingActivity extends BaseActivity {
	private WeightUtil.HoldingDialog mHoldingDialog;
	private TextView map_txvTitle;
	private ListView following_lv;
	private TextView order_num;
	private List<LogisticsInfo> listInfo;
	private OrderDIYFollowingInfo info;
	private OrderDIYFollowingAdapter dfAdapter;
	private int page = 0;
	private String orderNo;
	/**
	 * Server message from the last response, kept so the handler can show it after the callback
	 * returns.
	 */
	private String msgStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_diy_following);
		// If the extra is absent this is null, and it is then sent as null and shown as the text
		// "null" in the order number view.
		orderNo = getIntent().getStringExtra("orderNo");
		System.out.println("orderNo===================>" + orderNo);
		// init must run after orderNo is read, since it both displays it and sends it in the
		// request.
		init();
	}

	// DIY设计卡查看物流信息的后台交互
	public void getLogistics() {
		System.out.println("page:=========>" + page);
		// The body is a map of paging values and the order number, wrapped with the login token in
		// a VoicherStruct and serialized to JSON; RentInfo.loginData must already be set or this
		// throws.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 20);
		data.put("orderNo", orderNo);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("orderNo===================>" + json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_LOGISTICS, json, _pcb);
	}

	/**
	 * Callback for the trace request: a nonzero result is only logged and a null response is
	 * ignored, so neither case posts a message to the handler.
	 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// cancelProgress runs before any check, so every reply reaches it, including failures.
			mHoldingDialog.cancelProgress();
			if (result != 0) {
				System.out.println("服务器异常result:" + result);
			} else {
				if (response != null) {
					ResponesData<Logistics<LogisticsInfo>> resdatas = new Gson()
							.fromJson(response.toString(),
									new TypeToken<ResponesData<Logistics<LogisticsInfo>>>() {
									}.getType());
					msgStr = resdatas.getMsg();
					// Status 0 with no trace list posts 2, status 0 with a list appends it and
					// posts 1, and any other status posts 0.
					if (resdatas.getStatus() == 0) {
						if (resdatas.getData().getMailTraceList() == null) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							List<LogisticsInfo> datas = resdatas.getData()
									.getMailTraceList();
							// Appends into the same list object the adapter is built on, so the
							// adapter shows these entries without being rebuilt.
							listInfo.addAll(datas);
							System.out.println("11111111111listInfo===========>"
									+ "" + listInfo);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs there; codes 0 and 2
	 * both show msgStr and differ only in the case that produced them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Attaching the adapter here rather than in init makes the list appear only once
				// data has arrived.
				following_lv.setAdapter(dfAdapter);
				break;
			case 0:
				ToastUtil.showMsg(OrderDIYFollowingActivity.this, msgStr);// 数据处理错误
				break;
			case 2:
				ToastUtil.showMsg(OrderDIYFollowingActivity.this, msgStr);// 该订单无物流信息
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化
	 */
	private void init() {
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("订单跟踪");
		order_num = (TextView) findViewById(R.id.order_num);
		order_num.setText(orderNo + "");
		following_lv = (ListView) findViewById(R.id.following_lv);
		listInfo = new ArrayList<LogisticsInfo>();
		// listInfo is created just above because the callback appends to it.
		getLogistics();
		System.out.println("12344listInfo==============>" + listInfo);
		dfAdapter = new OrderDIYFollowingAdapter(OrderDIYFollowingActivity.this,
				listInfo);

	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

}
