/*
 * Pager adapter over a fixed list of fragments held by reference. A position indexes the list
 * directly.
 */
package com.bravelio.szt.plugins.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 绑卡页的分页
 */
public class RechargeHomePageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public RechargeHomePageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is attached yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
