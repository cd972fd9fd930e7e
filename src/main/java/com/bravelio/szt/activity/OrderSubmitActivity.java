/*
 * Shows the order number and amount for an order passed in the launching Intent, and takes it
 * through Alipay payment in two server requests. The pay button calls payOrder, which posts
 * CMD_SZT_ORDER_PAYMENT. Its callback, _payOrder, on status 0 calls getPayAli, which posts
 * CMD_PAY_ALI. Its callback, _getPayAli, hands the returned parameter string to AliPay.pay on a
 * worker thread, and mHandler turns the result into either the OrderPayResult screen or a toast.
 * orderNo and totalAmount are set once in onCreate and reused by both requests and the result
 * screen.
 */
package com.bravelio.szt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.bean.ParamsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 订单提交后支付页面
 */

public class OrderSubmitActivity extends BaseActivity {

	/**
	 * Message codes for mHandler; both take the same branch in handleMessage, and only RQF_PAY is
	 * ever sent by this class.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private TextView map_txvTitle, order_num, order_money;
	/**
	 * Read from the Intent only when orderNo is present, otherwise it stays 0.0; it is sent
	 * unchanged in both requests and divided by 100 only for display.
	 */
	private double totalAmount;
	private MyAdapter_Payment adapter2;//支付方式
	private ListView payment_listView;// 充值方式
	/**
	 * A single entry, so the list shows one option; the selected row only moves the marker, and
	 * the requests always send payType 1.
	 */
	private String[] payment_datas = { "支付宝" };// 支付列表集合
	private String orderNo;//订单号
	/**
	 * Parameter string taken from the CMD_PAY_ALI reply and passed as-is to AliPay.pay.
	 */
	private String info;//支付宝参数
	
	/**
	 * Server message from whichever callback ran last; it is shown in the toast when a status is
	 * non-zero.
	 */
	private String msgStr;
	
	//==================== 支付宝支付=====================================================================
	public static final String TAG = "alipay-sdk";
	
	  /** 商品对象 **/
    public static class Product {
        //商品名称
    	public String subject;
        //商品详情
        public String body;
        //商品价钱
        public String price;
    }
    public static Product[] sProducts;
    
	/**
	 * Built with the no-argument constructor while the activity is created, so it handles messages
	 * on the main thread; the pay thread posts the raw Alipay result string here as msg.obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			System.out.println("result===============>" + result.getResult());
			String ii = result.getResult();
			// The first four characters are read as the status and everything from index 10 on as
			// the message; for example a result starting with "9000" takes the success branch.
			String resultSta = ii.substring(0, 4);
			String resultMsg = ii.substring(10);

			System.out.println("resultSta===>" + resultSta + "===>resultMsg===="
					+ ">" + resultMsg);

			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				// Only "9000" opens OrderPayResult, with orderNo and totalAmount as extras; any
				// other status shows resultMsg and leaves the user on this screen to retry.
				if (resultSta.equals("9000")) {
					Intent intent = new Intent(OrderSubmitActivity.this,
							OrderPayResult.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("totalAmount", totalAmount);
					startActivity(intent);

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					Toast.makeText(OrderSubmitActivity.this, resultMsg,
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};
    //==========结束支付宝==========================================================================
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);
		
		// 获得订单号
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
        System.out.println("orderNo====================>" + orderNo);
		if (orderNo != null) {
			// 得到总金额
			totalAmount = intent.getDoubleExtra("totalAmount", 0.0);
		}
		init();

	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("支付订单");
		order_num = (TextView) findViewById(R.id.order_num);
		order_money = (TextView) findViewById(R.id.order_money);

		order_num.setText(orderNo);
		// The amount is divided by 100 for display, so an extra of 1250.0 shows as "￥ 12.5".
		order_money.setText("￥ " + totalAmount / 100);
		
		payment_listView = (ListView) findViewById(R.id.payment_listView);
		// The marker that shows comes from the adapter's selectedPosition2, which starts at 0, not
		// from the ListView's checked state.
		payment_listView.setItemChecked(0, true);
		adapter2 = new MyAdapter_Payment(this, payment_datas);
		payment_listView.setAdapter(adapter2);

		payment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The selection is recorded first, and the rows are then redrawn so getView moves
				// the marker to the tapped row.
				adapter2.setSelectedPosition(arg2);
				adapter2.notifyDataSetInvalidated();
			}
		});
	}

	// 继续购物点击事件返回到首页
	public void overBtnOnclick(View v) {

		// Finishes three earlier screens through their static INSTANCE fields, so that going back
		// does not return to them, then closes this one.
		ShoppingCartActivity.INSTANCE.finish();
		MyHarvestActivity.INSTANCE.finish();
		OrderMessageActivity.INSTANCE.finish();
		
		finish();
	}

	// 选择支付方式之后,再去请求服务器网络
	private void payOrder() {
		// 设置请求的数据结构
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("totalAmount", totalAmount);
		data.put("couponId", 0);
		data.put("balanceAmount", 0);
		data.put("payType", 1);
		// couponId and balanceAmount are fixed at 0, so the amount to pay equals the order total.
		data.put("payAmount", totalAmount);// 提交 和支付的参数一样的
		/***************** 发送请求 *********************/
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// Needs a logged-in session, because the user token is read from RentInfo.loginData.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);

		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		// Asynchronous; the reply arrives in _payOrder.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SZT_ORDER_PAYMENT, json, _payOrder);

	}

	/**
	 * Goes on to getPayAli only when the transport result is 0, the response is non-null and the
	 * parsed status is 0. A non-zero status shows the server's msg, a non-zero result shows a
	 * generic server error, and a null response with result 0 does nothing.
	 */
	SztTunnel.IRequestCb _payOrder = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("订单支付 后台交互===============>" + response);
			if (result == 0) {
				if (response != null) {
					// 将JSON串转换成类
					Type jsonType = new TypeToken<Response>() {
					}.getType();
					Response datas = new Gson().fromJson(response, jsonType);
					msgStr = datas.getMsg();

					if (datas.getStatus() == 0) {
						//请求支付宝参数
						getPayAli();

					} else {
						ToastUtil
								.showMsg(OrderSubmitActivity.this, msgStr);
					}
				}
			}else{
				ToastUtil
				.showMsg(OrderSubmitActivity.this, "服务器异常");
			}
		}
	};

	// 请求支付宝支付参数
	private void getPayAli() {
		// 设置请求的数据结构
		Map<String, Object> data = new HashMap<String, Object>();
		// Sends the same order number and total as payOrder, without the coupon and balance
		// fields.
		data.put("orderNo", orderNo);
		data.put("totalAmount", totalAmount);
		data.put("payType", 1);
		
		/***************** 发送请求 *********************/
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
	 * Unlike _payOrder, this callback checks only for a null response and not the transport
	 * result; status 0 starts the Alipay flow and any other status shows the server message.
	 */
	SztTunnel.IRequestCb _getPayAli = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("请求支付参数===============>" + response);
			if (response != null) {
				// 将JSON串转换成类
				Type jsonType = new TypeToken<Response<ParamsInfo>>() {
				}.getType();
				Response<ParamsInfo> datas = new Gson().fromJson(response,
						jsonType);
				msgStr = datas.getMsg();

				if (datas.getStatus() == 0) {
					info = datas.getData().getParams();
					
					 try {
			                // start the pay.
			                final String orderInfo = info;
			                // AliPay.pay returns its result string synchronously, so it runs on
			                // its own thread, and the result goes back to the UI through mHandler
			                // as an RQF_PAY message.
			                Thread payThread = new Thread() {
			                    public void run() {
			                        AliPay alipay = new AliPay(OrderSubmitActivity.this, mHandler);
			                        String result = alipay.pay(orderInfo);
			                        Log.i(TAG, "result = " + result);
			                        Message msg = new Message();
			                        msg.what = RQF_PAY;
			                        msg.obj = result;
			                        mHandler.sendMessage(msg);
			                    }
			                };
			                payThread.start();
			            } catch (Exception ex) {
			                ex.printStackTrace();
			                Toast.makeText(OrderSubmitActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			            }

				} else {
					ToastUtil
							.showMsg(OrderSubmitActivity.this, msgStr);
				}
			}
		}

	};
	
	//支付点击事件
	public void payoffBtnOnclick(View v){
		// Entry point of the payment chain payOrder, then getPayAli, then Alipay.
		payOrder();
	}
	
	  /**
     * get the sign type we use. 获取签名方式
     * 
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
    
    /**
     * create the order info. 创建订单信息
     * 
     */
    private String getNewOrderInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append("YOUR_PARTNER_ID");
        sb.append("\"&out_trade_no=\"");
        sb.append(getOutTradeNo());
        sb.append("\"&subject=\"");
        sb.append("DIY个性卡");
        sb.append("\"&body=\"");
        sb.append("yy");
        sb.append("\"&total_fee=\"");
        sb.append(0.01);
        sb.append("\"&notify_url=\"");

        // 网址需要做URL编码
        sb.append(URLEncoder
                .encode("http://notify.shop.example/index.jsp"));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append("seller@shop.example");
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");

        return new String(sb);
    }
    /**
     * get the out_trade_no for an order. 获取外部订单号
     * 
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

	// 自定义适配器(支付方式)
	class MyAdapter_Payment extends BaseAdapter {

		Context mContent2 = null;
		String[] data2 = null;
		/**
		 * Starts at 0, so the first row carries the marker before any tap.
		 */
		private int selectedPosition2 = 0;

		public MyAdapter_Payment(Context context, String[] data2) {
			this.mContent2 = context;
			this.data2 = data2;
		}

		public void setSelectedPosition(int position) {
			selectedPosition2 = position;
		}

		@Override
		public int getCount() {
			// 声明适配器绑定数据源的个数
			return data2.length;
		}

		@Override
		public Object getItem(int position) {
			return data2[position];
		}

		@Override
		public long getItemId(int position) {
			// 这个方法的返回值是作用是作为当前位子的item的id
			return position;
		}

		/**
		 * Reuses recycled rows through the PaymentHolder stored as the view tag, so child views
		 * are looked up only when a row is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			PaymentHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContent2).inflate(
						R.layout.activity_recharge_listview_items, null);
				holder = new PaymentHolder();

				holder.recharge_textView = (TextView) convertView
						.findViewById(R.id.recharge_textView);
				holder.recharge_imageView = (ImageView) convertView
						.findViewById(R.id.recharge_imageView);
				holder.money_tv = (TextView) convertView
						.findViewById(R.id.money_tv);
				// 每一个convertView设置了一个tag，用来复用控件
				convertView.setTag(holder);

			} else {

				holder = (PaymentHolder) convertView.getTag();

			}

			// The amount label always ends up hidden, so each row shows only the method name and,
			// when selected, the marker.
			holder.money_tv.setVisibility(View.VISIBLE);// 默认显示
			holder.money_tv.setTextColor(Color.parseColor("#ff8200"));
			holder.money_tv.setVisibility(View.INVISIBLE);// 默认不显示
			holder.money_tv.setText("¥100");
			/**
			 * 将数据填充复用到控件上 通过调用 了position位置的getItem事件来返回指定位置的数据源
			 */
			holder.recharge_textView.setText((String) getItem(position));
			holder.recharge_imageView.setVisibility(View.INVISIBLE);

			// Only the row at selectedPosition2 shows the marker, so after
			// notifyDataSetInvalidated exactly one row is marked.
			if (selectedPosition2 == position) {
				// 当 selectedPosition2 与当前位移相等时，将此条目呈现出来，
				// 其他条目都是默认隐藏的
				holder.recharge_imageView.setVisibility(View.VISIBLE);

			} else {
				holder.recharge_imageView.setVisibility(View.INVISIBLE);
			}

			return convertView;

		}

	}

	/**
	 * Holds the child views of one inflated row so that getView skips findViewById when the row is
	 * reused.
	 */
	class PaymentHolder {
		/** 金额和充值的方式 */
		TextView money_tv, recharge_textView;
		ImageView recharge_imageView;

	}
	
}
