/*
 * Adapts a list of AccountRecord objects for a ListView: each row inflates list_item_card_record
 * and is filled with date, remark and amount through a ViewHolder cached in the view's tag. The
 * list is replaced with refreshData, emptied with clear, or appended to with addItem.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.AccountRecord;
import com.bravelio.szt.plugins.utils.AmountUtils;

import java.util.List;

public class AccountRecordListAdapter extends BaseAdapter {

	private List<AccountRecord> cmList;

	private Context mContext;

	public AccountRecordListAdapter(Context context, List<AccountRecord> list) {
		mContext = context;
		cmList = list;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A recycled view that carries no ViewHolder tag is treated like a missing one and
		// inflated again.
		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.list_item_card_record, arg2, false);
			viewHolder.transactionType = (TextView) view
					.findViewById(R.id.transaction_type);
			viewHolder.transactionDate = (TextView) view
					.findViewById(R.id.transaction_date);
			viewHolder.transactionMoney = (TextView) view
					.findViewById(R.id.transaction_money);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AccountRecord cr = cmList.get(pos);
		viewHolder.transactionDate.setText(cr.getAccountDate());
		// The stored amount goes through AmountUtils.changeF2Y before the 元 suffix is appended.
		viewHolder.transactionMoney.setText(AmountUtils.changeF2Y(cr.getAmt())
				+ "元");
		viewHolder.transactionType.setText(cr.getRmk());
		return view;

	}

	public void refreshData(List<AccountRecord> list1) {
		this.cmList = list1;
		notifyDataSetChanged();
	}

	public void clear() {
		cmList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cmList.size();
	}

	@Override
	public Object getItem(int pos) {
		return cmList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Appends without notifyDataSetChanged; the list redraws only after a later refreshData, clear
	 * or other notify.
	 */
	public void addItem(AccountRecord cm) {
		this.cmList.add(cm);
	}

	private class ViewHolder {
		TextView transactionType;
		TextView transactionDate;
		TextView transactionMoney;
	}

}
