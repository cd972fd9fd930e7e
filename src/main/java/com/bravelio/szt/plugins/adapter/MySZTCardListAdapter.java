/*
 * Binds a list of transit cards to rows that show the card type, number, optional remark and, for
 * types other than the normal one, the balance view. The remark, manage and unwrap views all
 * report taps through one ClickListener, passing the row position and the tapped view. The
 * listener tells the three actions apart by that view. Rows are reused through a ViewHolder kept
 * in the view tag.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.SZTCard;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.util.List;

public class MySZTCardListAdapter extends BaseAdapter {
	private Context context;
	private List<SZTCard> cardList;
	private LayoutInflater mInflater;
	/**
	 * Single callback for all three tappable views in a row.
	 */
	private ClickListener viewClick;

	/**
	 * Leaves cardList null, so refreshData must be called before the list is shown, because
	 * getCount reads it.
	 */
	public MySZTCardListAdapter(Context context, ClickListener viewClick) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.viewClick = viewClick;
	}

	public MySZTCardListAdapter(Context context, List<SZTCard> voichersList, ClickListener viewClick) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.cardList = voichersList;
		this.viewClick = viewClick;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the card's type code; getView uses it both for the type label and to choose the
		// normal or other-card layout.
		return cardList.get(position).getCardType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_my_szt_card, null);
			viewHolder.card_type = (TextView) convertView.findViewById(R.id.card_type);
			viewHolder.card_num = (TextView) convertView.findViewById(R.id.card_num);
			viewHolder.card_money = (TextView) convertView.findViewById(R.id.card_money);
			viewHolder.card_remark = (TextView) convertView.findViewById(R.id.card_remark);
			viewHolder.icon_card = (ImageView) convertView.findViewById(R.id.icon_card);
			viewHolder.unwrap = (TextView) convertView.findViewById(R.id.unwrap);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
			viewHolder.card_manage = (TextView) convertView.findViewById(R.id.card_manage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int type = getItemViewType(position);
		viewHolder.card_type.setText(CardTypeEnum.getLable(type));
		// A new listener on each bind holds the current position, so a recycled row reports the
		// item it now shows.
		viewHolder.unwrap.setOnClickListener(new UnwrapListener(position));
		SZTCard card = cardList.get(position);
		// The remark line is shown only when there is a remark, and hidden otherwise so a recycled
		// row cannot keep an old one.
		if(StringUtil.isNotEmpty(card.getRemark())){
			viewHolder.card_remark.setVisibility(View.VISIBLE);
			viewHolder.card_remark.setText(context.getString(R.string.hint_text_card_remark,card.getRemark()));
		}else{
			viewHolder.card_remark.setVisibility(View.GONE);
		}
		/**
		 * 点击标注回调
		 */
		final ViewHolder holder = viewHolder;
		viewHolder.remark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewClick.onClicked(position, holder.remark);
			}
		});

		// The normal card type sets its icon and hides the balance; other types clear the icon and
		// show the balance. Every type fills the card number.
		if (type == CardTypeEnum.NORMAL_CARD.getCardType()) {// 普通型
			viewHolder.icon_card.setBackgroundResource(R.drawable.icon_szt_common);
			viewHolder.card_money.setVisibility(View.GONE);
			viewHolder.card_num.setText(context.getString(R.string.hint_text_card_num,card.getCardNo()));
		} else {
			// Resource 0 clears the icon a recycled normal-card row may have set.
			viewHolder.icon_card.setBackgroundResource(0);
			viewHolder.card_money.setVisibility(View.VISIBLE);
			viewHolder.card_num.setText(context.getString(R.string.hint_text_card_num,card.getCardNo()));
		}
		/**
		 * 管理布局点击回调
		 */
		viewHolder.card_manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewClick.onClicked(position, holder.card_manage);
			}
		});
		return convertView;
	}

	/**
	 * 刷新数据
	 * 
	 * @param cmList
	 */
	public void refreshData(List<SZTCard> cmList) {
		this.cardList = cmList;
		notifyDataSetChanged();
	}

	public void clear() {
		cardList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 卡片列表ViewHolder
	 *
	 */
	private class ViewHolder {
		// 卡类型
		public TextView card_type;
		// 卡号
		public TextView card_num;
		// 余额
		public TextView card_money;
		// 标注
		public TextView card_remark;
		// 解除绑定
		public TextView unwrap;

		public ImageView icon_card;
		// 备注
		public TextView remark;
		// 管理
		public TextView card_manage;
	}

	/**
	 * Stores the position given at bind time and reports it with the unwrap view.
	 */
	class UnwrapListener implements View.OnClickListener {
		int position;

		public UnwrapListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			viewClick.onClicked(position, v);
		}
	}

	/**
	 * The second argument is the tapped view (unwrap, remark or card_manage), which tells the
	 * receiver which action was asked for.
	 */
	public interface ClickListener {
		public void onClicked(int position, View view_last);
	}

}
