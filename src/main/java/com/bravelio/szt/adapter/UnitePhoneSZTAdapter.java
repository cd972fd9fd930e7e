/*
 * Shows a list of operator entries as rows that each hold one image loaded from the entry's URL.
 * getView reuses recycled rows through a holder kept on the row tag, resets the image to a loading
 * drawable and then hands the URL and image view to an ImageLoader created once per adapter.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.MobleOperatorsInfo;
import com.bravelio.szt.cache.ImageLoader;

import java.util.List;

public class UnitePhoneSZTAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;
	private List<MobleOperatorsInfo> upSZTList;
	/**
	 * Overwritten in every getView call with the current entry's URL, so it holds only the last
	 * one bound.
	 */
	private String urlImg = "";

	public UnitePhoneSZTAdapter(Context context,
			List<MobleOperatorsInfo> upSZTList) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		this.upSZTList = upSZTList;
	}

	@Override
	public int getCount() {
		return upSZTList.size();
	}

	@Override
	public Object getItem(int position) {
		return upSZTList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.activity_unite_phone_szt_item, null);

			viewHolder.unite_img = (ImageView) convertView
					.findViewById(R.id.unite_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resetting first keeps a recycled row from showing the previous entry's image until the
		// new one is displayed.
		viewHolder.unite_img.setImageResource(R.drawable.default_loading);
		MobleOperatorsInfo mobInfo = upSZTList.get(position);
		urlImg = mobInfo.getUrl();
		mImageLoader.DisplayImage(urlImg, viewHolder.unite_img, false);

		return convertView;
	}

	private class ViewHolder {
		private ImageView unite_img;
	}

}
