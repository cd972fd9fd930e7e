/*
 * Shows the account's recharge records from the server as a paged pull-to-refresh list. getList
 * builds a request from the saved phone number, token and currentPage, and the shared handler
 * turns the reply's data.rows into AccountRecord objects for refreshListView. The isLoadMore flag,
 * set by onRefresh or onLoadMore before each request, decides whether new rows replace the list or
 * are appended. currentPage and the reply's totalPages decide whether pull-up loading stays
 * enabled.
 */
package com.bravelio.szt.plugins.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.AccountRecordListAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.AccountRecord;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;
import com.bravelio.szt.plugins.view.pulllistview.PullListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额充值记录
 */
public class AccountRecordActivity extends BaseActivity implements PullListView.IXListViewListener {

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(id = R.id.noData)
	LinearLayout noData;
	@IocView(id = R.id.lv_account_record)
	PullListView lvAccountRecord;
	private AccountRecordListAdapter mAdapter;

	/**
	 * Set from each successful reply and compared with currentPage to switch pull-up loading on or
	 * off.
	 */
	private int totalPages;// 分页总页数
	private final int DEFAULT_PAGE_SIZE = 10;// 默认每页条数
	private final int DEFAULT_PAGE_NUMBER = 1;// 默认请求第几页
	private int currentPage = 1;// 分页当前页

	private ProgressHUD progressDialog = null;
	/**
	 * True while the latest request came from onLoadMore; refreshListView, refreshList and onError
	 * all branch on it.
	 */
	private boolean isLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_account_transaction_record);
		init();
	}

	private void init() {
		TitleText.setText(R.string.account_record);

		getList();
	}

	private void getList() {
		RequestBeanUser reqBean = new RequestBeanUser();
		// Reloads the saved phone number and token into AppSaveConfig's static fields before they
		// are read.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setlPage(currentPage + "");
		reqBean.setlRows("10");
		UserControl.newInstance().AccountRecordList(reqBean, handler);
	}

	/**
	 * A null or empty page goes to refreshList instead. The adapter and the refresh/load-more
	 * listener are only attached on the first non-empty reply, so the pull gestures start working
	 * from then on.
	 */
	private void refreshListView(final List<AccountRecord> lmList) {
		if (null == lmList || lmList.isEmpty()) {
			refreshList();
			return;
		}
		noData.setVisibility(View.GONE);
		lvAccountRecord.setVisibility(View.VISIBLE);
		if (isLoadMore) {
			for (int i = 0; i < lmList.size(); i++) {
				mAdapter.addItem(lmList.get(i));
			}
		} else {
			if (null == mAdapter) {
				mAdapter = new AccountRecordListAdapter(this, lmList);
				lvAccountRecord.setAdapter(mAdapter);
				lvAccountRecord.setXListViewListener(this);
			} else {
				mAdapter.refreshData(lmList);
				lvAccountRecord.stopRefresh();
			}
		}
		// Example: with totalPages 3, page 2 gives 2 < 3 and pull-up stays on; page 3 turns it
		// off.
		if (this.currentPage < this.totalPages) {
			this.lvAccountRecord.setPullLoadEnable(true);
		} else
			this.lvAccountRecord.setPullLoadEnable(false);
	}

	/**
	 * Only a refresh empties the list and shows the no-data view; an empty extra page during
	 * load-more leaves the rows already shown.
	 */
	private void refreshList() {
		if (!isLoadMore) {
			if (null != mAdapter)
				mAdapter.clear();
			noData.setVisibility(View.VISIBLE);
			lvAccountRecord.setVisibility(View.GONE);
		}
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(AccountRecordActivity.this, getString(R.string.progress_loading), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		@Override
		protected void onResponse(JSONObject object) {
			super.onResponse(object);

			if (object != null) {// 为空的话，会抛出空指针异常
				Gson gson = new Gson();
				final JSONObject o = object.optJSONObject("data");
				// optInt returns 0 when totalPages is missing, so currentPage is never below it
				// and pull-up loading is turned off.
				totalPages = o.optInt("totalPages");
				final JSONArray array = o.optJSONArray("rows");
				final List<AccountRecord> record = gson.fromJson(array.toString(), new TypeToken<List<AccountRecord>>() {
				}.getType());
				refreshListView(record);
			}
		}

		@Override
		protected void onError(JSONObject object) {
			if (object == null) {
				ToastUtil.showShort(AccountRecordActivity.this, R.string.toast_server_exceptions);
			}
			// Undoes the increment made in onLoadMore, so the next pull-up asks for the same page
			// again.
			if (isLoadMore) {
				currentPage--;
			}
			refreshList();
			super.onError(object);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		finish();
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		// A refresh always restarts from the first page, and its result replaces the adapter's
		// data.
		currentPage = 1;
		getList();
	}

	/**
	 * The page number advances before the request and is rolled back if it fails.
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		currentPage++;
		// The footer is closed at once, before the request finishes.
		lvAccountRecord.stopLoadMore();
		getList();

	}
}
