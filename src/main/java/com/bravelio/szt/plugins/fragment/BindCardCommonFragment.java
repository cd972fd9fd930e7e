/*
 * Fragment used inside BindCardHomeActivity's NFC flow: it shows a phone NFC image and checks a
 * card when the host reports a tag through onNFCRead. Card I/O runs on a worker thread through
 * PukaCardOperator, which reports back through rechargeHandler messages: 0 for success, 1 for
 * failure, 11 for progress. On success it opens BindCardDetailsActivity with request code 9. A
 * result of 10 from that screen is passed up to the host, which is then finished. BindCard and
 * bindHandler send a bind request built from the card data held in the application object.
 */
package com.bravelio.szt.plugins.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.card.BindCardDetailsActivity;
import com.bravelio.szt.plugins.activity.card.BindCardHomeActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseFragment;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanBindCard;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.card.PukaCardOperator;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;

public class BindCardCommonFragment extends BaseFragment implements BindCardHomeActivity.NFCListener {
	/**
	 * The card number, balance and status for the bind request are read from this application
	 * object.
	 */
	private BaseApplication app;
	private NfcAdapter nfcAdapter;
	private ProgressHUD progressDialog = null;
	private ProgressBar progressbar;

	private PukaCardOperator operater;
	private ImageView imageView_read;
	ImageView nfc_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fetched on every onCreateView, even when a saved view is reused.
		app = (BaseApplication) getActivity().getApplication();
		View view = getSavedView();
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bind_card_common, container, false);
			setSavedView(view);

			findViews(view);
			initParams();
			refresh();
		}

		return view;
	};

	private void findViews(final View parent) {
		nfc_image = (ImageView) parent.findViewById(R.id.nfc_image);
		progressbar = (ProgressBar) parent.findViewById(R.id.progressbar_check_c);
	}

	private void initParams() {
		// A non-empty stored URL is loaded through ImageLoader with the app's configuration;
		// otherwise a built-in drawable is shown.
		if (StringUtil.isNotEmpty(AppSaveConfig.getPhoneNfcImageUrl())) {
			ImageLoaderConfiguration config = AppConfig.getImageLoaderConfiguration(getActivity()).build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			imageLoader.displayImage(AppSaveConfig.getPhoneNfcImageUrl(), nfc_image, AppConfig.getDisplayImageOptions());
		} else {
			nfc_image.setBackgroundResource(R.drawable.shouji);
		}
	}

	private void refresh() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so messages from the card
	 * thread are handled on that thread.
	 */
	private Handler rechargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressbar.setVisibility(View.INVISIBLE);
				LogUtil.printLog("验卡成功", "=====>");
				app.getCardNo();
				app.getOverMoney();
				Intent intent = new Intent(getActivity(), BindCardDetailsActivity.class);
				// Request code 9 is matched in onActivityResult.
				startActivityForResult(intent, 9);
				break;
			case 1:
				progressbar.setProgress(0);
				// A failed check closes the card channel before the toast is shown.
				operater.closeChanel();
				ToastUtil.showShort(getActivity(), R.string.check_card_fail);
				break;
			case 11:
				// msg.obj is a progress step scaled by 10 and capped at 100: step 4 gives 40, and
				// step 12 gives 100.
				int pr = (Integer) msg.obj;
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setMax(100);
				if (pr * 10 < 100) {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(pr * 10);
				} else {
					progressbar.setProgress(100);
				}
				break;
			}
		}
	};

	/**
	 * Card I/O runs on its own thread. NfcF tags go through checkNfcFCardResult, and no message is
	 * sent for them here. Other tags send 0 only if PukaRechargeCheck returns true. A channel that
	 * fails to open, or any exception, sends 1.
	 */
	private void checkCardThread(final Tag tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new operator is made for each tag and replaces the field that the failure
				// branch closes.
				operater = new PukaCardOperator(rechargeHandler, app, tag);
				try {
					if (operater.openChanel()) {
						if (NfcF.get(tag) != null) {
							operater.checkNfcFCardResult(false);
						} else if (operater.PukaRechargeCheck(true)) {
							rechargeHandler.sendEmptyMessage(0);
						}
					} else {
						rechargeHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					rechargeHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BindCardDetailsActivity returning 10 means success, so the result and its data are
		// handed to the host activity, which is then finished.
		if (9 == requestCode && 10 == resultCode) {
			getActivity().setResult(resultCode, data);
			getActivity().finish();
		}
	}

	/**
	 * The card type is always the normal-card value, and the status comes from the application
	 * object as a string.
	 */
	private void BindCard() {
		RequestBeanBindCard reqBean = new RequestBeanBindCard();
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setmCardNo(app.getCardNo());
		reqBean.setmCardMoney(app.getOverMoney());
		reqBean.setmCardType(CardTypeEnum.NORMAL_CARD.getCardType() + "");
		reqBean.setmCardStatus(app.getCardStatus() + "");
		UserControl.newInstance().BindMySzt(reqBean, bindHandler);
	}

	/**
	 * On success it sets result 10, the same code onActivityResult passes up, using the host's own
	 * intent.
	 */
	private SimpleResponseHandler bindHandler = new SimpleResponseHandler(getActivity()) {
		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(getActivity(), getString(R.string.progress_loading), true);
		};

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null) {
				ToastUtil.showShort("绑卡成功", getActivity());
				getActivity().setResult(10, getActivity().getIntent());
				getActivity().finish();
			}
		}

		@Override
		protected void onError(JSONObject response) {
			// A toast is shown only when there is no response body, and then the base class
			// onError runs.
			if (response == null) {
				ToastUtil.showShort(getActivity(), R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};

	@Override
	public void onNFCRead(Tag tag) {
		checkCardThread(tag);
	}

}
