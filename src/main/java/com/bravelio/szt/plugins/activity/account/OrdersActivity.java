/*
 * Hosts the order list screen and switches between an all-orders fragment and an unfinished-orders
 * fragment in one container by using the back stack. init adds the all-orders fragment as the
 * first back-stack entry. The radio group then either adds the unfinished-orders fragment on top
 * or pops the latest entry. Leaving by the back button or the back key returns resultCode with the
 * starting intent. checkUnfinishedOrder stores whether unfinished orders exist in a preference and
 * announces the change by broadcast.
 */
package com.bravelio.szt.plugins.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.alberio.order.client.model.OrderInfo;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.fragment.AllOrderListFragment;
import com.bravelio.szt.plugins.fragment.UnfinishOrderListFragment;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.List;

public class OrdersActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String RECHARGE_TAG = "RECHARGE_TAG";
	/**
	 * Request and result codes shared with callers; both exits in this class return resultCode.
	 */
	public static final int requestCode = 23;
	public static final int resultCode = 24;

	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(id = R.id.radioGroup)
	RadioGroup group;
	@IocView(id = R.id.radio1)
	RadioButton radio1;
	@IocView(id = R.id.radio0)
	RadioButton radio0;

	private FragmentManager mFragmentManager;
	private AllOrderListFragment allOrderListFragment;
	private UnfinishOrderListFragment unfinishOrderListFragment;

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleTextRight, click = "ClassClick")
	TextView TitleTextRight;
	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_my_orders);

		init();

		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	@SuppressLint({"Recycle", "CommitTransaction" })
	private void init() {
		TitleText.setText(R.string.my_orders);

		allOrderListFragment = new AllOrderListFragment();
		unfinishOrderListFragment = new UnfinishOrderListFragment();

		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		// The fragment is added rather than replaced, so fragments added later are drawn over it
		// and popping them reveals it again.
		mFragmentTransaction.add(R.id.pager_contain, allOrderListFragment);
		mFragmentTransaction.addToBackStack(null);

		// commitAllowingStateLoss lets the commit proceed even after the state has been saved, at
		// the cost of the change being lost on restore.
		mFragmentTransaction.commitAllowingStateLoss();

		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		FragmentTransaction mFragmentTransaction;

		switch (checkId) {
			case R.id.radio0:
				// Undoes the most recent back-stack transaction; after radio1 was chosen, this
				// removes the unfinished-orders fragment and shows the all-orders fragment beneath
				// it.
				mFragmentManager.popBackStack();

				break;
			case R.id.radio1:
				mFragmentTransaction = mFragmentManager.beginTransaction();
				// Each selection of radio1 adds the same fragment instance on top of the container
				// and records it on the back stack.
				mFragmentTransaction.add(R.id.pager_contain, unfinishOrderListFragment);
				mFragmentTransaction.addToBackStack(null);

				mFragmentTransaction.commitAllowingStateLoss();

				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void BackClick(View v) {
		setResult(resultCode, getIntent());
		finish();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key also returns resultCode, and the event is still passed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(resultCode, getIntent());
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	// 判断是否有未完成订单
	public void checkUnfinishedOrder(List<OrderInfo> lmList, int isUnfinishedOrder) {

		// A null or empty list always stores false; when orders are present, flag 0 stores false
		// and flag 1 stores true, while any other flag writes nothing and sends no broadcast. Each
		// write is followed by the same broadcast so receivers learn of the change.
		if (lmList != null && !lmList.isEmpty()) {
			if (isUnfinishedOrder == 0) {// 没有未完成订单

				PreferenceUtils.setPrefBoolean(this, "have_unfinished_order", false);
				this.sendBroadcast(new Intent("com.bravelio.szt.push.action"));
			} else if (isUnfinishedOrder == 1) {// 有未完成订单

				PreferenceUtils.setPrefBoolean(this, "have_unfinished_order", true);
				this.sendBroadcast(new Intent("com.bravelio.szt.push.action"));
			}
		} else {

			PreferenceUtils.setPrefBoolean(this, "have_unfinished_order", false);
			this.sendBroadcast(new Intent("com.bravelio.szt.push.action"));
		}
	}

}
