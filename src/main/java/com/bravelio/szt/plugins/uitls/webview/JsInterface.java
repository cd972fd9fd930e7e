/*
 * Exposes two methods to web page script through JavascriptInterface. One opens a URL in
 * WebViewActivity; the other opens ActivitiesIntroduceActivity. Each starts the new activity from
 * the stored Activity.
 */
package com.bravelio.szt.plugins.uitls.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravelio.szt.plugins.activity.activities.ActivitiesIntroduceActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;

/**
 * 网页调用的本地方法，页面中以 jsInterface.xxx() 调用
 */
public class JsInterface {

	private Activity mActivity;

	public JsInterface(Activity activity, WebView webView) {
		mActivity = activity;
	}

	/**
	 * 在新页面中打开网址
	 */
	@JavascriptInterface
	public void openUrl(String url) {
		Intent intent = new Intent(mActivity, WebViewActivity.class);
		// The URL is passed under the extra key "web_url", so WebViewActivity must read that same
		// key.
		intent.putExtra("web_url", url);
		mActivity.startActivity(intent);
	}

	/**
	 * 打开活动（赠险）介绍页
	 */
	@JavascriptInterface
	public void openActivities() {
		mActivity.startActivity(new Intent(mActivity, ActivitiesIntroduceActivity.class));
	}
}
