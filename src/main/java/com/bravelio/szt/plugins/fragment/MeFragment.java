/*
 * Builds the "me" tab, which shows the balance, nickname and avatar from a balance query, plus
 * badges for unread messages, notices and unfinished orders. refresh sends the query, and the
 * shared handler fills the views. It runs on every onCreateView, when a login broadcast arrives,
 * and when the order or settings screen returns. initMsg reads the badge counts from preferences
 * on resume and again whenever a push broadcast arrives. Two receivers are registered at different
 * points and both are removed in onDestroy.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.account.AccountInfoActivity;
import com.bravelio.szt.plugins.activity.account.AccountRecordActivity;
import com.bravelio.szt.plugins.activity.account.AccountSecurityActivity;
import com.bravelio.szt.plugins.activity.account.CardBagActivity;
import com.bravelio.szt.plugins.activity.account.MessagesActivity;
import com.bravelio.szt.plugins.activity.account.OrdersActivity;
import com.bravelio.szt.plugins.base.BaseFragment;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AmountUtils;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.ImageLoadingUtils;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.view.RoundImageView;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MeFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout card_bag_rl, my_order_rl, my_msg_rl,my_account_rl;
	private RelativeLayout my_notice_rl, setup_rl;
	private Button btn_get_auth ;
	private TextView tvbalance;
	private TextView tvusernum;
	private Context mContext;
	private TextView noticeNum;
	private TextView msgNum;
	private ImageView orderRedIcon;
	private ProgressHUD progressDialog = null;
	private RoundImageView head_img;//头像
	/**
	 * Built once in initParams and reused for every avatar load in the response handler.
	 */
	private DisplayImageOptions options;//imageloader配置
	/** 登录成功广播 **/
	private LoginBroadcastReceiver mLoginBroadcastReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Views, listeners and the login receiver are set up only when no saved view exists, but
		// refresh runs on every call so the balance is fetched again even for a reused view.
		View view = getSavedView();
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_me, container, false);
			setSavedView(view);
			findViews(view);
			initParams();
			setListeners();
		}
		refresh();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mContext is first set here; onResume, the push receiver and the handler depend on it,
		// and onResume only runs after this.
		mContext = getActivity();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.bravelio.szt.push.action");
		// The push receiver is registered on every onActivityCreated and removed once in onDestroy
		// through the same context.
		mContext.registerReceiver(receiver, mIntentFilter);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		initMsg();
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals("com.bravelio.szt.push.action")) {
				initMsg();
			}
		}
	};

	/**
	 * Counts of zero or less hide their badge, and a missing preference counts as 0 or false. For
	 * example, sys_msg_num 3 shows "3", while 0 hides the badge.
	 */
	private void initMsg() {
		int msgN = PreferenceUtils
				.getPrefInt(mContext, "sys_msg_num", 0);
		int noticeN = PreferenceUtils.getPrefInt(mContext, "notice_num",
				0);
		boolean unfinishedOrderFlag = PreferenceUtils.getPrefBoolean(mContext,
				"have_unfinished_order", false);
		if (msgN > 0) {
			msgNum.setVisibility(View.VISIBLE);
			msgNum.setText(msgN + "");
		} else {
			msgNum.setVisibility(View.GONE);
		}

		if (noticeN > 0) {
			noticeNum.setVisibility(View.VISIBLE);
			noticeNum.setText(noticeN + "");
		} else {
			noticeNum.setVisibility(View.GONE);
		}

		if (unfinishedOrderFlag) {
			orderRedIcon.setVisibility(View.VISIBLE);
		} else {
			orderRedIcon.setVisibility(View.GONE);
		}

	}

	private void findViews(View view) {
		card_bag_rl = (RelativeLayout) view.findViewById(R.id.card_bag_rl);
		my_order_rl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
		my_msg_rl = (RelativeLayout) view.findViewById(R.id.my_msg_rl);
		my_account_rl = (RelativeLayout) view.findViewById(R.id.my_account_rl);
		my_notice_rl = (RelativeLayout) view.findViewById(R.id.my_notice_rl);
		setup_rl = (RelativeLayout) view.findViewById(R.id.setup_rl);
		tvbalance = (TextView) view.findViewById(R.id.tvbalance);
		tvusernum = (TextView) view.findViewById(R.id.tvusernum);
		btn_get_auth = (Button) view.findViewById(R.id.btn_get_auth);
		noticeNum = (TextView) view.findViewById(R.id.noticeNum);
		msgNum = (TextView) view.findViewById(R.id.msgNum);
		orderRedIcon = (ImageView) view.findViewById(R.id.red_icon);
		head_img = (RoundImageView) view.findViewById(R.id.head_img);
	}

	private void initParams() {
		// Registered only when the layout is first inflated, so a reused view does not register it
		// a second time.
		mLoginBroadcastReceiver = new LoginBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGIN_TAG");
		getActivity().registerReceiver(mLoginBroadcastReceiver, intentFilter);
		
		
		// The default avatar is shown while loading, for an empty URI and on failure. Results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading( R.drawable.touxiang_moren)
		.showImageForEmptyUri(R.drawable.touxiang_moren)
		.showImageOnFail(R.drawable.touxiang_moren).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true).build();
	}

	private class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}

	};

	/**
	 * The reply is handled asynchronously by the handler field; the config is read again first so
	 * the request carries the current phone number and token.
	 */
	private void refresh() {
		RequestBeanUser reqBean = new RequestBeanUser();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		UserControl.newInstance().queryBalance(reqBean, handler);

	}

	private void setListeners() {
		card_bag_rl.setOnClickListener(this);
		my_order_rl.setOnClickListener(this);
		my_msg_rl.setOnClickListener(this);
		my_account_rl.setOnClickListener(this);
		btn_get_auth.setOnClickListener(this);
		setup_rl.setOnClickListener(this);
		my_notice_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_rl:
			
			Intent intentAccout = new Intent(getActivity(),
					AccountInfoActivity.class);
			// Request codes 25 (settings), 23 (orders) and 6 (account security) are matched in
			// onActivityResult.
			startActivityForResult(intentAccout, 25);
			
			break;
		case R.id.btn_get_auth:
			Intent intentAccountRecord = new Intent(getActivity(),
					AccountRecordActivity.class);
			startActivity(intentAccountRecord);
			EventCount.onEvent(mContext, "trade_query_click_event");
			break;
		case R.id.card_bag_rl:

			Intent intentCard = new Intent(getActivity(),
					CardBagActivity.class);
			startActivity(intentCard);

			break;
		case R.id.my_order_rl:
			Intent intentMyOrder = new Intent(getActivity(),
					OrdersActivity.class);
			startActivityForResult(intentMyOrder, 23);

			break;
		case R.id.my_msg_rl:

			Intent intentMyMsg = new Intent(getActivity(),
					MessagesActivity.class);
			// The same MessagesActivity serves both rows; "msg_type" is "1" for messages and "2"
			// for notices.
			intentMyMsg.putExtra("msg_type", "1");
			startActivity(intentMyMsg);

			break;
		case R.id.my_notice_rl:
			Intent intentNotice = new Intent(getActivity(),
					MessagesActivity.class);
			intentNotice.putExtra("msg_type", "2");
			startActivity(intentNotice);
			break;
		case R.id.my_account_rl:
			Intent intentAccount = new Intent(getActivity(),
					AccountSecurityActivity.class);
			startActivityForResult(intentAccount,
					6);

			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 6 with result 6 passes the result and data on to the host activity.
		if (6 == requestCode
				&& 6 == resultCode) {
			getActivity().setResult(resultCode, data);
		}
		
		// Coming back from the orders or settings screen refreshes the balance and profile,
		// whatever the result code.
		if(23 == requestCode){
			refresh();
		}
		
		if(25 == requestCode){
			refresh();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if its registration step ran, as shown by its
		// non-null field.
		if (mLoginBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mLoginBroadcastReceiver);
		}
		if (mContext != null) {
			mContext.unregisterReceiver(receiver);
		}
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(
			getActivity()) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				// The balance, nickname and photo URL are read from the "data" object; optString
				// gives an empty string for any missing key.
				JSONObject objectData = response.optJSONObject("data");
				String balance = objectData.optString("balance");
				String nickname = objectData.optString("nickname");
				String photoUrl = objectData.optString("photoUrl");
				// The balance string is formatted by AmountUtils.changeF2Y before it is shown.
				tvbalance.setText(AmountUtils.changeF2Y(balance));
				if(StringUtil.isNotEmpty(photoUrl)){
					// Adds this fixed query suffix to the photo URL before loading, so the
					// requested address differs from the stored one.
					photoUrl += "?imageView/2/w/200/h/200";
					
					ImageLoadingUtils.getInstance(mContext)
					.getmImageLoader()
					.displayImage(
							photoUrl,
							head_img, options);
				}else{
					head_img.setImageDrawable(getResources()
							.getDrawable(R.drawable.touxiang_moren));
				}
				
				// When the nickname is empty, the stored phone number is shown in its place.
				if (StringUtil.isEmpty(nickname)) {
					AppSaveConfig.readAppConfig();
					tvusernum.setText(AppSaveConfig.phoneNum);
				} else {
					tvusernum.setText(nickname);
				}
			}

		}

		@Override
		protected void onError(JSONObject response) {
			if (response == null) {
				ToastUtil.showShort(getActivity(),
						R.string.toast_server_exceptions);
			}
			super.onError(response);
		}

	};
}
