/*
 * Lists unprocessed orders received through the "exList_order" intent extra. Tapping an order
 * opens ReadCardActivity with that order's details and the current card ID and balance from
 * SZTCardOperator. MyOrderAdapter and the click listener read the same static list, so a row
 * position always indexes the same order. Rows are bound through ViewHolder tags so that recycled
 * views skip the findViewById lookups.
 */
package com.bravelio.szt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.bean.MyOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ExMyOrderActivity extends BaseActivity {
	private TextView map_txvTitle;
	private ListView exmyorder_listview;
	private MyOrderAdapter myOrderAdapter;
	private static List<MyOrderInfo> exorder_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exmyorder);
		exorder_list = new ArrayList<MyOrderInfo>();
		// The list comes from a serializable extra; the same reference is handed to the adapter,
		// so the listener's positions match the rows shown.
		exorder_list = (List<MyOrderInfo>) getIntent().getSerializableExtra(
				"exList_order");
		init();
	}

	private void init() {
		map_txvTitle = (TextView) this.findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("未处理订单");
		exmyorder_listview = (ListView) findViewById(R.id.exmyorder_listview);
		myOrderAdapter = new MyOrderAdapter(this, exorder_list);
		exmyorder_listview.setAdapter(myOrderAdapter);

		exmyorder_listview.setOnItemClickListener(listener);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String orderNo = exorder_list.get(position).getOrderno();// 获取订单号
			int statusCode = exorder_list.get(position).getStatuscode();// 获取订单状态码
			// sumMoneyInt is getAmount() divided by 100.0, so 1250 becomes 12.5, while totalAmount
			// below keeps the undivided 1250.
			double sumMoneyInt = exorder_list.get(position).getAmount() / 100.0;// 获取此订单的总交易额
			double totalAmount = exorder_list.get(position).getAmount();
			int ID = exorder_list.get(position).getId();
			System.out.println("ID===================>"
					+ exorder_list.get(position).getId());
			Intent intent = new Intent(ExMyOrderActivity.this,
					ReadCardActivity.class);
			// Card ID and balance are read from SZTCardOperator at tap time rather than taken from
			// the order.
			intent.putExtra("cardIDEx", SZTCardOperator.CardID());// 给下个页面传递用户的CID
			intent.putExtra("overMoneyEx", SZTCardOperator.OverMoney());// 给下个页面传递卡内金额
			intent.putExtra("orderNo", orderNo);// 给下个页面传递用户的订单号
			intent.putExtra("statuscode", statusCode);// 给下个页面传递用户的订单状态码
			intent.putExtra("sumMoney_int", sumMoneyInt);// 给下个页面传递用户的订单总额
			intent.putExtra("totalAmount", totalAmount);
			// pay_fashion is set to 2 only for IDs 4, 5 and 6; for other IDs the extra is absent,
			// and the receiver falls back to its default.
			if (ID == 4 || ID == 5 || ID == 6) {
				intent.putExtra("pay_fashion", 2);
			}
			startActivity(intent);
		}
	};

	public class MyOrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<MyOrderInfo> list_order;

		public MyOrderAdapter(Context context, List<MyOrderInfo> list_order) {
			this.mInflater = LayoutInflater.from(context);
			this.list_order = list_order;
		}

		@Override
		public int getCount() {
			return this.list_order.size();
		}

		@Override
		public Object getItem(int position) {

			return this.list_order.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position is used as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// On the first use of a row view the layout is inflated and its TextViews are cached
			// in a ViewHolder stored as the tag; recycled views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.mInflater.inflate(
						R.layout.activity_myorder_items, null);
				holder.sztNo_textView = (TextView) convertView
						.findViewById(R.id.sztNo_textView);
				holder.payment_time_textview = (TextView) convertView
						.findViewById(R.id.payment_time_textview);
				holder.payment_money_textView = (TextView) convertView
						.findViewById(R.id.payment_money_textView);
				holder.payment_status_textView = (TextView) convertView
						.findViewById(R.id.payment_status_textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyOrderInfo info = this.list_order.get(position);
			holder.sztNo_textView.setText(info.getOrderno() + "");
			holder.payment_time_textview.setText(info.getTime() + "");
			holder.payment_money_textView
					.setText("￥" + (info.getAmount() / 100.0) + "");
			holder.payment_status_textView.setText(info.getOrderstatus() + "");
			return convertView;
		}

	}

	public final class ViewHolder {
		private TextView sztNo_textView;
		private TextView payment_time_textview;
		private TextView payment_money_textView;
		private TextView payment_status_textView;
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
}
