/*
 * Shows a swipeable intro. Each drawable in imageViewResourceId becomes a full-screen page, and a
 * separately inflated layout is added as the last page. The dot images inside viewpager_ll show
 * the current page. onPageSelected stores the position in currentId and calls setPoint, which
 * repaints every dot.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravelio.szt.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideAppActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private List<View> listViews;
	private ViewPagerAdapter adapter;
	private ImageView[] point;
	
	/**
	 * Two image pages plus the last layout make three pages. The number of dots comes from the
	 * children of viewpager_ll, not from this array, so the dot indexes match the pages only when
	 * the layout has three of them.
	 */
	private int[] imageViewResourceId = new int[]{R.drawable.yindao_1 , R.drawable.yindao_2};
	/**
	 * A zero-based page index. It starts at 0 so the first dot is focused before any swipe.
	 */
	private int currentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guideapp_start);
		initView();
		setPoint();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.vp);
		listViews = new ArrayList<View>();

		// The inflater is used only for the last page, which is a layout rather than a drawable.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < imageViewResourceId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageViewResourceId[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			listViews.add(imageView);
		}

		// 最后一页为单独的布局
		View view = inflater.inflate(R.layout.activity_guideapp_last, null);
		listViews.add(view);

		adapter = new ViewPagerAdapter(listViews, this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
	}

	/**
	 * Paints the dots with currentId's focused: from onCreate, and again on each page change.
	 */
	private void setPoint() {
		LinearLayout viewpager_ll = (LinearLayout) findViewById(R.id.viewpager_ll);
		// Each child of viewpager_ll is cast to ImageView, so the container must hold only
		// ImageViews.
		point = new ImageView[viewpager_ll.getChildCount()];
		for (int i = 0; i < point.length; i++) {
			if (currentId == i) {
				point[i] = (ImageView) viewpager_ll.getChildAt(i);
				point[i].setImageResource(R.drawable.point_focus);
			} else {
				point[i] = (ImageView) viewpager_ll.getChildAt(i);
				point[i].setImageResource(R.drawable.point_normal);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// For example, swiping to the last page gives position 2, and setPoint then focuses the
		// third dot.
		currentId = position;
		setPoint();
	}
}
