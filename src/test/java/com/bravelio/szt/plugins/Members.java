/*
 * Registers and signs in members of the plug-in's member centre for tests. signIn adds a fresh
 * mobile with the server's hash of PASSWORD and hands it to logIn. logIn calls UserControl.Login
 * and stores the reply's token and member id in AppSaveConfig, saving the config once before the
 * call and once after.
 */
package com.bravelio.szt.plugins;

import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.PluginMembers;
import standin.server.StandInServer;

/** Test helpers for the member centre: a member signed in as the app signs in. */
public final class Members {

	public static final String PASSWORD = "abc123";
	/**
	 * Seeded from the clock so runs differ; each signIn takes the next value, and 123457 gives the
	 * mobile 13900123457.
	 */
	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private Members() {
	}

	/** Adds a new member to the stand-in server and logs him in (logIn); answers his mobile. */
	public static String signIn() {
		StandInServer.start();
		String mobile = String.format("139%08d", next.incrementAndGet() % 100000000);
		PluginMembers.add(mobile, PluginMembers.hash(PASSWORD));
		return logIn(mobile, PASSWORD);
	}

	/** Logs a member in through UserControl.Login and saves the login as LoginActivity does; answers his mobile. */
	public static String logIn(String mobile, String password) {
		// Loaded first so that saving the new number writes it alongside the settings already
		// stored.
		AppSaveConfig.readAppConfig();
		AppSaveConfig.phoneNum = mobile;
		AppSaveConfig.saveAppConfig();
		BaseHttp.clearHttpClient();
		RequestBeanUser bean = new RequestBeanUser();
		bean.setmMobile(mobile);
		bean.setmLoginPwd(SwapCode.MD5_XOR(password));
		final JSONObject[] reply = new JSONObject[1];
		UserControl.newInstance().Login(bean, new SimpleResponseHandler(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onResponse(JSONObject response) {
				reply[0] = response;
			}
		});
		// The response handler runs on the main looper, so await idles it until the reply has been
		// captured.
		Plugin.await(() -> reply[0] != null);
		AppSaveConfig.userToken = reply[0].optString("token");
		// The member id comes from the reply's data object, the token from its top level.
		AppSaveConfig.userID = reply[0].optJSONObject("data").optLong("memberId");
		AppSaveConfig.saveAppConfig();
		return mobile;
	}
}
