/*
 * Pages through a fixed list of prebuilt guide views, adding a view to the container when it is
 * instantiated and removing it when it is destroyed. Only the last page wires its start button.
 * That button stores isFirstIn as false in first_pref, opens MainActivity and finishes the guide
 * activity.
 */
package com.bravelio.szt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bravelio.szt.MainActivity;
import com.bravelio.szt.R;

import java.util.List;

/**
 * 引导页：每页一个视图，最后一页的“立即体验”记下已看过引导并进入首页
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> views;
	private final Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		// The last page's layout must contain start_btn, or findViewById returns null here.
		if (position == views.size() - 1) {
			view.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
