/*
 * Single-choice list adapter that also acts as its own item click listener, so the owner must
 * register it for clicks to select anything. selectItem holds the chosen position, and getView
 * marks only that row. A click stores the position, redraws the list and then reports the position
 * through ItemCallBack.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.MyVoichersInfo;
import com.bravelio.szt.plugins.utils.AmountUtils;

import java.util.List;

/**
 * 单选列表：金额（分）显示为元，抵用券显示名称与面值；点击一行即选中并回调
 */
public class SingleChoicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private List<T> mList;
	private ItemCallBack mCallBack;
	private int checkDrawableRes;
	/**
	 * -1 means no row is selected, so no row is shown as checked.
	 */
	private int selectItem = -1;

	public SingleChoicAdapter(Context context, List<T> list, ItemCallBack callBack, int checkDrawableRes) {
		this.mContext = context;
		this.mList = list;
		this.mCallBack = callBack;
		this.checkDrawableRes = checkDrawableRes;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choice_list_item_layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.choice_text);
		ImageView check = (ImageView) convertView.findViewById(R.id.choice_check);
		T item = mList.get(position);
		if (item instanceof MyVoichersInfo) {
			MyVoichersInfo voicher = (MyVoichersInfo) item;
			// Vouchers show their name and face value, and AmountUtils.changeF2Y turns the fen
			// amount into the yuan text.
			text.setText(voicher.getCouponName() + "  " + AmountUtils.changeF2Y(voicher.getCouponIssueAmt()) + "元");
		} else {
			// Any other item is shown through toString as a fen amount, so T must render as a
			// number of fen.
			text.setText(AmountUtils.changeF2Y(item.toString()) + "元");
		}
		check.setImageResource(checkDrawableRes);
		// Every row's check state is reset here, so a recycled row cannot keep a stale selection.
		check.setSelected(position == selectItem);
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is stored and redrawn before the callback runs, so getSelectItem already
		// returns the new position inside the callback.
		setSelectItem(position);
		mCallBack.itemEvent(position);
	}

	public interface ItemCallBack {
		void itemEvent(int itemPosition);
	}
}
