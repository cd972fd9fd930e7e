/*
 * Base handler for API calls. The transport's success and failure callbacks are turned into
 * overridable hooks chosen by the JSON status field. Subclasses usually override onResponse and,
 * when needed, onError, onAuthorizationError or onFailureTips. A failure reached through onFailure
 * never produces a default toast, because onError ignores null.
 */
package com.bravelio.szt.plugins.utils.http;

import android.content.Context;

import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 接口应答处理。应答为 JSON：{"status":1,"message":"…","token":"…","data":…}
 * <ul>
 * <li>status 为 1：成功，调用 onResponse，再以 message 调用 onTips</li>
 * <li>status 为 2：授权未通过，调用 onAuthorizationError</li>
 * <li>其他：业务失败，调用 onError(应答)，默认以 message 调用 onFailureTips 提示</li>
 * <li>网络失败或应答不是 JSON：onError(null)</li>
 * </ul>
 */
public class SimpleResponseHandler extends AsyncHttpResponseHandler {

	public static final int RESPONSE_OK = 1;
	public static final int RESPONSE_AUTHORIZATION_ERROR = 2;

	/**
	 * The context is used only to show failure toasts.
	 */
	private Context context;

	public SimpleResponseHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		JSONObject response;
		try {
			// A null body becomes an empty string. That fails JSON parsing and ends up in
			// onError(null).
			String text = new String(responseBody == null ? new byte[0] : responseBody, "UTF-8");
			LogUtil.printNetResult(text);
			response = new JSONObject(text);
		} catch (JSONException e) {
			LogUtil.doException(e);
			onError(null);
			return;
		} catch (UnsupportedEncodingException e) {
			LogUtil.doException(e);
			onError(null);
			return;
		}
		// A missing or non-numeric status reads as 0, which falls into the error branch.
		int status = response.optInt("status");
		if (status == RESPONSE_OK) {
			// onResponse runs before onTips, so a subclass sees the data before any success
			// message.
			onResponse(response);
			String message = response.optString("message");
			if (StringUtil.isNotEmpty(message)) {
				onTips(message);
			}
		} else if (status == RESPONSE_AUTHORIZATION_ERROR) {
			onAuthorizationError(response);
		} else {
			onError(response);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (error != null) {
			LogUtil.printLog("SimpleResponseHandler", "request failed: " + error);
		}
		// The HTTP status and body are discarded, and only the null signal reaches onError.
		onError(null);
	}

	/**
	 * 成功应答
	 */
	protected void onResponse(JSONObject response) {
	}

	/**
	 * 失败应答；response 为 null 表示网络或解析失败
	 */
	protected void onError(JSONObject response) {
		if (response != null) {
			// A missing message gives an empty string, so an empty toast may be shown.
			onFailureTips(response.optString("message"));
		}
	}

	/**
	 * 授权未通过
	 */
	protected void onAuthorizationError(JSONObject response) {
		if (response != null) {
			onFailureTips(response.optString("message"));
		}
	}

	/**
	 * 成功应答的提示信息，默认不显示
	 */
	protected void onTips(String msg) {
	}

	/**
	 * 失败提示，默认以 Toast 显示
	 */
	protected void onFailureTips(String msg) {
		// ToastUtil shows the short toast with the stored context.
		ToastUtil.showShort(msg, context);
	}
}
