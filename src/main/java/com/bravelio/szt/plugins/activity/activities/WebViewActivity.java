/*
 * Hosts an LJWebView that loads the URL from the "web_url" extra, after swapping placeholders for
 * the stored user's values. Every link the page follows is loaded back into the same view, except
 * links containing "laidian.scan_qrcode", which start the QR scanner. The scanned text goes back
 * to the page through a javascript call. When the page asks for a file, the chooser's result is
 * returned through the saved upload callback. A Handler sets the title when a page finishes
 * loading. The activity registers with BaseApplication so that BackClick can use exitWeb.
 */
package com.bravelio.szt.plugins.activity.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.view.LJWebView;
import com.bravelio.szt.plugins.view.ioc.IocView;
import com.bravelio.szt.plugins.zxing.activity.CaptureActivity;

import org.json.JSONObject;

/**
 * webview 加载页面
 */
public class WebViewActivity extends BaseActivity {

	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;

	@IocView(id = R.id.TitleText)
	TextView TitleText;

	private String url;

	private Activity mContext;

	private LJWebView mLJWebView = null;

	/**
	 * Request code for the file chooser; it shares the value 1 with PAGE_FINISH, but one is a
	 * request code and the other a Handler message code, so they never meet.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final int PAGE_FINISH = 1;
	/**
	 * Holds the page's pending upload callback between onOpenFile and onActivityResult; it is
	 * cleared once a value has been delivered.
	 */
	public ValueCallback<Uri> mUploadMessage;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_webview);
		mContext = this;
		url = getIntent().getStringExtra("web_url");
		// Without a URL the activity closes before any setup, so the web view and handler are
		// never created.
		if (StringUtil.isEmpty(url)) {
			finish();
			return;
		}
		// Reloads the stored openId, token and phone number so the substitutions below use current
		// values; String.replace swaps every occurrence, e.g. "a=@token@&b=@token@" gets the token
		// twice.
		AppSaveConfig.readAppConfig();
		if (url.contains("@openId@")) {
			url = url.replace("@openId@", AppSaveConfig.openId);
		}
		if (url.contains("@token@")) {
			url = url.replace("@token@", AppSaveConfig.userToken);
		}
		if (url.contains("@phoneNum@")) {
			url = url.replace("@phoneNum@", AppSaveConfig.phoneNum);
		}

		BaseApplication.baseApp.addWebActivity(this);
		initWebView();
		// The handler is created after loadUrl has been called, which is safe because
		// onPageFinished runs on the main thread and so cannot arrive before onCreate returns.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case PAGE_FINISH:
						// The title comes from the title field kept by LJWebView.
						TitleText.setText(mLJWebView.title);
						break;
					}
				}
				super.handleMessage(msg);
			};
		};
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mLJWebView = (LJWebView) findViewById(R.id.web);
		mLJWebView.setProgressStyle(LJWebView.Horizontal);
		mLJWebView.setBarHeight(8);
		mLJWebView.setClickable(true);

		mLJWebView.setUseWideViewPort(true);
		mLJWebView.setSupportZoom(true);
		mLJWebView.setBuiltInZoomControls(false);
		mLJWebView.setJavaScriptEnabled(true);
		mLJWebView.setDomStorageEnabled(true);
		mLJWebView.SetFileListener(new listener());
		mLJWebView.setAllowFileAccess(true);
		mLJWebView.setJavaScriptCanOpenWindowsAutomatically(true);
		mLJWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes this activity to page scripts as "jsInterface"; only closePage carries
		// @JavascriptInterface, so that is the only method a page can call.
		mLJWebView.getWeb().addJavascriptInterface(this, "jsInterface");

		mLJWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				ToastUtil.showNoNetWork(WebViewActivity.this);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			// 防止网页跳转其他网页
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.contains("laidian.scan_qrcode")){
					Intent intentCapture=new Intent(mContext,
							CaptureActivity.class);
					startActivityForResult(intentCapture, 49);
				}else{
					openOutNetActivity(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				
				handler.sendEmptyMessage(PAGE_FINISH);
				super.onPageFinished(view, url);
			}
		});
		mLJWebView.loadUrl(url);
	}

	public void BackClick(View v) {
		BaseApplication.baseApp.exitWeb();
	}

	public void openOutNetActivity(String url) {
		// Keeps the url field matching the page that was last requested.
		this.url = url;
		mLJWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back walks through the page history first and closes the activity only when there is
		// nothing left to go back to.
		if (mLJWebView.getWeb().canGoBack()) {
			mLJWebView.getWeb().goBack();
		} else {
			finish();
		}
	}

	class listener implements LJWebView.OpenFileListener {

		@Override
		public void onOpenFile(ValueCallback<Uri> uploadMsg) {
			// The callback is saved before the chooser opens so onActivityResult can answer the
			// page.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

	}

	@JavascriptInterface
	public void closePage() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The page always gets an answer: null when the user cancels or no data comes back. The
		// callback is then cleared so the next request can start.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null != mUploadMessage) {
				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (49 == requestCode && 50 == resultCode) {
			Bundle bunde = data.getBundleExtra("CaptureResult");
			final String qrCode = bunde.getString("result");
			if (qrCode != null && !qrCode.equals("")) {
				// The page's $.scan function is called with the scanned code one second after the
				// result arrives; an empty or missing code is dropped.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						// 扫码结果作为 JS 字符串字面量传入，避免注入
						mLJWebView.loadUrl("javascript:$.scan(" + JSONObject.quote(qrCode) + ")");
					}
				},1000);
			}
		}
		
	}
	
	
}
