/*
 * Shows the user's coupons, one row per MyVoichersInfo, with name, serial number, count, start and
 * end dates and amount. Rows are inflated once and reused through a ViewHolder kept in the view's
 * tag.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.MyVoichersInfo;

import java.util.List;

/**
 * 我的优惠券适配器
 */
public class MyVoicherAdapter extends BaseAdapter {

	/**
	 * 我的优惠券集合对象
	 */
	private List<MyVoichersInfo> voichersList;
	
	private LayoutInflater mInflater;
	
	
	/**
	 * 构造方法（不含数据集合）
	 * @param context
	 */
	public MyVoicherAdapter(Context context) {
		// Only the two-argument constructor sets voichersList, which getCount, getItem and getView
		// all read directly.
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 全功能构造方法
	 * @param context
	 * @param voichersList
	 */
	public MyVoicherAdapter(Context context,List<MyVoichersInfo> voichersList) {
		mInflater = LayoutInflater.from(context);
		this.voichersList = voichersList;
	}
	

	@Override
	public int getCount() {
		return voichersList.size();
	}

	@Override
	public Object getItem(int position) {
		return voichersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
		    convertView = mInflater.inflate(R.layout.activity_my_vouchers_list_items,null);
		    viewHolder.vouchers_name = (TextView) convertView.findViewById(R.id.vouchers_name);
		    viewHolder.serial_number = (TextView) convertView.findViewById(R.id.serial_number);
		    viewHolder.voicher_num = (TextView) convertView.findViewById(R.id.voicher_num);
		    viewHolder.data_time = (TextView) convertView.findViewById(R.id.data_time);
		    viewHolder.money = (TextView) convertView.findViewById(R.id.money);
		    viewHolder.surplus_data = (TextView) convertView.findViewById(R.id.surplus_data);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MyVoichersInfo info = voichersList.get(position);
		
		viewHolder.vouchers_name.setText(info.getName());
		// Every bind overwrites all six text fields, so a recycled row never keeps values from the
		// position it showed before.
		viewHolder.serial_number.setText("序列号:"+info.getCouponId());
		viewHolder.data_time.setText(info.getStartDate());
		// The amount is divided by 100.0 and printed as a double, so 1250 shows as "￥ 12.5" and
		// 1200 as "￥ 12.0".
		viewHolder.money.setText("￥ "+info.getAmount()/100.0);
		viewHolder.surplus_data.setText(info.getEndDate());
		viewHolder.voicher_num.setText("数量:"+info.getCnt());
		
		return convertView;
	}
	
	
	/**
	 * 缓存控件
	 *
	 */
	private class ViewHolder {
		
		   public TextView vouchers_name;//优惠券名字
		   public TextView serial_number;//优惠券序列号
		   public TextView voicher_num;//优惠券数量
		   public TextView data_time;//开始日期
		   public TextView money;//优惠券钱数
		   public TextView surplus_data;//截止日期
		
	}
	

}
