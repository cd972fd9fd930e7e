/*
 * Supplies a list view with one centered, black-on-white TextView per ChoicePhoneSZTInfo, showing
 * its mobile number. The adapter reads the caller's list by reference and does not copy it.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.bean.ChoicePhoneSZTInfo;

import java.util.List;

public class ChoicePhoneSZTAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<ChoicePhoneSZTInfo> mobileList;

	public ChoicePhoneSZTAdapter(Context context,
			List<ChoicePhoneSZTInfo> mobileList) {
		mInflater = LayoutInflater.from(context);
		this.mobileList = mobileList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mobileList.size();
	}

	@Override
	public Object getItem(int position) {
		return mobileList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is never reused, so no state
		// carries over from one position to another.
		TextView tv = new TextView(context);
		// Concatenating with an empty string turns the number into text whatever its type, and a
		// null number shows as "null".
		tv.setText(mobileList.get(position).getMobileNo() + "");
		tv.setTextColor(android.graphics.Color.BLACK);
		tv.setTextSize(24);
		// AbsListView.LayoutParams are used because the parent is a list; the width fills the row
		// and the height wraps the text.
		tv.setLayoutParams(new AbsListView.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(android.graphics.Color.WHITE);
		return tv;
	}
}
