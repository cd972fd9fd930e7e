/*
 * Client for the ad, insurance, FAQ and feedback endpoints. Each public method only names a path
 * and hands its request bean to post. post serialises the bean to JSON and sends it through the
 * shared BaseHttp client, and the reply reaches the given handler asynchronously. One lazily
 * created instance is reused.
 */
package com.bravelio.szt.plugins.control;

import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.model.RequestBeanBase;
import com.bravelio.szt.plugins.model.RequestBeanPolicy;
import com.bravelio.szt.plugins.model.RequestBeanQuestion;
import com.bravelio.szt.plugins.model.RequestBeanSuggestion;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.GsonUtils;
import com.bravelio.szt.plugins.utils.http.MyStringEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * 广告、活动（赠险）、常见问题与意见反馈的接口，请求方式同 UserControl
 */
public class AppControl {

	private static AppControl control = null;

	public static AppControl newInstance() {
		// The instance is created on the first call and reused afterwards.
		if (control == null)
			control = new AppControl();
		return control;
	}

	/**
	 * 首页广告
	 */
	public void queryAd(RequestBeanBase requestBean, AsyncHttpResponseHandler handler) {
		post("ad/queryAd", requestBean, handler);
	}

	/**
	 * 是否可领取赠险
	 */
	public void queryInsuranceExist(RequestBeanBase requestBean, AsyncHttpResponseHandler handler) {
		post("insurance/queryInsuranceExist", requestBean, handler);
	}

	/**
	 * 提交赠险保单
	 */
	public void submitInsurance(RequestBeanPolicy requestBean, AsyncHttpResponseHandler handler) {
		post("insurance/submitInsurance", requestBean, handler);
	}

	/**
	 * 我的保单
	 */
	public void queryInsurance(RequestBeanBase requestBean, AsyncHttpResponseHandler handler) {
		post("insurance/queryInsurance", requestBean, handler);
	}

	/**
	 * 常见问题
	 */
	public void queryCommonQuestion(RequestBeanQuestion requestBean, AsyncHttpResponseHandler handler) {
		post("question/queryCommonQuestion", requestBean, handler);
	}

	/**
	 * 意见反馈
	 */
	public void sendSuggestion(RequestBeanSuggestion requestBean, AsyncHttpResponseHandler handler) {
		post("suggestion/sendSuggestion", requestBean, handler);
	}

	/**
	 * post is package-private so that CardControl can reuse it. The path is appended to
	 * DEFAULT_URL, which ends in a slash, so paths start without one. For example, "ad/queryAd"
	 * gives DEFAULT_URL followed by ad/queryAd.
	 */
	void post(String path, Object requestBean, AsyncHttpResponseHandler handler) {
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			// On an encoding error strEntity stays null, and the post below still runs with that
			// null entity.
			e.printStackTrace();
		}
		// With no client, nothing is sent and the handler is never called.
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp, BaseURL.DEFAULT_URL + path, strEntity,
					"application/json;charset=utf-8", handler);
	}
}
