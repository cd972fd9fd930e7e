/*
 * Adapter over a caller-owned list of DIY order items, binding each to a row with an image, name,
 * price and content text. Each row view is inflated once and its child views are cached in a
 * ViewHolder stored as the tag, so recycled rows skip the lookups. The list is held by reference,
 * so the caller's changes show after notifyDataSetChanged.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.OrderDIYInformationInfo;
import com.bravelio.szt.cache.ImageLoader;

import java.util.List;

/**
 * DIY订单详情中的商品：卡面图片、名称、单价（分）和数量
 */
public class OrderDIYInformationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderDIYInformationInfo> listDiy;
	/**
	 * A single loader, created with the adapter, serves every row.
	 */
	private ImageLoader mImageLoader;

	public OrderDIYInformationAdapter(Context context, List<OrderDIYInformationInfo> listDiy) {
		inflater = LayoutInflater.from(context);
		this.listDiy = listDiy;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return listDiy.size();
	}

	@Override
	public Object getItem(int position) {
		return listDiy.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_order_message_items, null);
			viewHolder = new ViewHolder();
			viewHolder.ka_imageView = (ImageView) convertView.findViewById(R.id.ka_imageView);
			viewHolder.nameka_textView = (TextView) convertView.findViewById(R.id.nameka_textView);
			viewHolder.money_textView = (TextView) convertView.findViewById(R.id.money_textView);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view carries the holder that was set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getMoneyka is a string parsed as a double below: "1500" shows as 15.0, while a
		// non-numeric value throws NumberFormatException during binding.
		OrderDIYInformationInfo info = listDiy.get(position);
		mImageLoader.DisplayImage(info.getImgUrl(), viewHolder.ka_imageView, false);
		viewHolder.nameka_textView.setText(info.getNameka());
		// 单价以分为单位，显示为元
		viewHolder.money_textView.setText("" + Double.parseDouble(info.getMoneyka()) / 100);
		viewHolder.content.setText(info.getContent());
		return convertView;
	}

	private class ViewHolder {
		ImageView ka_imageView;
		TextView nameka_textView;
		TextView money_textView;
		TextView content;
	}
}
