/*
 * Checks that a request the server does not answer reaches SimpleResponseHandler's onError hook
 * with a null body. Recorder overrides all three reply hooks and stores which one fired and what
 * it was given. The test sends GetAppConfig through UserControl with a Recorder as its handler. It
 * waits until path is set and then checks both fields.
 */
package com.bravelio.szt.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;
import standin.server.StandInServer;

/** SimpleResponseHandler's transport-failure path (the other reply paths run in the screens' tests). */
@RunWith(StandInRunner.class)
public class PluginHttpTest {

	/** Records which hook of SimpleResponseHandler a reply reached. */
	static class Recorder extends SimpleResponseHandler {
		/**
		 * Stays null until some hook runs, and the test polls it, so every hook must set it or the
		 * wait never ends.
		 */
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
		// Runs before each test so that UserControl's request has a server to reach, one that does
		// not serve GetAppConfig's path.
		StandInServer.start();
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
