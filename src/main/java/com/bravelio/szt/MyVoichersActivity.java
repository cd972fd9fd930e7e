/*
 * Hosts three voucher-list fragments in a FragmentTabHost, each tab showing an icon-only indicator
 * built from a selector drawable. The first tab is selected on creation, and the back button
 * closes the screen with a slide animation.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的抵用劵
 *
 */
public class MyVoichersActivity extends FragmentActivity implements View.OnClickListener {
	private TextView map_txvTitle;
	
	private FragmentTabHost mTabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vouchers);
		init();
		initTabs();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("我的抵用劵");
	}

	/**
	 * 点击后退
	 * 
	 * @param v
	 */
	public void backBtnOnclick(View v) {
		finish();
		// Called after finish so the closing transition uses the push animations.
		overridePendingTransition(com.bravelio.szt.R.anim.push_left_in,
				com.bravelio.szt.R.anim.push_right_out);
	}
	 
	 private void initTabs() {
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			// setup must run before any addTab; it binds the tab host to the support fragment
			// manager and to the realtabcontent container that receives the tab fragments.
			mTabHost.setup(this, getSupportFragmentManager(),
					R.id.realtabcontent);

			buildTab(mTabHost, "tab_one",
					R.drawable.my_voichers_noused_selector,
					com.bravelio.szt.MyVoicherNotUserFragment.class);
			buildTab(mTabHost, "tab_three",
					R.drawable.my_voichers_used_selector,
					com.bravelio.szt.MyVoicherUserFragment.class);
			buildTab(mTabHost, "tab_four",
					R.drawable.my_voichers_expired_selector,
					com.bravelio.szt.MyVoicherOverdueFragment.class);
			// Tab 0 is the MyVoicherNotUserFragment tab.
			mTabHost.setCurrentTab(0);
		}

		private void buildTab(FragmentTabHost tabHost, String tag, int resId,
				Class<?> cls) {
			// Each tab inflates its own indicator; the selector is set as the background so the
			// icon follows the tab's selected state.
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
					R.layout.activity_tabhost_tab, null);
			ImageView img = (ImageView) ll.findViewById(R.id.tabhost_item_img);
			img.setBackgroundResource(resId);
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(ll), cls, null);
		}

	@Override
	public void onClick(View v) {
		
	}

	
}
