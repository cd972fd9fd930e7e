package com.bravelio.szt.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.model.RequestBeanThirdUser;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.utils.SwapCode;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.alberio.sign.SignUtils;
import standin.StandInRunner;
import standin.server.PluginMembers;
import standin.server.StandInServer;

/** The request wrapping and the reply paths every plug-in screen rests on, against the stand-in server. */
@RunWith(StandInRunner.class)
public class PluginHttpTest {

	/** Records which hook of SimpleResponseHandler a reply reached. */
	static class Recorder extends SimpleResponseHandler {
		String path;
		JSONObject reply;

		Recorder() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		protected void onResponse(JSONObject response) {
			path = "response";
			reply = response;
		}

		@Override
		protected void onError(JSONObject response) {
			path = "error";
			reply = response;
		}

		@Override
		protected void onAuthorizationError(JSONObject response) {
			path = "authorization";
			reply = response;
		}
	}

	@Before
	public void start() {
		StandInServer.start();
	}

	private Recorder login(String mobile, String password) {
		RequestBeanUser bean = new RequestBeanUser();
		bean.setmMobile(mobile);
		bean.setmLoginPwd(SwapCode.MD5_XOR(password));
		Recorder recorder = new Recorder();
		UserControl.newInstance().Login(bean, recorder);
		Plugin.await(() -> recorder.path != null);
		return recorder;
	}

	@Test
	public void signedRequestsReachTheirSuccessAndRefusalPaths() {
		Recorder ok = login(PluginMembers.KNOWN_MOBILE, PluginMembers.KNOWN_PASSWORD);
		assertEquals("response", ok.path);
		assertEquals(32, ok.reply.optString("token").length());
		assertTrue(ok.reply.optJSONObject("data").optLong("memberId") > 0);

		Recorder refused = login(PluginMembers.KNOWN_MOBILE, "wrong1");
		assertEquals("error", refused.path);
		assertEquals("手机号或密码错误", refused.reply.optString("message"));
	}

	@Test
	public void anAccessTokenOfAnotherVersionIsNotAuthorized() {
		RequestBeanThirdUser bean = new RequestBeanThirdUser();
		bean.setPtUser(PluginMembers.KNOWN_MOBILE);
		bean.setPtVersion("1");
		bean.setAccessCode("host");
		bean.setAccessToken(SignUtils.encode(PluginMembers.KNOWN_MOBILE + "9.9.9" + "JW", "1111111111111111"));
		Recorder recorder = new Recorder();
		UserControl.newInstance().CheckLogin(bean, recorder);
		Plugin.await(() -> recorder.path != null);
		assertEquals("authorization", recorder.path);
	}

	@Test
	public void aPathTheServerDoesNotServeGivesTheTransportFailure() {
		Recorder recorder = new Recorder();
		UserControl.newInstance().GetAppConfig(new com.bravelio.szt.plugins.model.RequestBeanBaseInfo(), recorder);
		Plugin.await(() -> recorder.path != null);
		assertEquals("error", recorder.path);
		assertNull(recorder.reply);
	}
}
