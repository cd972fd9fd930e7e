/*
 * Test helpers that put the app in a signed-in state and send server commands the way the app
 * does. signIn starts the server, registers the member, opens a session and stores its token in
 * the static RentInfo.loginData. call reads that same token for every command. So call must come
 * after signIn, and the last signIn decides which member later calls act for.
 */
package com.bravelio.szt;

import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.service.SztTunnel;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.TunnelAccounts;
import standin.server.TunnelSessions;

/** Test helpers: a member signed in (as after a login), and a tunnel command sent as the app sends it. */
final class OldTunnel {

	private OldTunnel() {
	}

	/** Starts the stand-in server and signs a new member in: the app holds the session's userToken. */
	static String signIn(String member) {
		StandInServer.start();
		// Every member gets the same password, "abc123". Adding an existing member again is left
		// to TunnelAccounts.
		TunnelAccounts.add(member, "abc123");
		String token = TunnelSessions.open(member);
		RentInfo.loginData.setUserToken(token);
		return token;
	}

	/** Sends a command with the signed-in member's token and data (a JSON object); answers the reply's text. */
	static String call(int cmd, String data) throws Exception {
		CompletableFuture<String> reply = new CompletableFuture<String>();
		// data is inserted without quoting or escaping, so it must already be a valid JSON object.
		// A malformed string yields a malformed request.
		String json = "{\"action\":\"\",\"userToken\":\"" + RentInfo.loginData.getUserToken() + "\",\"data\":" + data + "}";
		new SztTunnel().AsynGetResponse(cmd, json, (request, result, response) -> reply.complete(response));
		// This blocks until the callback completes the future. It throws TimeoutException if no
		// reply arrives within 10 seconds, and ExecutionException never occurs because the future
		// is only ever completed normally.
		return reply.get(10, TimeUnit.SECONDS);
	}
}
