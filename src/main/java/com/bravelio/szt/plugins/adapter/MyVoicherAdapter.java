/*
 * Binds a list of vouchers to rows that show the name, amount and a state line. Each row takes one
 * of three looks: expired, invalid (gray background and base text color) or usable (the normal
 * background and the voucher money color, plus the end date). refreshData replaces the list and
 * redraws, and ViewHolder tags keep inflated rows reusable.
 */
package com.bravelio.szt.plugins.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.MyVoichersInfo;
import com.bravelio.szt.plugins.utils.AmountUtils;

import java.util.List;

public class MyVoicherAdapter extends BaseAdapter {

	private Context context;
	private List<MyVoichersInfo> voichersList;
	private LayoutInflater mInflater;

	/**
	 * Leaves voichersList null, so refreshData must run before the list is shown, because getCount
	 * reads it.
	 */
	public MyVoicherAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public MyVoicherAdapter(Context context, List<MyVoichersInfo> voichersList) {
		this.context = context;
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

	/**
	 * Suppresses lint warnings for the colour lookup and for View.setBackground, which needs a
	 * newer API level.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_my_vouchers, null);
			viewHolder.vouchers_name = (TextView) convertView.findViewById(R.id.vouchers_name);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.surplus_data = (TextView) convertView.findViewById(R.id.surplus_data);
			viewHolder.money_bg = (LinearLayout) convertView.findViewById(R.id.money_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyVoichersInfo info = voichersList.get(position);
		// Expiry is checked first, so an expired voucher shows 已过期 whatever its coupon state.
		if (info.getExpireFlag() == 1) {// 已过期
			// Each branch sets the background, color and every text, so a recycled row keeps
			// nothing from the voucher it showed before.
			viewHolder.money_bg.setBackground(context.getResources().getDrawable(R.drawable.vouchers_money_bg_gray));
			viewHolder.money.setTextColor(context.getResources().getColor(R.color.base_text_color));
			viewHolder.vouchers_name.setText(info.getCouponName());
			// The amount goes through AmountUtils.changeF2Y and has the 元 suffix appended.
			viewHolder.money.setText(AmountUtils.changeF2Y(info.getCouponIssueAmt()) + "元");
			viewHolder.surplus_data.setText("已过期");
		} else {
			// A coupon state of 1 on a voucher that has not expired marks it as invalid (已失效).
			if (info.getCouponState() == 1) {
				viewHolder.money_bg.setBackground(context.getResources().getDrawable(R.drawable.vouchers_money_bg_gray));
				viewHolder.money.setTextColor(context.getResources().getColor(R.color.base_text_color));
				viewHolder.vouchers_name.setText(info.getCouponName());
				viewHolder.money.setText(AmountUtils.changeF2Y(info.getCouponIssueAmt()) + "元");
				viewHolder.surplus_data.setText("已失效");
			} else {
				viewHolder.money_bg.setBackground(context.getResources().getDrawable(R.drawable.vouchers_money_bg));
				viewHolder.money.setTextColor(context.getResources().getColor(R.color.color_text_voicher_money));
				viewHolder.vouchers_name.setText(info.getCouponName());
				viewHolder.money.setText(AmountUtils.changeF2Y(info.getCouponIssueAmt()) + "元");
				// Only usable vouchers show their end date, formatted into the text_vouchers_data
				// string.
				viewHolder.surplus_data.setText(context.getString(R.string.text_vouchers_data, info.getCouponEndDate()));
			}
		}

		return convertView;
	}

	/**
	 * 刷新数据
	 * 
	 * @param cmList
	 */
	public void refreshData(List<MyVoichersInfo> cmList) {
		this.voichersList = cmList;
		notifyDataSetChanged();
	}

	public void clear() {
		voichersList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 代金券列表ViewHolder
	 *
	 */
	private class ViewHolder {

		// 金额
		public TextView money;
		// 过期日期
		public TextView surplus_data;
		// 代金券名字
		public TextView vouchers_name;

		// 金额背景色
		public LinearLayout money_bg;

	}

}
