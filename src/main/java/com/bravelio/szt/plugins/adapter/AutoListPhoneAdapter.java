/*
 * Feeds a phone-number dropdown from a history list. mPhones holds the full history and mShown the
 * visible subset. The Filter rebuilds mShown from mPhones by prefix, and getView renders mShown.
 * Each row's clear button hands off to ClearInterFace, and the owner of that callback decides what
 * to clear.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravelio.szt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值手机号历史记录的下拉提示：按已输入的号码前缀过滤，每行可清空全部历史
 */
public class AutoListPhoneAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	/** 全部历史号码 */
	private List<String> mPhones;
	/** 当前显示的号码 */
	private List<String> mShown;
	private ClearInterFace mClearInterFace;

	public AutoListPhoneAdapter(List<String> phones, Context context, ClearInterFace clearInterFace) {
		mContext = context;
		// Both lists are copies, so later changes to the caller's list don't show here.
		mPhones = new ArrayList<String>(phones);
		mShown = new ArrayList<String>(phones);
		mClearInterFace = clearInterFace;
	}

	/**
	 * 清空历史
	 */
	public void clear() {
		// Both lists are emptied, so a later filter pass also finds nothing.
		mPhones.clear();
		mShown.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Object getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_auto_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_phone_num)).setText(mShown.get(position));
		convertView.findViewById(R.id.text_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives no position, so it cannot tell which row's button was
				// tapped.
				mClearInterFace.clear();
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				// performFiltering runs on the Filter's worker thread and only reads mPhones.
				// publishResults then applies the result on the UI thread.
				List<String> matched = new ArrayList<String>();
				for (String phone : mPhones) {
					// A null prefix keeps every number. For example, with history 12345 and 12999,
					// prefix 123 keeps only 12345.
					if (prefix == null || phone.startsWith(prefix.toString())) {
						matched.add(phone);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// Replaces mShown with the new list instead of copying into the old one.
				mShown = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * 清空历史的回调
	 */
	public interface ClearInterFace {
		void clear();
	}
}
