/*
 * Shows an order's logistics steps as a timeline, with different row layouts for the first, middle
 * and last entries. getItemViewType picks the layout by position, and getViewTypeCount reports
 * three types. The list therefore hands getView only a recycled view of the same type, which keeps
 * each holder cast valid. Every branch fills the step's time and place from LogisticsInfo.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.LogisticsInfo;

import java.util.List;

public class OrderDIYFollowingAdapter extends BaseAdapter {

	private List<LogisticsInfo> listInfo;
	private LayoutInflater inflater;
	
	/**
	 * 跟踪订单物流状态详情适配器
	 * @param context
	 * @param listInfo
	 */
	public OrderDIYFollowingAdapter(Context context,List<LogisticsInfo> listInfo) {

		this.listInfo = listInfo;
		
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		
		return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Position 0 is checked first, so a one-item list shows only the top layout. Four items
		// give types 0, 1, 1, 2, and two items give 0, 2.
		if (position == 0) {
			
			return 0;
		} else if (position < (listInfo.size() -1)) {
			return 1;
		} else {
			return 2;
		}
		
	}
	
	@Override
	public int getViewTypeCount() {
		// 顶部、中间、底部三种布局
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int flag = getItemViewType(position);//决定item布局
		
		switch (flag) {
		case 0:
			ViewHolder holder;
			
			if (convertView == null) {
				
				// All three branches look up the same ids, time_data, time_time and
				// one_status_name, each in its own layout.
				convertView = inflater.inflate(R.layout.activity_order_diy_following_items, null);
				
				holder = new ViewHolder();
				holder.time_data = (TextView) convertView.findViewById(R.id.time_data);
				holder.time_time = (TextView) convertView.findViewById(R.id.time_time);
				holder.one_status_name = (TextView) convertView.findViewById(R.id.one_status_name);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final LogisticsInfo info = listInfo.get(position);
			
			// The state time goes into time_data and the mail place into one_status_name; the
			// other two branches use the same pairing.
			holder.time_data.setText(info.getStateTime());
			holder.one_status_name.setText(info.getMailPlace());
			
			break;
			
		case 1:
			
			ViewHolder2 holder2;
			
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.activity_order_diy_following_items_center, null);
				
				holder2 = new ViewHolder2();
				holder2.time_data2 = (TextView) convertView.findViewById(R.id.time_data);
				holder2.time_time2 = (TextView) convertView.findViewById(R.id.time_time);
				holder2.one_status_name2 = (TextView) convertView.findViewById(R.id.one_status_name);
				
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			
			final LogisticsInfo info2 = listInfo.get(position);
			
			holder2.time_data2.setText(info2.getStateTime());
			holder2.one_status_name2.setText(info2.getMailPlace());
			
			break;
			
		case 2:
			
			ViewHolder3 holder3;
			
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.activity_order_diy_following_bottom, null);
				
				holder3 = new ViewHolder3();
				holder3.time_data3 = (TextView) convertView.findViewById(R.id.time_data);
				holder3.time_time3 = (TextView) convertView.findViewById(R.id.time_time);
				holder3.one_status_name3 = (TextView) convertView.findViewById(R.id.one_status_name);
				
				convertView.setTag(holder3);
			} else {
				holder3 = (ViewHolder3) convertView.getTag();
			}
			
			final LogisticsInfo info3 = listInfo.get(position);
			
			holder3.time_data3.setText(info3.getStateTime());
			holder3.one_status_name3.setText(info3.getMailPlace());
			
			break;

		default:
			break;
		}
		
		// The three cases cover every type getItemViewType returns, so the default branch is not
		// reached and a filled view is returned.
		return convertView;
	}

	
	/**
	 * 缓存控件
	 *
	 */
	private class ViewHolder {
		
		TextView time_data;
		TextView time_time;
		TextView one_status_name;
		
	}
	/**
	 * 缓存控件
	 *
	 */	
	private class ViewHolder2 {
		
		TextView time_data2;
		TextView time_time2;
		TextView one_status_name2;
		
	}
	/**
	 * 缓存控件
	 *
	 */
	private class ViewHolder3 {
		
		TextView time_data3;
		TextView time_time3;
		TextView one_status_name3;
		
	}
}
