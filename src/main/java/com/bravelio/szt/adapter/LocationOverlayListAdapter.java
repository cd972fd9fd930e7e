/*
 * Backs a list of store locations held in an internal Vector. Callers fill it through addItem and
 * empty it through removeAll, and each of these asks the attached list to redraw. Rows are
 * inflated once and then reused through a ViewHolder stored in the view's tag. A row flagged ifTop
 * shows its header section above the store name, while other rows hide that section, so only
 * flagged rows carry the header.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.LocInfo;

import java.util.List;
import java.util.Vector;

public class LocationOverlayListAdapter extends BaseAdapter {

	private class ViewHolder {

		LinearLayout partLayout;
		TextView partId;
		TextView partName;
		TextView className;
		ImageView mIcon;
	}

	private LayoutInflater inflater;
	private Vector<LocInfo> items;
	private Context context;
	private List<LocInfo> locList;

	public LocationOverlayListAdapter(Context context) {
		this.locList = locList;
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The list starts empty, so getCount returns zero until addItem is called.
		items = new Vector<LocInfo>();
	}

	/**
	 * 添加数据
	 * 
	 * @param item
	 *            数据
	 */
	public void addItem(LocInfo item) {
		items.add(item);
		// Every single add triggers a redraw, so adding n items one by one refreshes the list n
		// times.
		this.notifyDataSetChanged();
	}

	/**
	 * 移除全部数据
	 */
	public void removeAll() {
		items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflation with a null parent happens only when no recycled row is supplied. Otherwise
		// the holder cached in the tag supplies the child views without another lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.location_overlay_list_items, null);

			holder = new ViewHolder();
			holder.partLayout = (LinearLayout) convertView.findViewById(R.id.classGroupLayout);
			holder.partId = (TextView) convertView.findViewById(R.id.class_part_id);
			holder.partName = (TextView) convertView.findViewById(R.id.class_part_name);
			holder.className = (TextView) convertView.findViewById(R.id.class_item_name);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.class_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocInfo info = items.get(position);
		// A null entry leaves the recycled row showing whatever its previous position put there.
		if (info != null) {
			if (info.ifTop) {
				holder.partLayout.setVisibility(View.VISIBLE);
				holder.partName.setText(info.areaName);
				holder.className.setText(info.getName());
			} else {
				// GONE, unlike INVISIBLE, removes the header's space, so non-top rows collapse to
				// the store line. Both texts are still set, so a reused row never keeps stale
				// names.
				holder.partLayout.setVisibility(View.GONE);

				holder.partName.setText(info.areaName);// 区域中心店名称

				holder.className.setText(info.getName());// 门店名称
			}

		}
		return convertView;
	}

}
