/*
 * Lists DIY orders, one row per PageData entry, showing order number, total, status, time and up
 * to two product images. The images come from one ImageLoader, which is created with the adapter
 * and exposed through getImageLoader. Each row's trace button opens OrderDIYFollowingActivity with
 * that order's number. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.OrderDIYFollowingActivity;
import com.bravelio.szt.R;
import com.bravelio.szt.bean.ChildData;
import com.bravelio.szt.bean.OrderDiy;
import com.bravelio.szt.bean.PageData;
import com.bravelio.szt.cache.ImageLoader;

import java.util.List;

public class OrderDIYAdapter extends BaseAdapter {

	int curImageIndex = 0;
	private Context context;
	private LayoutInflater inflater;
	private List<PageData<ChildData<OrderDiy>> > listOD;
	
	private ImageLoader mImageLoader;
	/**
	 * diy订单数据适配器
	 * @param context
	 */
	public OrderDIYAdapter(Context context,List<PageData<ChildData<OrderDiy>> > listOD) {
		
		this.listOD = listOD;
		inflater = LayoutInflater.from(context);
		this.context = context;
		// One loader serves every row, so an image requested for a recycled ImageView goes through
		// the same instance that handled its earlier rows.
		mImageLoader = new ImageLoader(context);
	}
	
	/**
	 * 获取加载图片对象方法
	 * @return
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		
		return listOD.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listOD.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.activity_order_diy_second_items, null);
			viewHolder = new ViewHolder();
			
			viewHolder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			viewHolder.order_money = (TextView) convertView.findViewById(R.id.order_money);
			viewHolder.order_static_tv = (TextView) convertView.findViewById(R.id.order_static_tv);
			viewHolder.order_time_tv = (TextView) convertView.findViewById(R.id.order_time_tv);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
			viewHolder.order_trace_btn = (Button) convertView.findViewById(R.id.order_trace_btn);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Captured as final so that the trace listener, which is set again on each bind, opens the
		// order now shown in this row.
		final PageData<ChildData<OrderDiy>> info = listOD.get(position);
		
		viewHolder.order_num.setText(info.getOrderNO()+"");
		// The total is divided by 100.0, so 9990 shows as "￥99.9".
		viewHolder.order_money.setText("￥"+info.getContent().getTotalAmount()/100.0);
		// Prefixing an empty string turns the status into text whatever its type.
		viewHolder.order_static_tv.setText(""+info.getStrstatus());
		viewHolder.order_time_tv.setText(info.getOrderTime());
		
		/*点击跟踪订单按钮*/
		viewHolder.order_trace_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				System.out.println("orderNo=============>"+info.getOrderNO());
				
				Intent intent = new Intent(context, OrderDIYFollowingActivity.class);
				intent.putExtra("orderNo", info.getOrderNO());
				context.startActivity(intent);
				
			}
		});
		
		
		/*最多显示前两件商品的图片*/
		if (info.getContent().getGoodsList().size() >= 2) {
		
			// With two or more goods, only the first two images are shown. The second view is made
			// visible again because a recycled row may have hidden it.
			mImageLoader.DisplayImage(info.getContent().getGoodsList().get(0).getImgUrl(), viewHolder.imageView1, false);
			mImageLoader.DisplayImage(info.getContent().getGoodsList().get(1).getImgUrl(), viewHolder.imageView2, false);
			viewHolder.imageView2.setVisibility(View.VISIBLE);
		
		} else {
			
			// With fewer than two goods, the list must still hold one item or get(0) throws. The
			// second view is made INVISIBLE, so it keeps its space and the row layout does not
			// shift.
			mImageLoader.DisplayImage(info.getContent().getGoodsList().get(0).getImgUrl(), viewHolder.imageView1, false);
			viewHolder.imageView2.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}
	
	
	
	
	
	/**
	 * 缓存控件
	 *
	 */
	private class ViewHolder {
		
		TextView order_num;//订单编号
		TextView order_money;//订单金额
		TextView order_static_tv;//订单状态
		TextView order_time_tv;//订单创建时间
		ImageView imageView1;
		ImageView imageView2;
		LinearLayout container;
		Button order_trace_btn;//跟踪订单按钮
	}



}
