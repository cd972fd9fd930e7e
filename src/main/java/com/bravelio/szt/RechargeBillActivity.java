/*
 * Shows a bill list whose rows come from fixed arrays inside RechargeBillAdapter, not from any
 * request. init sets the title, shows only the order frame, and binds the adapter to the list.
 * getView then fills each row from the arrays at the same index, keeping the row's text views in a
 * ViewHolder stored as the view's tag.
 */
package com.bravelio.szt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RechargeBillActivity extends BaseActivity {

	private LinearLayout orderFrame;
	private LinearLayout recordFrame;
	private ListView myorder_listview;
	private RechargeBillAdapter myOrderAdapter;
	private TextView map_txvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		init();
	}

	private void init() {

		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.pay_title));
		orderFrame = (LinearLayout) findViewById(R.id.orderFrame);
		recordFrame = (LinearLayout) findViewById(R.id.recordFrame);

		// recordFrame is INVISIBLE rather than GONE, so it still takes up its layout space.
		orderFrame.setVisibility(LinearLayout.VISIBLE);
		recordFrame.setVisibility(LinearLayout.INVISIBLE);

		myorder_listview = (ListView) findViewById(R.id.myorder_listview);
		myOrderAdapter = new RechargeBillAdapter(RechargeBillActivity.this);

		myorder_listview.setAdapter(myOrderAdapter);

		myorder_listview.setOnItemClickListener(listener);// ListView事件绑定
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}
	};

	class RechargeBillAdapter extends BaseAdapter {
		/**
		 * The four arrays are read in parallel by position, but getCount uses only sztNo.length,
		 * so every other array must be at least that long or getView throws for the extra rows.
		 */
		private String[] sztNo = { "乐豆游戏币", "乐豆游戏币", "乐豆游戏币" };
		private String[] payment_time = { "2013-11-16 03:08",
				"2013-11-16 03:08", "2013-11-16 03:08" };
		private int[] payment_money = { 50, 150, 50 };
		private String[] payment_status = { "等待付款", "交易成功", "交易成功" };
		private LayoutInflater mInflater;

		public RechargeBillAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sztNo.length;
		}

		@Override
		public Object getItem(int position) {
			return sztNo[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so one is inflated and its four
			// text views are stored in a holder set as the tag; a recycled row returns its holder
			// from the tag, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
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
			holder.sztNo_textView.setText(sztNo[position]);
			holder.payment_time_textview.setText(payment_time[position]);
			// Appending "" turns the int into a String, because passing the bare int would call
			// the setText overload that treats it as a string resource id; 150 shows as "150".
			holder.payment_money_textView
					.setText(payment_money[position] + "");
			holder.payment_status_textView.setText(payment_status[position]);
			return convertView;
		}
	}

	class ViewHolder {
		private TextView sztNo_textView;
		private TextView payment_time_textview;
		private TextView payment_money_textView;
		private TextView payment_status_textView;
	}

}
