/*
 * Adapter over a caller-supplied list of tariff plans, showing each plan's monthly payment name,
 * its rate prefixed with 费率:, and its description. It inflates a row once, caches the three text
 * views in a ViewHolder tag, and rebinds recycled rows from that tag.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.TraiffInfo;

import java.util.List;

/**
 * 资费套餐列表：名称、费率和说明
 */
public class TraiffAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TraiffInfo> traList;

	public TraiffAdapter(Context context, List<TraiffInfo> traList) {
		this.mInflater = LayoutInflater.from(context);
		this.traList = traList;
	}

	@Override
	public int getCount() {
		return traList.size();
	}

	@Override
	public Object getItem(int position) {
		return traList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_traiff_items, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.rate_tv = (TextView) convertView.findViewById(R.id.rate_tv);
			holder.details_tv = (TextView) convertView.findViewById(R.id.details_tv);
			convertView.setTag(holder);
		} else {
			// Relies on recycled rows coming from this adapter, so the tag is the holder set in
			// the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		TraiffInfo info = traList.get(position);
		holder.name_tv.setText(info.getMonthPayName());
		// The rate is shown as given, with only the label prefixed; no unit conversion happens
		// here.
		holder.rate_tv.setText("费率:" + info.getPayRate());
		holder.details_tv.setText(info.getDescription());
		return convertView;
	}

	private class ViewHolder {
		private TextView name_tv;
		private TextView rate_tv;
		private TextView details_tv;
	}
}
