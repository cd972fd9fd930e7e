/*
 * Builds the home tab: a rotating advert strip, an embedded web page, and buttons for card
 * recharge, balance query and exiting the app. Once the view exists, onActivityCreated sends an
 * advert query, and the shared handler fills adList and the advert layout from the reply. Tapping
 * an advert comes back through callback with a position that indexes adList. The recharge and
 * balance buttons both need NFC and a logged-in user. Recharge goes through showSuccessRateDialog,
 * which may warn about the success rate before opening CardRechargeActivity with SZT_TYPE.
 */
package com.bravelio.szt.plugins.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.MainActivity;
import com.bravelio.szt.plugins.activity.account.LoginActivity;
import com.bravelio.szt.plugins.activity.activities.ActivitiesIntroduceActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.activity.card.CardRechargeActivity;
import com.bravelio.szt.plugins.activity.card.QueryOverMoneyActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseFragment;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.model.ADModel;
import com.bravelio.szt.plugins.model.RequestBeanBase;
import com.bravelio.szt.plugins.uitls.webview.JsInterface;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.EventCount;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ad.AdvertisementLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdvertisementLayout.CallBackViewPagerOnclickListener{

	/**
	 * Holds the inflated layout, which is also stored through setSavedView so later onCreateView
	 * calls reuse it instead of inflating again.
	 */
	private View view;
	private ImageView btn_recharge_normal, btn_qurey_card_money;
	private Activity mContext;
	private BaseApplication app;
	private ImageView bt_back;
	private AdvertisementLayout adImg;
	
	
	private WebView gridwebView;
	
	/**
	 * Sent as the "SZT_TYPE" extra to CardRechargeActivity, and set back to the normal card type
	 * on every recharge tap before the dialog can read it.
	 */
	private int SZT_TYPE = CardTypeEnum.NORMAL_CARD.getCardType();//默认普通充值卡
	
	/**
	 * Stays null until an advert reply holds at least one entry; callback checks for null and
	 * empty before indexing it.
	 */
	private List<ADModel> adList;
	/**
	 * Receives the advert query reply; it writes adList and drives adImg, so adImg must already be
	 * found by findViews when the reply arrives.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(mContext){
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
			// A missing or empty "data" array leaves adList as it was and the advert layout
			// untouched.
			JSONArray dataArray = response.optJSONArray("data");
			List<String> imgUrls = new ArrayList<String>();
			if(dataArray != null && dataArray.length() > 0){
				adList = new ArrayList<ADModel>();
				for(int i = 0; i < dataArray.length(); i++){
					ADModel model = new ADModel();
					JSONObject j = dataArray.optJSONObject(i);
					model.setAdvertId(j.optString("advertId"));
					model.setAdvertName(j.optString("advertName"));
					model.setIsTarget(j.optString("isTarget"));
					String advertPicUrl = j.optString("advertPicUrl");
					if (StringUtil.isNotEmpty(advertPicUrl)) {
						model.setAdvertPicUrl(advertPicUrl);
						imgUrls.add(advertPicUrl);
					}
					model.setAdvertTargetUrl(j.optString("advertTargetUrl"));
					// Uses the same test as the picture URL above, so adList and imgUrls grow
					// together and index i in one matches index i in the other. For example, with
					// three entries where the second has no picture, both lists get entries one
					// and three at positions 0 and 1.
					if (StringUtil.isNotEmpty(advertPicUrl)) {
						adList.add(model);
					}
				}
				
				// The carousel only starts when at least one entry has a picture URL.
				if(imgUrls.size() > 0){
					adImg.setListAd(imgUrls);
					adImg.startPlay();
				}
			}
			
			super.onResponse(response);
		}
		
		@Override
		protected void onError(JSONObject response) {
			// The toast only appears when there is no response body at all; a body that carries an
			// error goes straight to the base handler.
			if(response == null){
				ToastUtil.showShort(mContext, R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// When a saved view exists, inflation, view lookup and initParams are skipped and the
		// cached view is returned as is.
		view = getSavedView();
		if (view == null) {
			app = BaseApplication.baseApp;
			view = inflater.inflate(R.layout.fragment_home, container, false);
			setSavedView(view);
			findViews(view);
			initParams();
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The advert query runs on every onActivityCreated, after onCreateView has found adImg for
		// the handler to fill.
		getAdData();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	private void getAdData(){
		RequestBeanBase reqBean = new RequestBeanBase();
		// Reloads the saved config first so phoneNum and userToken hold the latest values before
		// they go into the request.
		AppSaveConfig.readAppConfig();
		reqBean.setmMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		AppControl.newInstance().queryAd(reqBean, handler);
	}
	

	private void findViews(View view) {
		btn_recharge_normal = (ImageView) view
				.findViewById(R.id.btn_recharge_normal);
		btn_qurey_card_money = (ImageView) view
				.findViewById(R.id.btn_qurey_card_money);
		
		bt_back = (ImageView) view.findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		
		adImg = (AdvertisementLayout) view.findViewById(R.id.adImg);
		adImg.setCallBack(this);
		
		btn_recharge_normal.setOnClickListener(this);
		btn_qurey_card_money.setOnClickListener(this);
		
		gridwebView = (WebView) view.findViewById(R.id.gridwebView);
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings setting = gridwebView.getSettings();
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setDefaultTextEncodingName("UTF-8");
		// JavaScript and DOM storage are on so the page can run its scripts and call the bridge
		// added below.
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_NO_CACHE makes the page load from the network each time instead of from the WebView
		// cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		gridwebView.setScrollBarStyle(0);
		JsInterface jsInterface = new JsInterface(getActivity(), gridwebView);
		// Scripts in the loaded page reach the JsInterface object under the name "jsInterface".
		gridwebView.addJavascriptInterface(jsInterface, "jsInterface");
		// Each callback only logs and then returns the default WebChromeClient behaviour.
		gridwebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				Log.i("onCloseWindow", "onCloseWindow");
				super.onCloseWindow(window);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.i("onJsAlert", "onJsAlert");
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				Log.i("onJsBeforeUnload", "onJsBeforeUnload");
				return super.onJsBeforeUnload(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Log.i("onJsConfirm", "onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				Log.i("onJsPrompt", "onJsPrompt");
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			@Deprecated
			public boolean onJsTimeout() {
				Log.i("onJsTimeout", "onJsTimeout");
				return super.onJsTimeout();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});

		gridwebView.loadUrl(BaseURL.HTML5_DEFAULT_URL
				+ "card/jiaoweijqb.html");
	}
	
	
	private void initParams() {
		// Replaces the app reference set just before in onCreateView with this activity's
		// application object.
		app = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public void onClick(View v) {

		if (btn_recharge_normal == v) {
			if (MainActivity.isNfcEnable) {// 手机支持nfc
				// When not logged in, CheckIsLogin opens the login screen and returns false, so
				// this tap is dropped and the user has to tap again after logging in.
				if (CheckIsLogin()) {// 已经登录
					SZT_TYPE = CardTypeEnum.NORMAL_CARD.getCardType();
					showSuccessRateDialog();
				}
			} else {
				ToastUtil.showShort("手机不支持NFC功能", getActivity());
			}
		} else if (btn_qurey_card_money == v) {
			if (MainActivity.isNfcEnable) {// 手机支持nfc
				if (CheckIsLogin()) {// 已经登录
					Intent intentOverMoney = new Intent(mContext,
							QueryOverMoneyActivity.class);
					mContext.startActivity(intentOverMoney);
				}
			} else {
				ToastUtil.showShort("手机不支持NFC功能", getActivity());
			}
		} else if(bt_back == v){
			// The back button exits the whole app through BaseApplication instead of just leaving
			// this fragment.
			BaseApplication.baseApp.exit(getActivity());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 检查登录状态
	 */
	private boolean CheckIsLogin() {
		if (BaseApplication.baseApp.isLogined()) {
			return true;
		} else {
			// Opens LoginActivity in verify mode with startActivity, so no result comes back to
			// this fragment.
			Intent serverIntent = new Intent(getActivity(),
					LoginActivity.class);
			serverIntent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.REQUEST_VERIFY);
			startActivity(serverIntent);

			return false;
		}
	}

	@Override
	public void callback(int position) {
		if(adList != null && adList.size() > 0){
			// position is used as an index into adList, which follows the order of imgUrls given
			// to the carousel.
			ADModel model = adList.get(position);
			String jumpType = model.getIsTarget();
			// "2" opens the target URL in WebViewActivity and "1" opens
			// ActivitiesIntroduceActivity; any other value does nothing.
			if(jumpType.equals("2")){//广告跳转到浏览器
				EventCount.onEvent(mContext, "ad_to_browser_click_event");
				String url = model.getAdvertTargetUrl();
				if(StringUtil.isNotEmpty(url)){
					AppSaveConfig.readAppConfig();
					// String.replace swaps every occurrence of each placeholder with the value
					// read fresh from the saved config.
					if(url.contains("@openId@")){
						url = url.replace("@openId@", AppSaveConfig.openId);
					}
					
					if(url.contains("@token@")){
						url = url.replace("@token@", AppSaveConfig.userToken);
					}
					
					if(url.contains("@phoneNum@")){
						url = url.replace("@phoneNum@", AppSaveConfig.phoneNum);
					}
					Intent intent = new Intent(mContext,WebViewActivity.class);
					intent.putExtra("web_url",url);
					startActivity(intent);
				}
			}else if(jumpType.equals("1")){//广告跳转到app活动页面
				EventCount.onEvent(mContext, "ad_to_app_click_event");
				Intent intent = new Intent(mContext,ActivitiesIntroduceActivity.class);
				mContext.startActivity(intent);
			}
		}
		
	}
	
	private void showSuccessRateDialog(){
		// Rates of 60 and above, and 0, skip the dialog. Otherwise the rate is rounded up to a
		// display bucket: up to 10 shows 10, up to 30 shows 30, and below 60 shows 60. For
		// example, 25 is shown as "30%". A negative rate matches no bucket, so it is shown as 0.
		if(app.getSuccRate() != 0l && app.getSuccRate() < 60){
			long Rate = 0l;
			if(app.getSuccRate() > 0 && app.getSuccRate() <= 10){
				Rate  = 10l;
			}

			if(app.getSuccRate() > 10 && app.getSuccRate() <= 30){
				Rate  = 30l;
			}

			if(app.getSuccRate() > 30 && app.getSuccRate()  < 60){
				Rate  = 60l;
			}

			TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(getActivity(), R.style.guideDialog, "小淘提示", getString(R.string.toast_success_rate, app.getTotalNum(), Rate + "%"), getString(R.string.try_character), getString(R.string.talk_later), new TwoButtonTipsDialog.BtnCallBack() {
				@Override
				public void buttonEvent() {
					// The confirm button starts the same recharge screen as the direct path below,
					// using the card type chosen at tap time.
					Intent intentCard = new Intent(getActivity(), CardRechargeActivity.class);
					intentCard.putExtra("SZT_TYPE", SZT_TYPE);
					getActivity().startActivity(intentCard);
				}
			});
			dialog.show();
		} else {
			Intent intentCard = new Intent(getActivity(), CardRechargeActivity.class);
			intentCard.putExtra("SZT_TYPE", SZT_TYPE);
			getActivity().startActivity(intentCard);
		}
	}
}
