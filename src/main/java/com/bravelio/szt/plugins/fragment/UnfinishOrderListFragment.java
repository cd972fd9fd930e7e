/*
 * Shows the user's orders as a paged pull-to-refresh list, deletes an order after confirmation,
 * and opens a detail screen chosen by each order's business type. List and delete requests go
 * through UserControl and share one response handler. The handlerTag field, set just before each
 * call (0 for list, 1 for delete), tells that handler how to read the reply, so it is only correct
 * while one request is outstanding. currentPage, totalPages and isLoadMore decide whether a reply
 * appends to or replaces the adapter's rows and whether pull-to-load stays enabled. A receiver
 * registered in onStart reloads page 1 without a progress dialog when a RECHARGE_TAG broadcast
 * arrives.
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

public class UnfinishOrderListFragment extends BaseFragment implements
		PullListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * findViews also assigns this field by id and sets the refresh and item-click listeners
	 * itself.
	 */
	@IocView(id = R.id.lvorders, itemClick = "OrdersListItemClick")
	PullListView ordersListView;
	private ProgressHUD progressDialog = null;
	private MyOrdersListAdapter clientsAdapter;
	private final int DEFAULT_PAGE_SIZE = 10;
	private final int DEFAULT_PAGE_NUMBER = 1;
	private boolean isLoadMore;
	private RechargeBroadcastReceiver mRechargeBroadcastReceiver;
	/**
	 * Action the receiver filters on; any broadcast with it triggers a reload from page 1.
	 */
	public static final String RECHARGE_TAG = "RECHARGE_TAG";
	LinearLayout noData;
	/**
	 * Taken from data.totalPages of the last list reply and compared with currentPage to turn
	 * pull-to-load on or off.
	 */
	private int totalPages;
	/**
	 * One-based page number: onRefresh resets it to 1, onLoadMore adds 1, and a failed load-more
	 * subtracts 1 again.
	 */
	private int currentPage = 1;
	private int handlerTag = 0;

	/**
	 * Sent as the classType parameter of every list request; nothing here changes it from 1.
	 */
	private int classType = 1;

	/**
	 * When true, the handler's onStart shows no progress dialog; only the receiver sets it.
	 */
	private boolean isBroadcastRefresh = false;
	/**
	 * The receiver acts only while this is false; initParams and onRefresh set it back to false.
	 */
	private boolean isRefreshed = false;
	/**
	 * The reply's "success" value, handed to the parent activity together with the orders.
	 */
	private int isUnfinishedOrder;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A saved view is returned as is, so inflating and the first load happen only when no view
		// was saved yet.
		View view = getSavedView();
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_orders, container,
					false);
			setSavedView(view);
			// 注册view
			findViews(view);
			initParams();
		}
		return view;
	}

	private void findViews(View view) {
		ordersListView = (PullListView) view.findViewById(R.id.lvorders);
		ordersListView.setXListViewListener(this);
		ordersListView.setOnItemClickListener(this);
		noData = (LinearLayout) view.findViewById(R.id.noData);
	}

	private void initParams() {
		isRefreshed = false;
		getList();
	}

	// 获取订单列表
	private void getList() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		// Page and row count are sent as strings; on the second page these are "2" and "10".
		reqBean.setlPage(currentPage + "");
		reqBean.setlRows(DEFAULT_PAGE_SIZE + "");
		reqBean.setClassType(classType + "");
		reqBean.setOrderSource("11");
		// Set before the call so the shared handler reads the reply as a list page.
		handlerTag = 0;
		UserControl.newInstance().myOrderList(reqBean, handler);

	}

	private void refreshListView(List<OrderInfo> lmList) {
		// 检测是否有未支付的订单
		if(getActivity()!=null){
		// The host must be an OrdersActivity, and it is told about every list reply, empty ones
		// included.
		OrdersActivity parentActivity = (OrdersActivity) getActivity();
		parentActivity.checkUnfinishedOrder(lmList,isUnfinishedOrder);
		}
		
		if (lmList != null && !lmList.isEmpty()) {
			noData.setVisibility(View.GONE);
			ordersListView.setVisibility(View.VISIBLE);
			// Load-more appends each order; otherwise the first data creates the adapter and later
			// data replaces its rows.
			if (isLoadMore) {
				for (int i = 0; i < lmList.size(); i++) {
					clientsAdapter.addItem(lmList.get(i));
				}
			} else {
				if (clientsAdapter == null) {
					clientsAdapter = new MyOrdersListAdapter(getActivity(),
							lmList, delCallback, 1);
					ordersListView.setAdapter(clientsAdapter);
					ordersListView.setXListViewListener(this);
				} else {
					clientsAdapter.refreshData((lmList));
					ordersListView.stopRefresh();
				}
			}
			// With totalPages 3, after page 3 arrives currentPage equals totalPages, so
			// pull-to-load is turned off.
			if (currentPage < totalPages) {
				ordersListView.setPullLoadEnable(true);
			} else {
				ordersListView.setPullLoadEnable(false);
			}

		} else {
			// A null or empty page shows the empty view only for a first-page load; an empty extra
			// page keeps the rows already shown.
			refreshList();
		}
	}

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
		// 只注册一次，onDestroy 中注销
		if (mRechargeBroadcastReceiver == null) {
			mRechargeBroadcastReceiver = new RechargeBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(RECHARGE_TAG);
			getActivity().registerReceiver(mRechargeBroadcastReceiver,
					intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRechargeBroadcastReceiver != null) {
			// Cleared after unregistering so onStart can register a new receiver later.
			getActivity().unregisterReceiver(mRechargeBroadcastReceiver);
			mRechargeBroadcastReceiver = null;
		}
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		currentPage = 1;
		getList();
		isRefreshed = false;
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		currentPage++;
		// Ends the footer's loading state before the next page is requested.
		ordersListView.stopLoadMore();
		getList();
	}

	private MyOrdersListAdapter.OrderCallbackInterface delCallback = new MyOrdersListAdapter.OrderCallbackInterface() {
		@Override
		public void delete(String onderNo) {
			// Deleting only asks for confirmation here; the request is sent when the dialog's
			// button is pressed.
			showEnsureDialog(onderNo);

		}
	};

	private void showEnsureDialog(final String onderNo) {
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(getActivity(),
				R.style.guideDialog, "小淘提示",
				"是否确定删除该订单",getString(R.string.ensure),
				new TwoButtonTipsDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {

						RequestBeanUser reqBean = new RequestBeanUser();
						AppSaveConfig.readAppConfig();
						reqBean.setmMobile(AppSaveConfig.phoneNum);
						reqBean.setmToken(AppSaveConfig.userToken);
						reqBean.setmOrderNo(onderNo);
						// Marks the coming reply as a delete result for the shared handler.
						handlerTag = 1;
						UserControl.newInstance().deleteOrder(reqBean, handler);
					}
				});
		dialog.show();
	}

	/**
	 * Handles replies to both list and delete requests, choosing the branch by handlerTag at reply
	 * time.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(getActivity()) {
		@Override
		public void onStart() {
			super.onStart();
			// Broadcast-triggered reloads run without a progress dialog.
			if (!isBroadcastRefresh) {
				progressDialog = ProgressHUD.show(getActivity(),
						getString(R.string.progress_loading), true);
			}

		}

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
			// 返回结果处理 不为空
			if (response != null) {
				// 订单列表
				if (handlerTag == 0) {
					Gson gson = new Gson();
					JSONObject objectData = response.optJSONObject("data");
					// optInt gives 0 when "success" is absent.
					isUnfinishedOrder = (response.optInt("success"));
					totalPages = objectData.optInt("totalPages");
					JSONArray array = objectData.optJSONArray("rows");
					// The TypeToken keeps the List<OrderInfo> element type, so Gson builds
					// OrderInfo objects from the rows array.
					List<OrderInfo> orders = gson.fromJson(array.toString(),
							new TypeToken<List<OrderInfo>>() {
							}.getType());
					refreshListView(orders);
				}

				if (handlerTag == 1) {
					ToastUtil.showShort("删除成功");
					// After a successful delete, page 1 is fetched again and replaces the list.
					onRefresh();
				}
			}
		}

		@Override
		protected void onError(JSONObject response) {

			if (handlerTag == 0) {
				if (isLoadMore) {
					// Undoes onLoadMore's increment: if page 2 fails, currentPage goes back to 1
					// and the next pull asks for page 2 again.
					currentPage--;
				}
				// A toast is shown only when there is no error body; refreshList then clears the
				// list for a failed first-page load but keeps rows for a failed load-more.
				if (response == null) {
					ToastUtil.showShort(getActivity(),
							R.string.toast_server_exceptions);
				}
				refreshList();
			}
			if (handlerTag == 1) {
				ToastUtil.showShort("删除失败");

			}
			super.onError(response);
		}
	};
	public static final int TO_ORDER_DETAILS_TYPE_UNFINISH = 2;
	public static final int requestCode = 23;
	public static final int resultCode = 24;

	// 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each if below parses getOrderType as an int and compares it with one business type;
		// transfer, card return and phone-bill orders open their own screens, while card opening,
		// recharge and card update share OrderDetailsActivity with request code 21 and a flag
		// extra.
		OrderInfo odInfo = (OrderInfo) parent.getItemAtPosition(position);
		// 转账
		if (BusiTypeEnum.MOVE_MONEY.getBusiType() == Integer.parseInt(odInfo
				.getOrderType())) {
			Intent intentMove = new Intent(getActivity(),
					OrderDetailsMoveMoneyActivity.class);
			intentMove.putExtra("orderNo", odInfo.getOrderNo());
			startActivity(intentMove);
		}

		// 退卡
		if (BusiTypeEnum.BACK_CARD.getBusiType() == Integer.parseInt(odInfo
				.getOrderType())) {
			Intent intentMove = new Intent(getActivity(),
					OrderDetailsReturnCardActivity.class);
			intentMove.putExtra("orderNo", odInfo.getOrderNo());
			startActivity(intentMove);
		}
		// 开卡
		if (BusiTypeEnum.OPEN_CARD.getBusiType() == Integer.parseInt(odInfo
				.getOrderType())) {
			Intent intent = new Intent(getActivity(),
					OrderDetailsActivity.class);
			intent.putExtra("orderNo", odInfo.getOrderNo());
			intent.putExtra("OPEN_CARD", true);
			startActivityForResult(intent, 21);
		}
		// 充值
		if (BusiTypeEnum.RECHARGE.getBusiType() == Integer.parseInt(odInfo
				.getOrderType())) {
			Intent intent = new Intent(getActivity(),
					OrderDetailsActivity.class);
			intent.putExtra("orderNo", odInfo.getOrderNo());
			startActivityForResult(intent, 21);
		}

		// 修改
		if (BusiTypeEnum.UPDATE_CARD.getBusiType() == Integer.parseInt(odInfo
				.getOrderType())) {
			Intent intent = new Intent(getActivity(),
					OrderDetailsActivity.class);
			intent.putExtra("orderNo", odInfo.getOrderNo());
			intent.putExtra("UPDATE_CARD", true);
			startActivityForResult(intent, 21);
		}
		// 话费充值
		if (BusiTypeEnum.UNICOM_MOBILE_RECHARGE_ORDER.getBusiType() == Integer
				.parseInt(odInfo.getOrderType())) {
			Intent intentPhone = new Intent(getActivity(),
					OrderDetailsRechargePhoneBillActivity.class);
			intentPhone.putExtra("orderNo", odInfo.getOrderNo());
			startActivity(intentPhone);
		}
		// 葡萄网订单
		if (BusiTypeEnum.PT_GOODS.getBusiType() == Integer.parseInt(odInfo
				.getOrderType())) {
			// For this type the external order number is appended as the order_no query parameter
			// of a fixed detail page shown in a web view; an empty number shows an error toast.
			String lifeServiceOrder = odInfo.getOutOrderNo();
			if (StringUtil.isNotEmpty(lifeServiceOrder)) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra(
						"web_url",
						"http://auth.putao.so/order_notify/order_detail.s?order_no="
								+ lifeServiceOrder);
				startActivity(intent);
			} else {
				ToastUtil.showShort("订单异常", getActivity());
			}
		}
	}

	/*
	 * 本地充值成功广播
	 */
	private class RechargeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the old rows and disables pull-to-load before reloading page 1, so stale
			// orders are not shown while the reply is pending.
			if (isRefreshed == false) {
				isRefreshed = true;
				isBroadcastRefresh = true;
				if (clientsAdapter != null) {
					clientsAdapter.clear();
				}
				ordersListView.setPullLoadEnable(false);
				onRefresh();
			}
		}
	}
}
