/*
 * Shows the account tab. On creation it binds the views, displays the stored loginId, shows a
 * waiting dialog and sends an account request through SztTunnel. The request carries the user
 * token and an empty payload. The callback parses a Response<AccountData>, copies the balance,
 * points, card count and coupon count into fields, and posts message 1 or 2 to the handler, which
 * fills the text views or toasts the server message. The zhu_xiao row starts a card check on a
 * worker thread; CheckAndReadSWP's result becomes message 3 or 4, and each of those closes the
 * shared waiting dialog and shows an alert.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.bean.AccountData;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SEInterfaceInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.PreferHelper;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.view.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabhostThreeFragment extends Fragment {

	/**
	 * Evaluated once when the class loads; getImg looks for headphoto.png inside this directory.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/head/";
	private Button back_btn;
	private TextView map_txvTitle, xiaoyu_money_textView,
			xiaoyu_integral_textView, my_szt_textView, my_lottery_textView,
			userNum_textView;
	private RelativeLayout setup_rl, my_recharge_rl, zhu_xiao,
			my_shoppingcar_rl, my_order_rl, my_shoppingcard_rl, my_account_rl,
			my_pay_rl, my_szt_rl, my_lottery_rl;
	private RoundImageView head_img;
	View view;
	/**
	 * One waiting dialog is shared by the account request and the card check. The request callback
	 * closes it directly, while the card path closes it in handler cases 3 and 4.
	 */
	private WeightUtil.HoldingDialog mHoldingDialog;
	/** 返回的消息 */
	private String msgStr;
	/** 小鱼余额 */
	private int yBalance, point, sztCount, couponCount;
	private String json;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tabhost_tab_three, null);
		init();
		Onclick();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 初始化
	private void init() {
		back_btn = (Button) view.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.INVISIBLE);
		map_txvTitle = (TextView) view.findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.xiaoyu_account));
		setup_rl = (RelativeLayout) view.findViewById(R.id.setup_rl);
		my_recharge_rl = (RelativeLayout) view
				.findViewById(R.id.my_recharge_rl);
		zhu_xiao = (RelativeLayout) view.findViewById(R.id.zhu_xiao);
		my_shoppingcar_rl = (RelativeLayout) view
				.findViewById(R.id.my_shoppingcar_rl);
		my_order_rl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
		my_shoppingcard_rl = (RelativeLayout) view
				.findViewById(R.id.my_shoppingcard_rl);
		my_account_rl = (RelativeLayout) view.findViewById(R.id.my_account_rl);
		head_img = (RoundImageView) view.findViewById(R.id.head_img);
		my_pay_rl = (RelativeLayout) view.findViewById(R.id.my_pay_rl);
		my_szt_rl = (RelativeLayout) view.findViewById(R.id.my_szt_rl);
		my_lottery_rl = (RelativeLayout) view.findViewById(R.id.my_lottery_rl);
		xiaoyu_money_textView = (TextView) view
				.findViewById(R.id.xiaoyu_money_textView);
		xiaoyu_integral_textView = (TextView) view
				.findViewById(R.id.xiaoyu_integral_textView);
		my_szt_textView = (TextView) view.findViewById(R.id.my_szt_textView);
		my_lottery_textView = (TextView) view
				.findViewById(R.id.my_lottery_textView);
		userNum_textView = (TextView) view.findViewById(R.id.userNum_textView);
		// readJson may return null, and then the loginId text is left as laid out. If "data" or
		// "loginId" is missing, the JSONException is caught and the text is also left unchanged.
		JSONObject jsons = PreferHelper.readJson("customerszt", "customerszt");
		if (jsons != null) {
			try {
				JSONObject addressJSON = jsons.getJSONObject("data");
				userNum_textView.setText(addressJSON.getString("loginId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The dialog is shown before the request is sent and is closed first thing in _pcb,
		// whatever the outcome.
		mHoldingDialog = new WeightUtil.HoldingDialog(getActivity(), "请稍候");
		mHoldingDialog.showProgress();
		Map<String, Object> data = new HashMap<String, Object>();
		VoicherStruct sJson = new VoicherStruct();
		// The request carries an empty action string, the current token (null when logged out) and
		// an empty data map, serialized by Gson into the json field.
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		// The call returns at once; the outcome arrives later through _pcb.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_ACCOUNT, json, _pcb);
	}

	/** Service访问回调 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// Cancelling before any checks means a failed or null response still closes the
			// dialog, but nothing else is shown in those cases.
			mHoldingDialog.cancelProgress();
			// A transport result of 0 with a body is required before parsing. Within the body,
			// status 0 means success, and any other status posts message 2 to toast msgStr.
			if (result == 0 && response != null) {
				Response<AccountData> res;
				Gson gson = new Gson();
				res = gson.fromJson(response,
						new TypeToken<Response<AccountData>>() {
						}.getType());
				// When the server message is null, nothing is posted, so the fields and views stay
				// unchanged even if the status is 0.
				if (res.getMsg() != null) {
					msgStr = res.getMsg();

					if (res.getStatus() == 0) {
						yBalance = res.getData().getBalance();
						point = res.getData().getPoint();
						sztCount = res.getData().getSztCount();
						couponCount = res.getData().getCouponCount();
						// Posting through the handler moves the view updates onto the handler's
						// thread, with the values already stored in fields.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}
	};

	/**
	 * The Handler binds to the Looper of the thread that constructs the fragment, and every
	 * message is handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// For example, balance 25, points 3, 1 card and 0 coupons display as "¥25", "3",
				// "共1张" and "共0张".
				xiaoyu_money_textView.setText("¥" + yBalance);
				xiaoyu_integral_textView.setText("" + point);
				my_szt_textView.setText("共" + sztCount + "张");
				my_lottery_textView.setText("共" + couponCount + "张");
				break;
			case 2:
				ToastUtil.showMsg(getActivity(), msgStr);
				break;
			// Cases 3 and 4 come only from CheckSWPTheard's worker thread, and each closes the
			// dialog that CheckSWPTheard showed.
			case 3:
				mHoldingDialog.cancelProgress();
				showAboundAlert();
				break;
			case 4:
				mHoldingDialog.cancelProgress();
				showTipAlert();
				break;
			default:
				break;
			}
		}
	};

	/** 提示alert */
	private void showTipAlert() {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.NORMAL_TYPE);
		sweetAlertDialog
				.setTitleText("小鱼支付")
				.setContentText("很抱歉，未检测到您的手机装有NFC手机深圳通卡片。")
				.setConfirmText("确定")
				.showCancelButton(false)
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).show();
	}

	private void getImg() {
		// FileUtil.isExist is called on the head directory before the photo is decoded.
		FileUtil.isExist(PATH);
		Bitmap bm = BitmapFactory.decodeFile(PATH + "headphoto.png");
		// decodeFile returns null when the file is missing or cannot be decoded, and in that case
		// the default avatar drawable is used.
		if (bm == null) {
			head_img.setImageDrawable(getResources().getDrawable(
					R.drawable.touxiang_moren));
		} else {
			head_img.setImageBitmap(bm);
		}
	}

	// ==========深圳通===========================================================
	/** 检查手机支持并读卡 */
	private void CheckSWPTheard() {
		// The dialog is shown on the calling thread before the worker starts, and the handler
		// closes it once message 3 or 4 arrives.
		mHoldingDialog.showProgress();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// Any nonzero result (-2 for no session, -3 for an exception, or a nonzero read
				// result) gives message 4, the no-card alert; only 0 gives message 3, the
				// visit-a-service-hall alert.
				if (0 != TabhostThreeFragment.this.CheckAndReadSWP())
					msg.what = 4;
				else
					msg.what = 3;

				handler.sendMessage(msg);
			}
		}.start();
	}

	/** 检查深圳通卡片 */
	public int CheckAndReadSWP() {
		/** 有深圳通控制对象 */
		System.out.println("SeInterface.session====================>"
				+ SEInterfaceInfo.getSession());
		int Result;
		// Without a session the card is not touched and -2 is returned.
		if (SEInterfaceInfo.getSession() != null) {
			try {
				// The operator is stored in the static SZTCardOperator.g_SztOperator, so it
				// replaces any earlier instance held there.
				SZTCardOperator.g_SztOperator = new SZTCardOperator(
						SeInterface.session);
				Result = SZTCardOperator.g_SztOperator.OfflineReadWithSN(17);
			} catch (Exception e) {
				System.out.println("OfflineReadWithSN fail");
				// Any exception from creating the operator or from the read is reduced to -3, so
				// the caller cannot tell the two apart.
				Result = -3;
			}
		} else
			Result = -2;

		return Result;
	}

	/** 显示Alert */

	private void showAboundAlert() {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.NORMAL_TYPE);
		sweetAlertDialog
				.setTitleText("小鱼支付")
				.setContentText("请至附近的营业厅办理，给您带来的不便，敬请谅解。")
				.setConfirmText("确定")
				.showCancelButton(false)
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).show();
	}

	// 单击事件
	private void Onclick() {
		// This row starts the card check rather than opening a screen.
		zhu_xiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckSWPTheard();
			}
		});
		setup_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SetUpActivity.class));
			}
		});
		my_recharge_rl.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyOrderActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		my_pay_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RechargeBillActivity.class);
				startActivity(intent);
			}
		});
		my_szt_rl.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MySZTActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		my_lottery_rl.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyVoichersActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		my_shoppingcard_rl.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PhotoChoiceActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		my_shoppingcar_rl.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(getActivity(), ShoppingCartActivity.class);
				startActivity(intent2);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		my_account_rl.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent4 = new Intent(getActivity(), AccountSafetyActivity.class);
				startActivity(intent4);
				getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
	}
}
