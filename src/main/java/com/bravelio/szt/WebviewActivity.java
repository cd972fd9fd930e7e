/*
 * Shows the page from the url extra in a WebView with JavaScript, zoom controls and a 20-point
 * default font, keeps link navigation inside the view, and uses the back key to step back through
 * the page history before closing.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravelio.szt.utils.ToastUtil;

public class WebviewActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public static WebviewActivity INSTANCE;
	private TextView map_txvTitle;
	private WebView url_webview;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_webview);
		INSTANCE = this;
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.trends_news));
		url = getIntent().getStringExtra("url");
		url_webview = (WebView) findViewById(R.id.url_webview);
		url_webview.getSettings().setJavaScriptEnabled(true);
		url_webview.getSettings().setBuiltInZoomControls(true);
		url_webview.getSettings().setDefaultFontSize(20);
		// With no url extra, the view stays blank.
		if (url != null) {
			url_webview.loadUrl(url);
		}
		// Returning false keeps every link inside this WebView; load errors only show the
		// description as a toast.
		url_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ToastUtil.showMsg(WebviewActivity.this, "" + description);// 显示错误信息
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !url_webview.canGoBack()) {
			System.out.println("11111111111111111111==============>");
			isback = true;
			finish();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && url_webview.canGoBack()) {
			System.out.println("22222222222222222222==============>");
			isback = true;
			url_webview.stopLoading();
			url_webview.goBack();
		}
		return isback;
	}
	
	public void backBtnOnclick(View view) {
		finish();
	}
}
