/*
 * Checks the server for a newer app version. checkVersion posts the phone type, brand and OS
 * version as JSON. Its response handler builds a Version only when data.versionId exceeds the
 * local version code. The callback gets a Version or null for every response that reaches
 * onResponse. The instance and the HTTP client are static and created on first use, so all checks
 * share one client with a ten-second timeout.
 */
package com.bravelio.szt.plugins.update;

import android.content.Context;

import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.model.RequestBeanBaseInfo;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.http.GsonUtils;
import com.bravelio.szt.plugins.utils.http.MyStringEntity;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 版本检查：向服务器查询最新版本，比本机 versionCode 新时把 Version 交给回调，否则交 null。
 * 用自己的 HttpClient，登录等请求结束时清掉 BaseHttp 的连接不影响它。
 */
public class VersionUpdateControl {

	/**
	 * Created on the first checkVersion call and reused afterwards.
	 */
	private static AsyncHttpClient client;

	private static VersionUpdateControl control = null;

	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static VersionUpdateControl newInstance() {
		if (control == null)
			control = new VersionUpdateControl();
		return control;
	}

	public void checkVersion(final Context context, final UpdateCallBack callBack) {
		RequestBeanBaseInfo requestBean = new RequestBeanBaseInfo();
		requestBean.setPhoneType("android");
		requestBean.setPhoneBrand(AppConfig.getPhoneBrand());
		requestBean.setOsVersion(AppConfig.getOsVersion());
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SimpleResponseHandler handler = new SimpleResponseHandler(context) {
			@Override
			protected void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				Version version = null;
				// For example, with local version code 12, a versionId of 13 yields a Version. A
				// versionId of 12, or a missing one, which optInt reads as 0, yields null.
				if (data != null && data.optInt("versionId") > AppConfig.getVersionCode(context)) {
					version = new Version();
					version.setVersionId(data.optInt("versionId"));
					version.setNewVersion(data.optInt("newVersion"));
					version.setForce(data.optBoolean("isForce"));
					version.setUpdateContent(data.optString("updateContent"));
					version.setAppUrl(data.optString("appUrl"));
				}
				// Called on both paths, so the caller tells "no update" (null) from "update
				// available".
				callBack.setVersionUpdateModel(version);
			}
		};
		if (client == null) {
			client = new AsyncHttpClient();
			// The timeout is set only when the client is created, so it applies to every later
			// check.
			client.setTimeout(10 * 1000);
		}
		// Posts through the application context rather than the caller's, with a JSON content type
		// in UTF-8.
		client.post(BaseApplication.baseApp, BaseURL.DEFAULT_URL + "version/checkVersion",
					strEntity, "application/json;charset=utf-8", handler);
	}

	/**
	 * 版本检查结果
	 */
	public interface UpdateCallBack {
		void setVersionUpdateModel(Version mVersion);
	}
}
