package com.bravelio.szt.plugins.card;

import android.app.Activity;
import android.content.Intent;

import com.bravelio.szt.plugins.Plugin;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.device.CardTaps;
import standin.server.PluginMembers;
import standin.server.StandInServer;

/** The plug-in's card screens in tests: a signed-in member, NFC on, screens started as the app starts them. */
final class CardScreens {

	private CardScreens() {
	}

	/** Starts the stand-in servers, turns NFC on and signs the known member in through the app's own login call. */
	static String signIn() {
		StandInServer.start();
		CardTaps.enableNfc();
		RequestBeanUser bean = new RequestBeanUser();
		bean.setmMobile(PluginMembers.KNOWN_MOBILE);
		bean.setmLoginPwd(SwapCode.MD5_XOR(PluginMembers.KNOWN_PASSWORD));
		final JSONObject[] reply = new JSONObject[1];
		UserControl.newInstance().Login(bean, new SimpleResponseHandler(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onResponse(JSONObject response) {
				reply[0] = response;
			}
		});
		Plugin.await(() -> reply[0] != null);
		AppSaveConfig.readAppConfig();
		AppSaveConfig.phoneNum = PluginMembers.KNOWN_MOBILE;
		AppSaveConfig.userToken = reply[0].optString("token");
		AppSaveConfig.userID = reply[0].optJSONObject("data").optLong("memberId");
		AppSaveConfig.saveAppConfig();
		return PluginMembers.KNOWN_MOBILE;
	}

	/** Starts a screen as the app does: created, started, resumed and shown. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Waits until a toast with this text shows. */
	static void awaitToast(String text) {
		Plugin.await(() -> text.equals(Plugin.lastToast()));
	}
}
