/*
 * A RelativeLayout that wraps a WebView and an optional progress bar. WebChromeClient callbacks
 * drive the bar, keep the page title in title, and pass file-picker requests to OpenFileListener.
 * The setters forward straight to the WebView's settings.
 */
package com.bravelio.szt.plugins.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 带加载进度条的 WebView：页面标题放在 title，文件选择交给 OpenFileListener
 */
public class LJWebView extends RelativeLayout {

	/**
	 * This is the only style constant defined.
	 */
	public static final int Horizontal = 0x02;

	/** 当前页面的标题 */
	public String title;

	private Context context;
	private WebView mWebView;
	private ProgressBar progressBar;
	/**
	 * The bar height in pixels is used as layout params when the bar is created, so setBarHeight
	 * called before setProgressStyle still takes effect.
	 */
	private int barHeight = 8;
	private OpenFileListener mOpenFileListener;

	public LJWebView(Context context) {
		this(context, null);
	}

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Until setProgressStyle has run there is no bar, and progress is ignored.
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
					// The bar is hidden at 100 and shown again on the next load's first lower
					// value.
					progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				title = t;
				super.onReceivedTitle(view, t);
			}

			// 网页中 <input type="file"> 选择文件
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg, acceptType, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				if (mOpenFileListener != null) {
					mOpenFileListener.onOpenFile(uploadMsg);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning false when there is no listener leaves the request with WebView.
				// Returning true means the listener must eventually deliver a value.
				if (mOpenFileListener == null) {
					return false;
				}
				mOpenFileListener.onOpenFile(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						// The single-URI result is adapted to the array form. A null choice is
						// passed on as null, which WebView treats as cancelled.
						filePathCallback.onReceiveValue(value != null ? new Uri[] { value } : null);
					}
				});
				return true;
			}
		});
	}

	/**
	 * 进度条样式：Horizontal 为顶部横条
	 */
	public void setProgressStyle(int style) {
		// The old bar is removed first, so repeated calls never stack bars.
		if (progressBar != null) {
			removeView(progressBar);
		}
		// A horizontal bar is always created, whatever style is passed in.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// It is added after the WebView, so it is drawn above it, pinned to the top by
		// RelativeLayout's default placement.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	public void setBarHeight(int height) {
		barHeight = height;
		if (progressBar != null) {
			// This works because the bar already has layout params from addView.
			progressBar.getLayoutParams().height = height;
			progressBar.requestLayout();
		}
	}

	/**
	 * This exposes the inner WebView for settings not wrapped here.
	 */
	public WebView getWeb() {
		return mWebView;
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void setWebViewClient(WebViewClient client) {
		mWebView.setWebViewClient(client);
	}

	public void SetFileListener(OpenFileListener listener) {
		mOpenFileListener = listener;
	}

	public void setUseWideViewPort(boolean use) {
		mWebView.getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		mWebView.getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mWebView.getSettings().setBuiltInZoomControls(enabled);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean enabled) {
		mWebView.getSettings().setJavaScriptEnabled(enabled);
	}

	public void setDomStorageEnabled(boolean enabled) {
		mWebView.getSettings().setDomStorageEnabled(enabled);
	}

	public void setAllowFileAccess(boolean allow) {
		mWebView.getSettings().setAllowFileAccess(allow);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
	}

	public void setCacheMode(int mode) {
		mWebView.getSettings().setCacheMode(mode);
	}

	/**
	 * 网页要求选择文件
	 */
	public interface OpenFileListener {
		void onOpenFile(ValueCallback<Uri> uploadMsg);
	}
}
