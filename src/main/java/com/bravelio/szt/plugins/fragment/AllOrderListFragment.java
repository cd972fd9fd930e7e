/*
 * Loads the user's orders page by page from the server into a pull-to-refresh list, lets the user
 * delete an order after confirming, and opens a detail screen chosen by each order's type. getList
 * builds a request from the stored phone number and token plus the current page, and UserControl
 * sends it to the one shared handler, which also receives delete results. The handlerTag field
 * tells that handler which kind of response is arriving, so it must be set just before each
 * request is sent. List results go through refreshListView, which also passes each batch to the
 * hosting OrdersActivity. A RECHARGE_TAG broadcast reloads the list from page 1.
 */
package com.bravelio.szt.plugins.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.alberio.order.client.emuns.BusiTypeEnum;
import cn.alberio.order.client.model.OrderInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.account.OrderDetailsActivity;
import com.bravelio.szt.plugins.activity.account.OrderDetailsMoveMoneyActivity;
import com.bravelio.szt.plugins.activity.account.OrderDetailsRechargePhoneBillActivity;
import com.bravelio.szt.plugins.activity.account.OrderDetailsReturnCardActivity;
import com.bravelio.szt.plugins.activity.account.OrdersActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.adapter.MyOrdersListAdapter;
import com.bravelio.szt.plugins.base.BaseFragment;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;
import com.bravelio.szt.plugins.view.pulllistview.PullListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllOrderListFragment extends BaseFragment implements PullListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * The list is also looked up by hand in findViews, which sets this fragment as both its pull
	 * listener and its item-click listener.
	 */
	@IocView(id = R.id.lvorders, itemClick = "OrdersListItemClick")
	PullListView ordersListView; // 全部订单
	LinearLayout noData;
	private ProgressHUD progressDialog = null;
	private MyOrdersListAdapter clientsAdapter;

	private boolean isLoadMore;
	private final int DEFAULT_PAGE_SIZE = 10;
	private final int DEFAULT_PAGE_NUMBER = 1;
	/**
	 * 1-based page sent as lPage: reset to DEFAULT_PAGE_NUMBER on refresh, raised by load-more,
	 * and lowered again if a load-more fails.
	 */
	private int currentPage = 1;
	/**
	 * The shared handler reads this when a response arrives, so the value set by the most recent
	 * request decides how the response is treated.
	 */
	private int handlerTag = 0; // 0: order list request, 1: delete request
	/**
	 * Taken from data.totalPages in the last list response and compared with currentPage to decide
	 * whether pull-to-load stays enabled.
	 */
	private int totalPages;

	private int classType = 2;
	/**
	 * Holds the response's "success" int and is passed to the parent activity along with each
	 * list.
	 */
	private int isUnfinishedOrder;// 是否有未完成的订单

	private RechargeBroadcastReceiver mRechargeBroadcastReceiver;
	public static final String RECHARGE_TAG = "RECHARGE_TAG";
	private boolean isBroadcastRefresh = false;
	/**
	 * The receiver acts only while this is false; it sets it to true, and onRefresh clears it once
	 * the request has been sent.
	 */
	private boolean isRefreshed = false; // 是否已经由广播引起过更新，避免出现更新混乱, 标志位

	public static final int requestCode = 0X17;
	public static final int resultCode = 0X18;
	public static final int TO_ORDER_DETAILS_TYPE_ALL = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A saved view from an earlier creation is reused, so findViews, initParams and the first
		// request run only once for that view.
		View view = getSavedView();
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_orders, container, false);
			setSavedView(view);

			findViews(view);
			initParams();
		}
 
		return view;
	};

	private void findViews(final View parent) {
		ordersListView = (PullListView) parent.findViewById(R.id.lvorders);
		ordersListView.setXListViewListener(this);
		ordersListView.setOnItemClickListener(this);

		noData = (LinearLayout) parent.findViewById(R.id.noData);
	}

	private void initParams() {
		isRefreshed = false;
		getList();
	}

	private void getList() {
		RequestBeanUser reqBean = new RequestBeanUser();
		// Called before the static phoneNum and userToken fields are read.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		// Paging values go out as strings, for example currentPage 3 sends lPage "3" with lRows
		// "10".
		reqBean.setlPage(currentPage + "");
		reqBean.setlRows(DEFAULT_PAGE_SIZE + "");
		reqBean.setClassType(classType + "");
		reqBean.setOrderSource("11");
		handlerTag = 0;
		UserControl.newInstance().myOrderList(reqBean, handler);// 订单列表
	}

	/**
	 * The cast requires the host to be an OrdersActivity. A non-empty batch is appended in
	 * load-more mode. Otherwise it either creates the adapter the first time or replaces its data
	 * and stops the refresh animation. Pull-to-load is then enabled only while currentPage <
	 * totalPages: page 2 of 3 enables it, page 3 of 3 disables it.
	 */
	private void refreshListView(List<OrderInfo> lmList) {
		if (getActivity() != null) {
			OrdersActivity parentActivity = (OrdersActivity) getActivity();
			parentActivity.checkUnfinishedOrder(lmList, isUnfinishedOrder);
		}
		if (lmList != null && !lmList.isEmpty()) {
			noData.setVisibility(View.GONE);
			ordersListView.setVisibility(View.VISIBLE);

			if (isLoadMore) {
				for (int i = 0; i < lmList.size(); i++) {
					clientsAdapter.addItem(lmList.get(i));
				}
			} else {
				if (clientsAdapter == null) {
					clientsAdapter = new MyOrdersListAdapter(getActivity(), lmList, delCallback, 0);
					ordersListView.setAdapter(clientsAdapter);
					ordersListView.setXListViewListener(this);
				} else {
					clientsAdapter.refreshData(lmList);
					ordersListView.stopRefresh();
				}
			}

			if (currentPage < totalPages) {
				ordersListView.setPullLoadEnable(true);
			} else {
				ordersListView.setPullLoadEnable(false);
			}
		} else {
			// An empty batch shows the no-data panel only on a refresh; an empty load-more page
			// leaves the existing rows as they are.
			refreshList();
		}
	}

	/**
	 * Used for empty results and list errors. In load-more mode it does nothing, so rows already
	 * shown are kept.
	 */
	private void refreshList() {
		if (!isLoadMore) {
			if (clientsAdapter != null) {
				clientsAdapter.clear();
			}
			noData.setVisibility(View.VISIBLE);
			ordersListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered once while the fragment lives and unregistered in onDestroy.
		if (mRechargeBroadcastReceiver == null) {
			mRechargeBroadcastReceiver = new RechargeBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(RECHARGE_TAG);
			getActivity().registerReceiver(mRechargeBroadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field back to null lets a later onStart register a new receiver.
		if (mRechargeBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mRechargeBroadcastReceiver);
			mRechargeBroadcastReceiver = null;
		}
	}

	/**
	 * On a recharge broadcast it clears the rows, turns off pull-to-load and reloads page 1, with
	 * isBroadcastRefresh keeping the progress dialog hidden.
	 */
	private class RechargeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isRefreshed) {
				isBroadcastRefresh = true;
				isRefreshed = true;
				if (clientsAdapter != null) {
					clientsAdapter.clear();
				}
				ordersListView.setPullLoadEnable(false);
				onRefresh();
			}
		}

	}

	@Override
	public void onRefresh() {
		// A refresh always returns to replace mode and page 1.
		isLoadMore = false;
		currentPage = DEFAULT_PAGE_NUMBER;
		getList();

		// Cleared after the request is sent, so a later broadcast can trigger another reload.
		isRefreshed = false;
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		currentPage++;
		// The page counter is advanced before the request; a failed load-more steps it back.
		ordersListView.stopLoadMore();
		getList();
	}

	/**
	 * Serves both the list request and the delete request, and picks its branch from handlerTag.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(getActivity()) {
		@Override
		public void onStart() {
			super.onStart();
			if (!isBroadcastRefresh) {
				progressDialog = ProgressHUD.show(getActivity(), getString(R.string.progress_loading), true);
			}
		};

		@Override
		public void onFinish() {
			super.onFinish();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				if (handlerTag == 0) {
					Gson gson = new Gson();
					// The rows array under "data" is turned into OrderInfo objects with Gson, and
					// totalPages is read from the same object.
					JSONObject objectData = response.optJSONObject("data");
					isUnfinishedOrder = response.optInt("success");
					totalPages = objectData.optInt("totalPages");
					JSONArray array = objectData.optJSONArray("rows");
					List<OrderInfo> orders = gson.fromJson(array.toString(), new TypeToken<List<OrderInfo>>() {
					}.getType());
					refreshListView(orders);
				}
				if (handlerTag == 1) {
					ToastUtil.showShort("删除成功");
					// After a delete, page 1 is reloaded so the list matches the server.
					onRefresh();
				}

			}
		}

		@Override
		protected void onError(JSONObject response) {
			if (handlerTag == 0) {
				if (response == null) {
					ToastUtil.showShort(getActivity(), R.string.toast_server_exceptions);
				}
				// A failed load-more steps the page back, so the next pull retries the same page:
				// a move from page 2 to 3 that fails returns to 2.
				if (isLoadMore && currentPage > DEFAULT_PAGE_NUMBER) {
					currentPage--;
				}
				refreshList();
			}
			if (handlerTag == 1) {
				ToastUtil.showShort("删除失败");
			}
			super.onError(response);
		}
	};

	/**
	 * The adapter calls this with an order number, and the user is asked to confirm before
	 * anything is sent.
	 */
	private MyOrdersListAdapter.OrderCallbackInterface delCallback = new MyOrdersListAdapter.OrderCallbackInterface() {

		@Override
		public void delete(String onderNo) {
			showEnsureDialog(onderNo);
		}

	};

	/**
	 * Confirming sends the delete with handlerTag 1, and the handler's tag-1 branch then shows the
	 * outcome.
	 */
	private void showEnsureDialog(final String onderNo) {
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(getActivity(), R.style.guideDialog, "小淘提示", "是否确定删除该订单", getString(R.string.ensure), new TwoButtonTipsDialog.BtnCallBack() {
			@Override
			public void buttonEvent() {
				RequestBeanUser reqBean = new RequestBeanUser();
				AppSaveConfig.readAppConfig();
				reqBean.setmMobile(AppSaveConfig.phoneNum);
				reqBean.setmToken(AppSaveConfig.userToken);
				reqBean.setmOrderNo(onderNo);
				handlerTag = 1;
				UserControl.newInstance().deleteOrder(reqBean, handler);
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each branch parses orderType with Integer.parseInt, which throws on non-numeric text.
		// The checks are independent ifs, so a type that matches no BusiTypeEnum value opens
		// nothing.
		OrderInfo odInfo = (OrderInfo) parent.getItemAtPosition(position);
		if (BusiTypeEnum.MOVE_MONEY.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {// 转卡
			Intent intentMove = new Intent(getActivity(), OrderDetailsMoveMoneyActivity.class);
			intentMove.putExtra("orderNo", odInfo.getOrderNo());
			startActivity(intentMove);
		}

		if (BusiTypeEnum.BACK_CARD.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {// 退卡
			Intent intentMove = new Intent(getActivity(), OrderDetailsReturnCardActivity.class);
			intentMove.putExtra("orderNo", odInfo.getOrderNo());
			startActivity(intentMove);
		}

		// Open-card, recharge and update-card orders all open OrderDetailsActivity for result code
		// 21. A boolean extra marks open-card or update-card, and recharge has no extra.
		if (BusiTypeEnum.OPEN_CARD.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {
			Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("orderNo", odInfo.getOrderNo());
			intent.putExtra("OPEN_CARD", true);
			startActivityForResult(intent, 21);
		}

		if (BusiTypeEnum.RECHARGE.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {// 充值
			Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("orderNo", odInfo.getOrderNo());
			startActivityForResult(intent, 21);
		}

		if (BusiTypeEnum.UPDATE_CARD.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {
			Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("orderNo", odInfo.getOrderNo());
			intent.putExtra("UPDATE_CARD", true);
			startActivityForResult(intent, 21);
		}

		if (BusiTypeEnum.UNICOM_MOBILE_RECHARGE_ORDER.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {
			Intent intentPhone = new Intent(getActivity(), OrderDetailsRechargePhoneBillActivity.class);
			intentPhone.putExtra("orderNo", odInfo.getOrderNo());
			startActivity(intentPhone);
		}

		// Goods orders open a web page built from the external order number; an empty number shows
		// an error toast instead.
		if (BusiTypeEnum.PT_GOODS.getBusiType() == Integer.parseInt(odInfo.getOrderType())) {
			String lifeServiceOrder = odInfo.getOutOrderNo();
			if (StringUtil.isNotEmpty(lifeServiceOrder)) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("web_url", "http://auth.putao.so/order_notify/order_detail.s?order_no=" + lifeServiceOrder);
				startActivity(intent);
			} else {
				ToastUtil.showShort("订单异常", getActivity());
			}
		}
	}

}
