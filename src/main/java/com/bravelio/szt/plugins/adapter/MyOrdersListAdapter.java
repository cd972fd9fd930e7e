/*
 * Binds a list of orders to swipeable rows, where a row can be pulled open to show a delete
 * button. The base swipe adapter calls generateView to inflate a row and fillValues to fill it,
 * and finds the SwipeLayout by the id from getSwipeLayoutResourceId. fillValues picks a status
 * label from the pair of business type and order status. The same status codes decide whether the
 * delete area gets any width, and checkUnfinishedOrder decides the red dot. Deleting only closes
 * the row and passes the order number to the callback, so the owner must change the list and call
 * refreshData.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alberio.order.client.emuns.BusiTypeEnum;
import cn.alberio.order.client.emuns.OrderStatusEnum;
import cn.alberio.order.client.model.OrderInfo;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.DateTimeUtil;
import com.bravelio.szt.plugins.utils.ViewUtil;

import java.util.List;

public class MyOrdersListAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Held by reference, so clear and addItem change the caller's list; addItem does not notify,
	 * so call refreshData or notifyDataSetChanged afterwards.
	 */
	private List<OrderInfo> cmList = null;
	/**
	 * Red dots are shown only when this is 0; any other value hides them on every row.
	 */
	private int orderType=0;
	/**
	 * 删除功能回调
	 */
	public interface OrderCallbackInterface {
		public void delete(String orderNo);
	}

	/**
	 * Receives the order number when the row's delete button is tapped.
	 */
	private OrderCallbackInterface mInterface;

	public MyOrdersListAdapter(Context mContext, List<OrderInfo> cmList, OrderCallbackInterface callbackInterface,int orderType) {
		this.mContext = mContext;
		this.cmList = cmList;
		this.mInterface = callbackInterface;
		this.orderType=orderType;
	}

	/**
	 * 刷新数据
	 * 
	 * @param cmList
	 */
	public void refreshData(List<OrderInfo> cmList) {
		this.cmList = cmList;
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
		// Every row reports id 0.
		return 0;
	}

	public void addItem(OrderInfo cm) {
		cmList.add(cm);
	}

	private class ViewHolder {
		// 业务类型
		TextView orderId;
		// 订单收费
		TextView orderMoney;
		// 订单交易时间
		TextView orderTime;
		// 订单状态
		TextView orderType;
		//红色圆点
		ImageView red_icon;
		// 删除按钮
		ImageView del;
		// 滑出的删除区域
		LinearLayout back;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final ViewHolder viewHolder;
		// The SwipeLayout is looked up on every bind, so the delete listener below closes this
		// row's own layout.
		final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		// The tag holds the holder from the first bind, so the findViewById calls run once per
		// inflated row.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			viewHolder.del = (ImageView) convertView.findViewById(R.id.remove);
			viewHolder.orderId = (TextView) convertView.findViewById(R.id.order_id);
			viewHolder.orderMoney = (TextView) convertView.findViewById(R.id.order_money);
			viewHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
			viewHolder.orderType = (TextView) convertView.findViewById(R.id.order_type);
			viewHolder.back = (LinearLayout) convertView.findViewById(R.id.back);
			viewHolder.red_icon=(ImageView) convertView.findViewById(R.id.red_icon);
			convertView.setTag(viewHolder);
		}
		final OrderInfo oi = cmList.get(position);
		if(oi!=null){
			// Order type and status are numeric strings; Integer.parseInt throws
			// NumberFormatException on a null or non-numeric value, here and in every comparison
			// below.
			viewHolder.orderId.setText(BusiTypeEnum.getLable(Integer.parseInt(oi.getOrderType())));
			viewHolder.orderMoney.setText(AmountUtils.changeF2Y(oi.getOrderMoney()));
			viewHolder.orderTime.setText(DateTimeUtil.getShowFormat(oi.getOrderTime(),"yyyy-MM-dd HH:mm:ss"));
			// Starts false on every bind, so a recycled row never keeps the deletable state of the
			// order it showed before.
			boolean canDel=false;

			//余额转移订单
			if(BusiTypeEnum.MOVE_MONEY.getBusiType() == Integer.parseInt(oi.getOrderType())){

				//1.余额转移失败，作此状态判断
				if(Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())==Integer.parseInt(oi.getOrderStatus())){
					viewHolder.orderType.setText("余额转移失败");
					canDel=true;
				}
				//2.订单创建
				else if(Integer.parseInt(OrderStatusEnum.CREATE.toString())==Integer.parseInt(oi.getOrderStatus())){
					viewHolder.orderType.setText("订单创建");
				}
				//3.其余订单状态
				else{
					viewHolder.orderType.setText(OrderStatusEnum.getLable(oi.getOrderStatus()));
				}
			}
			//临时卡升级订单
			else if(BusiTypeEnum.UPDATE_CARD.getBusiType() == Integer.parseInt(oi.getOrderType())){
				//1.升级失败，作此状态判断
				if(Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())==Integer.parseInt(oi.getOrderStatus())){
					viewHolder.red_icon.setVisibility(View.GONE);
					viewHolder.orderType.setText("升级失败");
					canDel=true;
				}
				//2.订单创建
				else if(Integer.parseInt(OrderStatusEnum.CREATE.toString())==Integer.parseInt(oi.getOrderStatus())){
					viewHolder.orderType.setText("等待升级");
				}
				//3.其余订单状态
				else{
					viewHolder.orderType.setText(OrderStatusEnum.getLable(oi.getOrderStatus()));
				}
			}
			//充值订单
			else if(BusiTypeEnum.RECHARGE.getBusiType()==Integer.parseInt(oi.getOrderType())){
				//1.已付款，等待充值
				if(Integer.parseInt(OrderStatusEnum.PAYED.toString())==Integer.parseInt(oi.getOrderStatus())){
					viewHolder.orderType.setText("等待充值");
				}
				//2.其余订单状态
				else{
					viewHolder.orderType.setText(OrderStatusEnum.getLable(oi.getOrderStatus()));
				}
			}
			//其余订单状态
			else{
				viewHolder.orderType.setText(OrderStatusEnum.getLable(oi.getOrderStatus()));
			}

			//订单可删除订单状态
			if(Integer.parseInt(oi.getOrderStatus())==5 || Integer.parseInt(oi.getOrderStatus())==7 || Integer.parseInt(oi.getOrderStatus())==10){
				canDel=true;
			}

			if(!canDel){
				// A 0×0 layout hides the pull-out delete area; a deletable row gets it back at
				// 100dp wide and full height.
				viewHolder.back.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
			}else{
				viewHolder.back.setLayoutParams(new FrameLayout.LayoutParams(ViewUtil.dip2px(mContext, 100), FrameLayout.LayoutParams.MATCH_PARENT));
			}


			// 订单状态未完成，显示红点
			if(orderType==0 && checkUnfinishedOrder(oi)){
				viewHolder.red_icon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.red_icon.setVisibility(View.GONE);
			}

			// The listener is set again on each bind so it holds this row's current order and not
			// one from a recycled row.
			viewHolder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is closed before the callback runs, so it does not stay open if the
					// list is rebuilt.
					swipeLayout.close();
					mInterface.delete(oi.getOrderNo());
				}
			});
		}

	}

	@Override
	public View generateView(int position, ViewGroup arg1) {
		// Inflated with no parent; fillValues fills the row later.
		return LayoutInflater.from(mContext).inflate(R.layout.list_item_my_orders, null);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_order;
	}

	/**
	 * Returns true for any order in ORDER_EXCEPTION status, and for recharge orders that are PAYED
	 * or RECHARGE_FAIL; every other case returns false.
	 */
	private boolean checkUnfinishedOrder(OrderInfo order){
		boolean isUnfinishedOrder=false;
		//1.订单异常状态
		if(Integer.parseInt(OrderStatusEnum.ORDER_EXCEPTION.toString())==Integer.parseInt(order.getOrderStatus())){
			isUnfinishedOrder=true;
		}

		//2.充值中或者充值失败订单
		if(BusiTypeEnum.RECHARGE.getBusiType()==Integer.parseInt(order.getOrderType())){
			if((Integer.parseInt(OrderStatusEnum.PAYED.toString())==Integer.parseInt(order.getOrderStatus()))||
					(Integer.parseInt(OrderStatusEnum.RECHARGE_FAIL.toString())==Integer.parseInt(order.getOrderStatus()))){
				isUnfinishedOrder=true;
			}
		}

		return isUnfinishedOrder;
	}
}
