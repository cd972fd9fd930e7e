/*
 * Shows a transaction record list filled from fixed in-memory sample rows. init sets the title,
 * shows the list frame, hides the chart frame and attaches DetailsAdapter. DetailsAdapter reuses
 * row views by keeping a ViewHolder in each view's tag. The item click listener is attached but
 * does nothing.
 */
package com.bravelio.szt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class TransactionDetailsActivity extends BaseActivity{
	private TextView map_txvTitle;//title
	private LinearLayout frame_List;//列表布局
	private LinearLayout frame_record;//图表布局
	private ListView details_listview;//记录列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_details);
		init();
	}

	private void init() {
		map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.transaction_details_title));
		frame_List = (LinearLayout)findViewById(R.id.frame_List);
		frame_record = (LinearLayout)findViewById(R.id.frame_record);
		frame_List.setVisibility(View.VISIBLE);
		// INVISIBLE hides the chart frame but keeps its space in the layout, unlike GONE.
		frame_record.setVisibility(View.INVISIBLE);
		details_listview = (ListView)findViewById(R.id.details_listview);//记录列表
		details_listview.setAdapter(new DetailsAdapter(this));
		details_listview.setOnItemClickListener(new ItemClickListener());
	}
	@Override
	public void backBtnOnclick(View v) {
		this.finish();
	}
	public class DetailsAdapter extends BaseAdapter{
		/**
		 * The arrays are parallel: row i shows names[i], moneys[i] and times[i], and getCount uses
		 * names.length, so moneys and times need at least that many entries.
		 */
		private String[] names = { "XXX充值", "YYY消费", "XXX充值" };
		private int[] moneys = { 50, -50, 50 };
		/**
		 * Index 0 is used for positive amounts and index 1 for all others.
		 */
		private Integer[] imgs = { R.drawable.icon_in_money, R.drawable.icon_out_money };
		private String[] times = { "2013.12.5", "2013.12.6", "2013.12.7" };
		private LayoutInflater mlayoutInflater;

		public DetailsAdapter(Context context) {
			this.mlayoutInflater = LayoutInflater.from(context);

		}
		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflation and child lookup happen only for a new view; a recycled view brings its
			// holder in the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mlayoutInflater.inflate(R.layout.activity_transaction_details_items, null);

				// 通过布局对象，根据模板项的id获取里面的组件view
				// 然后把组件view赋值给holder成员变量。
				holder.money_imageView = (ImageView) convertView.findViewById(R.id.money_imageView);
				holder.name_textview = (TextView) convertView.findViewById(R.id.name_textview);
				holder.times_textview = (TextView) convertView.findViewById(R.id.times_textview);
				holder.moneys_textview = (TextView) convertView.findViewById(R.id.moneyde_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name_textview.setText(names[position]);
			// Concatenating with "" passes text; an int passed to setText would be read as a
			// string resource id.
			holder.moneys_textview.setText("" + moneys[position]);
			holder.times_textview.setText(times[position]);
			// Zero counts as outgoing: 50 gets imgs[0], while -50 and 0 get imgs[1].
			if (moneys[position] > 0) {
				holder.money_imageView.setImageResource(imgs[0]);
			} else {
				holder.money_imageView.setImageResource(imgs[1]);
			}
			return convertView;
		}

	}
	/**
	 * The adapter can read these private fields because both classes are nested in the same outer
	 * class.
	 */
	public final class ViewHolder {
		private ImageView money_imageView;
		private TextView name_textview;
		private TextView times_textview;
		private TextView moneys_textview;
	}
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
}
