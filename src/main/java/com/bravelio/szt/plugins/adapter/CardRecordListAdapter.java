/*
 * Shows card transaction records in list_item_card_record rows, with a ViewHolder cached in each
 * row's tag. The record's type string is used both as the sign in the amount text and to choose
 * between the two row labels.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.CardTransactionRecord;

import java.util.List;

public class CardRecordListAdapter extends BaseAdapter {

	private List<CardTransactionRecord> cmList;

	private Context mContext;

	public CardRecordListAdapter(Context context, List<CardTransactionRecord> list) {
		mContext = context;
		cmList = list;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_item_card_record, arg2, false);
			viewHolder.transactionType = (TextView) convertView
					.findViewById(R.id.transaction_type);
			viewHolder.transactionDate = (TextView) convertView
					.findViewById(R.id.transaction_date);
			viewHolder.transactionMoney = (TextView) convertView
					.findViewById(R.id.transaction_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CardTransactionRecord cr = cmList.get(pos);
		viewHolder.transactionDate.setText(cr.getDate());
		// Type, money and 元 are concatenated, so a type of " + " and money "50" show " + 50元".
		viewHolder.transactionMoney.setText(cr.getTpye()+cr.getMoney() + "元");
		// Only the exact string " + ", spaces included, counts as a top-up and shows 充值入账
		// (recharge credited); any other type, even "+" without spaces, shows 消费支出 (spending).
		if (cr.getTpye().equals(" + ")) {
			viewHolder.transactionType.setText("充值入账");
		} else {
			viewHolder.transactionType.setText("消费支出");
		}
		return convertView;

	}

	public void refreshData(List<CardTransactionRecord> list1) {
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
		return 0;
	}

	public void addItem(CardTransactionRecord cm) {
		// Appends without notifying the list view; a later refreshData or clear makes it redraw.
		this.cmList.add(cm);
	}

	private class ViewHolder {
		TextView transactionType;
		TextView transactionDate;
		TextView transactionMoney;
	}

}
