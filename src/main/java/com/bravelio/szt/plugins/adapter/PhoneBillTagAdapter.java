/*
 * Binds phone-top-up options to tag views, each showing a face value, a sale price and a gift
 * amount. The zero values are hidden or left unset. The look of every row depends on two shared
 * fields. Enabled grays out all tags, and otherwise pos marks the one selected tag. setPos moves
 * the selection and redraws, while setEnabled only changes the flag, so the caller must trigger a
 * redraw for it to show.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.PhoneBillTagModel;
import com.bravelio.szt.plugins.utils.AmountUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * @description 标签Adapter
 */
public class PhoneBillTagAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	/**
	 * Public and replaced by refreshData, so pos may point past the end of a shorter new list, and
	 * then no tag is highlighted.
	 */
	public List<PhoneBillTagModel> FiltArray;
	/**
	 * Index of the highlighted tag; a value outside 0..size-1 leaves every tag unhighlighted.
	 */
	int pos;
	/**
	 * Pattern "#" prints whole numbers with no decimals, so an amount string such as 50.00 is
	 * shown as 50.
	 */
	private NumberFormat nf = new DecimalFormat("#");
	private boolean Enabled = true;

	public PhoneBillTagAdapter(Context context, List<PhoneBillTagModel> FiltArray, int pos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.FiltArray = FiltArray;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return FiltArray.size();
	}

	@Override
	public Object getItem(int position) {
		return FiltArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view with no tag is inflated again, so the holder cast below always finds a
		// ViewHolder.
		if(view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(com.bravelio.szt.R.layout.layout_bill_tag_item, parent, false);
			viewHolder.root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
			viewHolder.face_value = (TextView) view.findViewById(R.id.face_value);
			viewHolder.price = (TextView)view.findViewById(R.id.price);
			viewHolder.event=(TextView)view.findViewById(R.id.event);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 取出PhoneBillTagModel实体类
		PhoneBillTagModel peo = FiltArray.get(position);
		long faceValue = peo.getRechargeMoney(); // 话费面额
		long price = peo.getPayMoney(); // 售价
		long event=peo.getGiftAmount(); //优惠活动

		// Face value is written only when nonzero, and its view is never hidden.
		if (faceValue != 0) {
			// The changeF2Y string is parsed back to a double so that nf can drop the decimal
			// part; the price below keeps the string as it is.
			viewHolder.face_value.setText(context.getString(R.string.hint_text_recharge_phone_face_value, nf.format(Double.parseDouble(AmountUtils.changeF2Y(faceValue)))));
		}
		if (price != 0) {
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.price.setText(context.getString(R.string.hint_text_recharge_phone_price,  AmountUtils.changeF2Y(price)));
		} else {
			viewHolder.price.setVisibility(View.GONE);
		}
		if (event != 0) {
			viewHolder.event.setVisibility(View.VISIBLE);
			viewHolder.event.setText(context.getString(R.string.hint_text_recharge_phone_event, nf.format(Double.parseDouble(AmountUtils.changeF2Y(event)))));
		} else {
			viewHolder.event.setVisibility(View.GONE);
		}

		/**
		 * Enabled为false时表明当前页面处于不可点击的状态
		 * Enabled为true时表明当前页面处于可点击的状态
		 */
		if(!Enabled) {
			viewHolder.root_layout.setBackgroundResource(R.drawable.flow_layout_gray_bg);
			viewHolder.face_value.setTextColor(context.getResources().getColor(R.color.gainsboro));
		} else {
			if(pos == position) {
				viewHolder.root_layout.setBackgroundResource(R.drawable.flow_layout_checked_bg);
				viewHolder.face_value.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.event.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				viewHolder.root_layout.setBackgroundResource(R.drawable.flow_layout_normal_bg);
				viewHolder.face_value.setTextColor(context.getResources().getColor(R.color.szt_blue_deep));
				viewHolder.price.setTextColor(context.getResources().getColor(R.color.szt_blue_light));
				viewHolder.event.setTextColor(context.getResources().getColor(R.color.szt_blue_light));
			}
		}
		return view;
	}

	public void setPos(int pos) {
		this.pos = pos;
		// Redraws so that the old and new selected tags both change look.
		this.notifyDataSetChanged();
	}

	public boolean isEnabled() {
		return Enabled;
	}

	public void setEnabled(boolean enabled) {
		// Does not call notifyDataSetChanged; rows keep their old look until the next redraw.
		Enabled = enabled;
	}

	public void refreshData(List<PhoneBillTagModel> mList) {
		this.FiltArray = mList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		LinearLayout root_layout;
		TextView face_value;
		TextView price;
		TextView event;
	}
}
