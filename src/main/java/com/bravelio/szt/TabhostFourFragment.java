/*
 * Builds the settings tab. It finds the rows and the logout button, sets the title, and shows the
 * logout button only when a user token is held. Most rows open a screen with a slide-in animation.
 * The update row starts a background thread with its own Looper; that thread fetches the newest
 * version, compares its code with the installed one, and then shows either an upgrade dialog that
 * starts UpdateService or a toast. The shared state is the token in RentInfo.loginData: the
 * visibility setup and the feedback row read it, and logout clears it.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.plugins.activity.more.AboutMeActivity;
import com.bravelio.szt.update.CheckUpdates;
import com.bravelio.szt.update.UpdateService;
import com.bravelio.szt.update.Version;
import com.bravelio.szt.utils.PreferHelper;

public class TabhostFourFragment extends Fragment {

	/**
	 * Holds the inflated layout. init and Onclick look up their views in it, so both must run
	 * after it is assigned in onCreateView.
	 */
	private View view;
	private Button back_btn, logout_btn;
	private TextView map_txvTitle;
	private RelativeLayout my_guide_rl, my_question_rl, my_updata_rl,
			my_share_rl, my_message_rl, my_aboutme_rl, my_opinion_rl, my_map_rl,
			my_news_rl;
	
	/**
	 * Looper of the most recent update-check thread. It is set from that thread and quit by the
	 * next call to thread(), which lets the old thread's loop return so the thread can end.
	 */
	Looper looper = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters come from the layout file
		// alone and not from the container.
		view = inflater.inflate(R.layout.tabhost_tab_four, null);
		my_guide_rl = (RelativeLayout) view.findViewById(R.id.my_guide_rl);
		my_question_rl = (RelativeLayout) view
				.findViewById(R.id.my_question_rl);
		my_updata_rl = (RelativeLayout) view.findViewById(R.id.my_updata_rl);
		my_share_rl = (RelativeLayout) view.findViewById(R.id.my_share_rl);
		my_message_rl = (RelativeLayout) view.findViewById(R.id.my_message_rl);
		my_aboutme_rl = (RelativeLayout) view.findViewById(R.id.my_aboutme_rl);
		my_opinion_rl = (RelativeLayout) view.findViewById(R.id.my_opinion_rl);
		my_map_rl = (RelativeLayout) view.findViewById(R.id.my_map_rl);
		my_news_rl = (RelativeLayout) view.findViewById(R.id.my_news_rl);
		logout_btn = (Button) view.findViewById(R.id.logout_btn);
		// init and Onclick both use the fields found above, so they must be called after those
		// lookups.
		init();
		Onclick();
		return view;
	}

	// 初始化
	private void init() {
		back_btn = (Button) view.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.INVISIBLE);
		map_txvTitle = (TextView) view.findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.set_title));
		// The token is read only when the view is created, so a login made elsewhere shows the
		// logout button only once this view is built again.
		if (RentInfo.loginData.getUserToken() == null) {
			logout_btn.setVisibility(View.GONE);
		} else {
			logout_btn.setVisibility(View.VISIBLE);
		}
	}

	// 单击事件
	@SuppressWarnings("deprecation")
	private void Onclick() {
		my_guide_rl.setOnClickListener(new View.OnClickListener() { // 操作指南

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								OperatingGuideActivity.class);
						startActivity(intent);
						getActivity()
								.overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
					}
				});
		my_question_rl.setOnClickListener(new View.OnClickListener() { // 常见问题

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ConstantlyQuestionsActivity.class);
						startActivity(intent);
						getActivity()
								.overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
					}
				});
		my_updata_rl.setOnClickListener(new View.OnClickListener() { // 版本更新

					@Override
					public void onClick(View v) {
						thread();
					}
				});
		my_share_rl.setOnClickListener(new View.OnClickListener() { // 产品分享

					@Override
					public void onClick(View v) {

					}
				});
		my_message_rl.setOnClickListener(new View.OnClickListener() { // 推送消息

					@Override
					public void onClick(View v) {

					}
				});
		my_aboutme_rl.setOnClickListener(new View.OnClickListener() { // 关于、帮助

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AboutMeActivity.class);
						startActivity(intent);
						getActivity()
								.overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
					}
				});
		my_opinion_rl.setOnClickListener(new View.OnClickListener() { // 意见反馈

					@Override
					public void onClick(View v) {
						// A held token opens the feedback screen directly; without one the user is
						// sent to log in first.
						if (RentInfo.loginData.getUserToken() != null) {
							Intent intent = new Intent(getActivity(),
									SuggestionActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_left_out);
						} else {
							Intent serverIntent = new Intent(getActivity(),
									LoginActivity.class);
							serverIntent.putExtra("server", "serverIntent2");
							// Request code 2 marks this login request in the fragment's result
							// callback.
							startActivityForResult(serverIntent, 2);
						}

					}
				});
		my_map_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_loc = new Intent(getActivity(),
						LocationOverlayListActivity.class);
				startActivity(intent_loc);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		my_news_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_new = new Intent(getActivity(),
						TrendsNowActivity.class);
				startActivity(intent_new);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		logout_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The in-memory token is cleared first, so later checks in this fragment see the
				// logged-out state. Both stored copies under the key "token" are then removed
				// through PreferHelper's two clear methods.
				RentInfo.loginData.setUserToken(null);
				PreferHelper.clear("token", "token");
				PreferHelper.clearJson("token", "token");
				logout_btn.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	// =========================================版本更新===========================================================
	private void thread() {
		// the looper of the last check ends when a new check starts
		if (looper != null) {
			looper.quit();
		}
		new Thread() {
			public void run() {
				// Looper.prepare gives this background thread a message queue, which the Toast and
				// the dialog created in doUpdate need when they are made off the main thread.
				Looper.prepare();
				looper = Looper.myLooper();

				doUpdate("szt", "com.bravelio.szt",
						"http://mapi.walletvendor.example/app/appVersion/getNewVersion");

				// This call blocks, keeping the thread alive so the toast or dialog can be
				// processed. It returns only after the looper is quit by a later update check.
				Looper.loop();
			}
		}.start();
	}

	private void doUpdate(String appName, String packageName, String serverInfo) {
		// The version lookup runs here on the background thread rather than on the UI thread.
		final Version version = CheckUpdates.getNewVersion(serverInfo);
		System.out.println("version========>" + version);
		// a check that got no answer, or whose answer came after the tab was left, shows nothing
		if (version == null || getActivity() == null) {
			return;
		}

		int versionCode = CheckUpdates.getVersionCode(getActivity(),
				packageName);
		CheckUpdates.getVersionName(getActivity(), packageName);
		// If the installed code is 5 and the server reports 6, the dialog is shown. If the server
		// reports 5 or lower, the "already latest" toast is shown instead.
		if (versionCode < version.getVersionCode()) {
			final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.WARNING_TYPE);
			sweetAlertDialog.setTitleText("软件升级")
			.setContentText(version.getMemo())
			.setCancelText("不,暂不升级")
			.setConfirmText("是,现在升级")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sDialog) {
										sDialog.dismiss();
										Intent updateIntent = new Intent(
												getActivity(), UpdateService.class);
										Bundle bundle = new Bundle();
										// The Version object is passed to UpdateService as a
										// Serializable extra under the key "version".
										bundle.putSerializable("version",
												version);
										updateIntent.putExtras(bundle);
										getActivity().startService(updateIntent);
	
								}
							}).show();
		} else {
			Toast.makeText(getActivity(), "当前已是最新版本",
					1000).show();
		}
	}
}
