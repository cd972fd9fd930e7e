package com.bravelio.szt.plugins;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelio.szt.R;

import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.PluginMembers;
import standin.server.StandInServer;

/** Test helpers for the member centre: a new member signed in as the app signs in, and the screen's last toast. */
public final class Members {

	public static final String PASSWORD = "abc123";
	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private Members() {
	}

	/** Adds a new member to the stand-in server, logs him in through UserControl.Login and saves the login as LoginActivity does; answers his mobile. */
	public static String signIn() {
		StandInServer.start();
		String mobile = String.format("139%08d", next.incrementAndGet() % 100000000);
		PluginMembers.add(mobile, PluginMembers.hash(PASSWORD));
		AppSaveConfig.readAppConfig();
		AppSaveConfig.phoneNum = mobile;
		AppSaveConfig.saveAppConfig();
		BaseHttp.clearHttpClient();
		RequestBeanUser bean = new RequestBeanUser();
		bean.setmMobile(mobile);
		bean.setmLoginPwd(SwapCode.MD5_XOR(PASSWORD));
		final JSONObject[] reply = new JSONObject[1];
		UserControl.newInstance().Login(bean, new SimpleResponseHandler(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onResponse(JSONObject response) {
				reply[0] = response;
			}
		});
		Plugin.await(() -> reply[0] != null);
		AppSaveConfig.userToken = reply[0].optString("token");
		AppSaveConfig.userID = reply[0].optJSONObject("data").optLong("memberId");
		AppSaveConfig.saveAppConfig();
		return mobile;
	}

	/** The text of the last toast (ToastUtil shows its own view). */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		return view == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) view.findViewById(R.id.toastText)).getText().toString();
	}
}
