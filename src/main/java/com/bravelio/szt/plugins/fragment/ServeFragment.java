/*
 * A list screen of the user's bound cards with a footer button for binding a new card. getList
 * sends the saved phone and token through UserControl.GetMySzt, and handler parses the "data"
 * array with Gson into cards and hands it to the adapter. Row buttons unbind a card, edit its
 * remark or open a management dialog. Unbind and remark go through DoHandler, which reloads the
 * list on success. The list also reloads on pull-to-refresh, on a LOGIN_TAG broadcast, when the
 * bind screen returns result 10 or the money-transfer screen returns result 12, and on view
 * creation while the static isRefresh flag is set.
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
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.activity.card.BindCardHomeActivity;
import com.bravelio.szt.plugins.activity.card.CardMoveMoneyActivity;
import com.bravelio.szt.plugins.adapter.MySZTCardListAdapter;
import com.bravelio.szt.plugins.base.BaseFragment;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.CardManageDialog;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonEditTextDialog;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.RequestBeanBindCard;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.model.SZTCard;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的卡列表
 *
 */
public class ServeFragment extends BaseFragment implements
		View.OnClickListener, PullListView.IXListViewListener {
	/**
	 * Created in initParams and registered on the host Activity. onDestroy unregisters it only if
	 * it was created.
	 */
	private LoginBroadcastReceiver mLoginBroadcastReceiver;

	/**
	 * Static, so it is shared by all instances. onCreateView reloads while it is true, and a
	 * parsed response sets it back to false.
	 */
	public static boolean isRefresh = false;

	// 卡列表
	private List<SZTCard> cards;

	private PullListView lv_cards;
	private Button bindCard;
	private MySZTCardListAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Shared by both handlers: each onStart stores a new dialog, and each onFinish dismisses the
	 * one currently held.
	 */
	private ProgressHUD progressDialog = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取缓存view
		View view = getSavedView();
		// The view is cached by BaseFragment. Only the first call inflates it, binds it and runs
		// initParams, so the receiver and footer are added once.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_serve, container, false);
			// 缓存view到变量
			setSavedView(view);
			findViews(view);
			initParams();
		}
		if (isRefresh) {
			getList();
		}
		return view;
	}

	private void findViews(View parent) {
		lv_cards = (PullListView) parent.findViewById(R.id.lv_cards);
		// Load-more is disabled, so onLoadMore is never needed and stays empty.
		lv_cards.setPullLoadEnable(false);
	}
	
	private void initParams() {
		mLoginBroadcastReceiver = new LoginBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGIN_TAG");
		getActivity().registerReceiver(mLoginBroadcastReceiver, intentFilter);

		mInflater = LayoutInflater.from(getActivity());
		// The footer is added before refreshListView sets the adapter, which is the order older
		// ListView versions require for footer views.
		View view = mInflater.inflate(R.layout.listview_footer_my_card, null);
		lv_cards.addFooterView(view);
		// An empty list creates the adapter and pull listener straight away, so the footer shows
		// before any cards load.
		refreshListView(new ArrayList<SZTCard>());
		getList();
		bindCard = (Button) view.findViewById(R.id.btn_bind_card);
		bindCard.setOnClickListener(this);

	}

	/**
	 * A null list is ignored. The first non-null list creates the adapter and registers this
	 * fragment for pull-to-refresh, and later lists go to refreshData.
	 */
	private void refreshListView(List<SZTCard> lmList) {
		if (lmList != null) {
			if (mAdapter == null) {
				mAdapter = new MySZTCardListAdapter(getActivity(), lmList,
						clickListener);
				lv_cards.setAdapter(mAdapter);
				lv_cards.setXListViewListener(this);

			} else {
				mAdapter.refreshData(lmList);
			}
		}
	}

	/**
	 * Reads the saved config again each time so the request carries the current phone and token.
	 */
	private void getList() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		UserControl.newInstance().GetMySzt(reqBean, handler);
	}
	
	/** 解绑 */
	private void unwrapCard(SZTCard card) {
		// Same credentials as getList plus the card number. The result goes to DoHandler, which
		// reloads the list on success.
		RequestBeanBindCard reqBean = new RequestBeanBindCard();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmCardNo(card.getCardNo());
		UserControl.newInstance().UnwrapMySzt(reqBean, DoHandler);
		EventCount.onEvent(getActivity(), "unbind_card_click_event");
	}

	/** 备注 */
	private void remarkCard(String mRemark, SZTCard card) {
		// Sends the new remark text for one card number, and the reply is handled by DoHandler.
		RequestBeanBindCard reqBean = new RequestBeanBindCard();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmCardNo(card.getCardNo());
		reqBean.setmRemark(mRemark);
		UserControl.newInstance().RemarkMySzt(reqBean, DoHandler);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_card: {// 跳转到绑定
			Intent intent = new Intent(getActivity(), BindCardHomeActivity.class);
			// Request code 9 pairs with result 10 in onActivityResult. Any other result from the
			// bind screen causes no reload.
			startActivityForResult(intent, 9);
			EventCount.onEvent(getActivity(), "add_bind_card_click_event");
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, request 9 with result 10 reloads, while request 9 with result 0 does
		// nothing.
		if (9 == requestCode && 10 == resultCode) {// 刷新
			getList();
		}
		// Request 11 with result 12 reloads the list and also passes the same result and data up
		// to the host Activity.
		if (11 == requestCode && 12 == resultCode) {// 刷新
			getList();
			getActivity().setResult(resultCode, data);
		}
	}

	/**
	 * Handles the card-list reply.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(
			getActivity()) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(getActivity(),
					getString(R.string.progress_loading), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			// Ends the pull-to-refresh indicator after success or error alike.
			lv_cards.stopRefresh();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				if (cards != null) {
					cards.clear();
				}
				// 在这里使用gson
				Gson gson = new Gson();
				// A response without a "data" array is treated as an empty list.
				JSONArray objectData = response.optJSONArray("data");
				// The TypeToken keeps the generic type, so Gson builds a List of SZTCard. For
				// example, a data array of two objects gives two cards.
				cards = gson.fromJson(objectData == null ? "[]" : objectData.toString(),
						new TypeToken<List<SZTCard>>() {
						}.getType());

				refreshListView(cards);
				// The flag is cleared only after a non-null response has been applied, so a failed
				// load leaves it set.
				isRefresh = false;
			}
		}

		@Override
		protected void onError(JSONObject response) {
			// Only a missing response shows the server-exception toast. A non-null error body is
			// left to the base handler.
			if (response == null) {
				ToastUtil.showShort(getActivity(), R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};

	/*** 解绑卡请求和备注 */
	private SimpleResponseHandler DoHandler = new SimpleResponseHandler(
			getActivity()) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(getActivity(),
					getString(R.string.progress_loading), true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		// Handles both unbind and remark replies. Success shows a toast and reloads, so the
		// unbound card disappears or the new remark appears.
		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				ToastUtil.showShort("操作成功", getActivity());
				getList();
			}
		}

		@Override
		protected void onError(JSONObject response) {
			if (response == null) {
				ToastUtil.showShort(getActivity(), R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};

	private void showRemarkDialog(String remark, final SZTCard card) {
		// Opens with the current remark filled in. remarkCard runs only when the callback reports
		// isChange, so confirming unchanged text sends nothing.
		TwoButtonEditTextDialog dialog = new TwoButtonEditTextDialog(
				getActivity(), R.style.guideDialog,
				0, getString(R.string.hint_remark),
				remark, getString(R.string.ensure),
				new TwoButtonEditTextDialog.BtnCallBack() {
					@Override
					public void buttonRemarkEvent(String editText,
							boolean isChange) {
						if (isChange) {
							// 执行更改
							remarkCard(editText, card);
						}
					}
				});
		dialog.show();
	}

	
	private void showEnsureDialog(final SZTCard card) {
		// On confirm, the chosen card goes Serializable under "MOVE_CARD" to CardMoveMoneyActivity
		// with request code 11, which pairs with result 12 in onActivityResult.
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(getActivity(),
				R.style.guideDialog, "小淘提示 ",
				getString(R.string.tips_text_card_money_remove), getString(R.string.go_on), new
				TwoButtonTipsDialog.BtnCallBack() {

					@Override
					public void buttonEvent() {
						// 跳转到圈存圈提
						Intent intent = new Intent(getActivity(),
								CardMoveMoneyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("MOVE_CARD", card);
						intent.putExtras(bundle);
						startActivityForResult(intent, 11);
					}
				}, new TwoButtonTipsDialog.BtnCancle() {
					// 没有动作
					@Override
					public void buttonEvent() {
					}
				});
		dialog.show();
	}

	private void showManagerDialog(final SZTCard card) {
		CardManageDialog dialog = new CardManageDialog(getActivity(),
				R.style.guideDialog, card.getCardType(), new CardManageDialog.BtnCallBack(){
					@Override
					public void buttonEvent(View view) {
						// Moving money needs MainActivity.isNfcEnable; without NFC only a toast
						// appears. Card return only shows a toast and sends no request.
						if(view.getId() == R.id.card_out_money){//圈存
							if (MainActivity.isNfcEnable) {
								// 提示
								showEnsureDialog(card);
							} else {
								ToastUtil.showShort("手机不支持NFC功能", getActivity());
							}

						}
						if(view.getId() == R.id.card_retreat){//退卡
							ToastUtil.showShort("请到附近的营业厅办理退卡", getActivity());
						}
					}
				});
		dialog.show();
	}

	/**
	 * position indexes cards, so cards must match the list the adapter shows. Each id is checked
	 * on its own, and a view id matching none does nothing.
	 */
	MySZTCardListAdapter.ClickListener clickListener = new MySZTCardListAdapter.ClickListener() {
		@Override
		public void onClicked(final int position, View view) {
			if (view.getId() == R.id.unwrap) {// 解绑
				final SZTCard card = cards.get(position);
				showEnsureUnwrapCardDialog(card);
			}
			if (view.getId() == R.id.remark) {// 备注
				final SZTCard card = cards.get(position);
				showRemarkDialog(card.getRemark(), card);
			}
			
			if (view.getId() == R.id.card_manage) {//卡管理
				final SZTCard card = cards.get(position);
				showManagerDialog(card);
			
			}

		}
	};

	@Override
	public void onRefresh() {
		getList();
	}

	@Override
	public void onLoadMore() {// 不设置上拉加载
	}

	/**
	 * Unregisters from the host Activity because the receiver was registered there. The null check
	 * covers a fragment whose view was never created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoginBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mLoginBroadcastReceiver);
		}
	}

	//登陆了跟新列表
	private class LoginBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast with the LOGIN_TAG action reloads the list with the credentials that were
		 * just saved.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			getList();
		}
	}
	
	/**
	 * unwrapCard runs only after the user confirms the prompt.
	 */
	private void showEnsureUnwrapCardDialog(final SZTCard card) {
		TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(getActivity(),
				R.style.guideDialog, "小淘提示", " 是否确定解绑？", getString(R.string.ensure), new
				TwoButtonTipsDialog.BtnCallBack() {
					@Override
					public void buttonEvent() {
						unwrapCard(card);
					}
				});
		dialog.show();
	}
	
	
}
