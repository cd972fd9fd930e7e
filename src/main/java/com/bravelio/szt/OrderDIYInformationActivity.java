/*
 * Shows the details of one order picked from a list, reading its number, amount, status text,
 * time, recipient and list index from the launching intent, and its goods from the order list held
 * by MyApplication at that index. init fills the views, builds one row per goods entry and calls
 * numItem to total quantity and price. Paying runs a chain: payOrder sends the payment request,
 * and its callback on status 0 calls getPayAli to fetch payment parameters. That callback starts a
 * thread running the Alipay PayTask and posts the result to mHandler, which shows the result
 * message and closes the screen when the status code is "9000". orderTraceOnclick opens
 * OrderDIYFollowingActivity with the same order number.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.OrderDIYInformationAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ChildData;
import com.bravelio.szt.bean.OrderDIYInformationInfo;
import com.bravelio.szt.bean.OrderDiy;
import com.bravelio.szt.bean.PageData;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDIYInformationActivity extends BaseActivity {
	private TextView map_txvTitle;
	private ListView order_DIY_lv;
	private TextView sum_money;
	private TextView sum_num;
	private TextView address_tv;
	private TextView consignee_tv;
	private TextView mobile_tv;
	private TextView order_num;
	private TextView order_money;
	private TextView order_static_tv;
	private TextView order_time_tv;
	private Button paydiy_btn;

	/**
	 * Static, so these fields are shared by every instance of this activity and replaced by each
	 * init.
	 */
	private static List<OrderDIYInformationInfo> listDiy;
	private static OrderDIYInformationInfo info;
	private String orderNO;// 订单号
	private String address;// 地址
	private String consignee;// 收货人
	private String mobile;// 电话
	/**
	 * Only 1 makes the pay button visible; it falls back to -1 when the extra is absent.
	 */
	private int status;
	private Format df;
	private String dataTime;
	private static OrderDIYInformationAdapter diyAdapter;
	private List<PageData<ChildData<OrderDiy>>> listOD;
	private double totalAmount;
	private String strstatus;
	private String orderTime;
	/**
	 * Index into application.getListOrderInfo(); init reads that entry without a range check, so
	 * it must be valid.
	 */
	private int position;
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_diy_information);
		Intent intent = getIntent();
		orderNO = intent.getStringExtra("orderNO");
		// Without an order number every other extra is skipped, leaving totalAmount 0, position 0
		// and status 0, so init still shows the first stored order's goods and hides the pay
		// button.
		if (orderNO != null) {
			totalAmount = intent.getDoubleExtra("totalAmount", 0);
			strstatus = intent.getStringExtra("strstatus");
			orderTime = intent.getStringExtra("orderTime");
			position = intent.getExtras().getInt("position");
			address = intent.getStringExtra("address");
			consignee = intent.getStringExtra("consignee");
			mobile = intent.getStringExtra("mobile");
			status = intent.getIntExtra("status", -1);
			dataTime = "" + orderTime;
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		init();

	}

	/**
	 * 初始化
	 */
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("订单详情");
		order_DIY_lv = (ListView) findViewById(R.id.order_DIY_lv);
		sum_money = (TextView) findViewById(R.id.sum_money);
		sum_num = (TextView) findViewById(R.id.sum_num);
		address_tv = (TextView) findViewById(R.id.address_tv);
		consignee_tv = (TextView) findViewById(R.id.consignee_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		order_num = (TextView) findViewById(R.id.order_num);
		order_money = (TextView) findViewById(R.id.order_money);
		order_static_tv = (TextView) findViewById(R.id.order_static_tv);
		order_time_tv = (TextView) findViewById(R.id.order_time_tv);
		paydiy_btn = (Button) findViewById(R.id.paydiy_btn);
		consignee_tv.setText(consignee);
		mobile_tv.setText(mobile);
		address_tv.setText(address);
		order_num.setText(orderNO);
		// totalAmount is printed as the double passed in, e.g. 25.5 shows as "￥  25.5".
		order_money.setText("￥  " + totalAmount);
		order_static_tv.setText("" + strstatus);
		order_time_tv.setText("" + orderTime);
		if (status == 1) {
			paydiy_btn.setVisibility(View.VISIBLE);
		} else {
			paydiy_btn.setVisibility(View.INVISIBLE);
		}
		MyApplication application = (MyApplication) getApplication();
		listDiy = new ArrayList<OrderDIYInformationInfo>();
		listOD = new ArrayList<PageData<ChildData<OrderDiy>>>();
		// The new list is replaced at once by the application's list, so the goods come from
		// whatever that list holds at position.
		listOD = application.getListOrderInfo();
		// Each goods entry becomes one row with the fixed name, carrying its amount, quantity and
		// image URL unchanged.
		for (int i = 0; i < listOD.get(position).getContent().getGoodsList()
				.size(); i++) {
			OrderDIYInformationInfo picture = new OrderDIYInformationInfo();
			picture.setNameka("DIY设计卡");
			picture.setMoneyka(listOD.get(position).getContent()
					.getGoodsList().get(i).getAmount());
			picture.setContent(listOD.get(position).getContent().getGoodsList()
					.get(i).getQuantity());
			picture.setImgUrl(listOD.get(position).getContent().getGoodsList()
					.get(i).getImgUrl());
			listDiy.add(picture);
		}
		diyAdapter = new OrderDIYInformationAdapter(this, listDiy);
		order_DIY_lv.setAdapter(diyAdapter);
		WeightUtil.setListViewHeightBasedOnChildren(order_DIY_lv);
		numItem();

	}

	/**
	 * As a field, smsum keeps its value between calls, so each numItem call adds to the previous
	 * total instead of starting from 0.
	 */
	int smsum = 0;

	/**
	 * k is the running total of card quantities and smsum the running total of price times
	 * quantity. An empty quantity counts as 1. For quantities "2" then "3", each priced "500":
	 * k = 2, smsum = 1000; then k = 5, smsum = 2500, shown as 25.0.
	 */
	private void numItem() {
		int k = 0;

		for (int i = 0; i < listDiy.size(); i++) {
			info = listDiy.get(i);
			String s = info.getContent();// 获取每一项卡的数量
			String sm = info.getMoneyka();// 获取每一项卡的价格
			// Both strings go through Integer.parseInt, so a null or non-numeric quantity or price
			// throws NumberFormatException; a null quantity is not caught by the empty check.
			if ("".equals(s)) {
				k += 1;
				smsum += Integer.parseInt(sm);
			} else {
				k += Integer.parseInt(s);
				smsum += Integer.parseInt(sm) * Integer.parseInt(s);
			}

		}
		sum_money.setText("" + smsum / 100.0);
		sum_num.setText("" + k);
	}

	// 支付订单的后台交互
	private void payOrder() {
		// Amounts are sent in hundredths: totalAmount 25.5 becomes Math.round(2550.0) = 2550,
		// boxed as 2550.0. Coupon and balance are fixed at 0 and payAmount equals totalAmount, so
		// the whole amount goes to payType 1.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNO);
		data.put("totalAmount", (double) Math.round(totalAmount * 100));
		data.put("couponId", 0);
		data.put("balanceAmount", 0);
		data.put("payType", 1);
		data.put("payAmount", (double) Math.round(totalAmount * 100));

		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SZT_ORDER_PAYMENT, json, _payOrder);
	}

	String msgStr;

	/**
	 * Status 0 moves on to getPayAli, any other status shows the server message, a nonzero result
	 * shows a fixed server-error text, and a null response does nothing.
	 */
	SztTunnel.IRequestCb _payOrder = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("订单支付 后台交互===============>" + response);
			if (result != 0) {
				ToastUtil.showMsg(OrderDIYInformationActivity.this, "服务器异常");
			} else {
				if (response != null) {
					Response datas = new Gson().fromJson(response,
							new TypeToken<Response>() {
							}.getType());
					msgStr = datas.getMsg();
					if (datas.getStatus() == 0) {
						getPayAli();
					} else {
						ToastUtil.showMsg(OrderDIYInformationActivity.this,
								msgStr);
					}
				}
			}
		}
	};

	Handler mHandler = new Handler() {

		// 接受消息
		@Override
		public void handleMessage(Message msg) {
			// The result is parsed before the switch, for any message code: the first four
			// characters are taken as the status and everything from index 10 as the message. A
			// result shorter than 10 characters throws StringIndexOutOfBoundsException.
			Result result = new Result((String) msg.obj);

			System.out.println("result===============>" + result.getResult());
			String ii = result.getResult();
			String resultSta = ii.substring(0, 4);
			String resultMsg = ii.substring(10);
			System.out.println("resultSta===>" + resultSta + "===>resultMsg===="
					+ resultMsg);
			// RQF_LOGIN and RQF_PAY share this branch, though only RQF_PAY is posted in this
			// class; both outcomes show the message, and only "9000" also finishes the activity.
			switch (msg.what) {
			case RQF_LOGIN:
			case RQF_PAY:
				if (!resultSta.equals("9000")) {
					Toast.makeText(OrderDIYInformationActivity.this, resultMsg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OrderDIYInformationActivity.this, resultMsg,
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	// 支付宝付款
	private void getPayAli() {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNO);
		// Uses the same hundredths conversion and payType as payOrder.
		data.put("totalAmount", (double) Math.round(totalAmount * 100));
		data.put("payType", 1);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PAY_ALI, json, _getPayAli);
	}

	/**
	 * Unlike _payOrder, this callback does not check the result code; it only skips a null
	 * response, and a nonzero status shows nothing.
	 */
	SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("请求支付参数===============>" + response);
			if (response != null) {
				Response<ParamsInfo> datas = new Gson().fromJson(response,
						new TypeToken<Response<ParamsInfo>>() {
						}.getType());
				msgStr = datas.getMsg();
				if (datas.getStatus() == 0) {
					String info = datas.getData().getParams();// 支付参数
					final String orderInfo = info;
					try {
						// pay runs on its own thread and hands its result back through mHandler,
						// so the toast and finish happen on the main thread. The try covers only
						// creating and starting the thread, not errors thrown inside run.
						Thread payThread = new Thread() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(
										OrderDIYInformationActivity.this);

								// 调用支付接口
								String result = alipay.pay(orderInfo);
								// 必须异步调用 向主线程传递数据
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						payThread.start();

					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(OrderDIYInformationActivity.this,
								R.string.remote_call_failed, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	};

	public void payDIYOrderOnclick(View v) {
		payOrder();
	}

	/**
	 * DIY设计卡查看物流信息
	 * 
	 * @param v
	 */
	public void orderTraceOnclick(View v) {
		Intent intent = new Intent(this, OrderDIYFollowingActivity.class);
		// The key here is "orderNo" with a lowercase o, which OrderDIYFollowingActivity reads,
		// while this activity itself reads "orderNO".
		intent.putExtra("orderNo", orderNO);
		startActivity(intent);
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

}
