/*
 * Adapter over a caller-supplied list of news items, showing each item's title and time in the
 * two-line row layout also used by the friend and search lists. A row is inflated once and its two
 * text views are cached in a ViewHolder stored as the view's tag.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.TrendsNowInfo;

import java.util.List;

/**
 * 动态资讯/公告列表：标题和发布时间
 */
public class TrendsNowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TrendsNowInfo> tnList;

	public TrendsNowAdapter(Context context, List<TrendsNowInfo> tnList) {
		// Keeps the list by reference; later changes show once the adapter is notified.
		this.mInflater = LayoutInflater.from(context);
		this.tnList = tnList;
	}

	@Override
	public int getCount() {
		return tnList.size();
	}

	@Override
	public Object getItem(int position) {
		return tnList.get(position);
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
			convertView = mInflater.inflate(R.layout.activity_trends_now_items, null);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time is displayed exactly as the bean returns it, with no formatting here.
		TrendsNowInfo info = tnList.get(position);
		holder.title_tv.setText(info.getTitle());
		holder.time_tv.setText(info.getTime());
		return convertView;
	}

	private class ViewHolder {
		private TextView title_tv;
		private TextView time_tv;
	}
}
