/*
 * Part of the stand-in server (not the real one): the plug-in's HTTP JSON API at
 * http://api.plugin.example:10080/app/PATH (BaseURL.DEFAULT_URL) and its HTML5 pages and pictures at
 * http://h5.plugin.example:10080/h5/ (BaseURL.HTML5_DEFAULT_URL).
 *
 * Requests are POSTs whose body is the client's wrapping (cn.alberio.sign.GsonUtils.getSendJson):
 * {"data":"<request JSON text>","sign":"<MD5 of the text + KEY, lower-case hex>"}; a body whose sign does not
 * match is refused. Replies are {"status":1|0|2,"message":"…","token":"…","data":…}: 1 success, 0 refused
 * (the message says why), 2 authorization refused (SimpleResponseHandler's three paths).
 *
 * Each area adds its own endpoints from its own class with post(path, endpoint); an endpoint returns the
 * reply's data (or a whole Reply from ok(...)) and refuses by throwing Refusal. Request.member() checks the
 * mobile + token session kept by PluginMembers.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class PluginApi {

	public static final int PORT = 10080;

	/** The key the client signs its requests and its accessToken with. */
	public static final String KEY = "1111111111111111";

	public static final int STATUS_OK = 1;
	public static final int STATUS_REFUSED = 0;
	public static final int STATUS_UNAUTHORIZED = 2;

	/** An endpoint: answers the reply's data (JSONObject, JSONArray, number, null) or a whole Reply from ok(). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A refusal: status 0 (or 2) with its message. */
	public static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		public Refusal(String message) {
			this(STATUS_REFUSED, message);
		}

		public Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** A whole success reply (see ok). */
	public static final class Reply {
		final JSONObject json;

		Reply(JSONObject json) {
			this.json = json;
		}
	}

	/** One request: its JSON body. */
	public static final class Request {
		public final JSONObject body;

		Request(JSONObject body) {
			this.body = body;
		}

		/** A field of the body, "" when absent. */
		public String str(String key) {
			return body.optString(key, "");
		}

		/** A field that must be filled. */
		public String need(String key) {
			String value = str(key);
			if (value.trim().isEmpty()) {
				throw new Refusal("缺少参数 " + key);
			}
			return value;
		}

		/** The member whose session the body's mobile and token name. */
		public PluginMembers.Member member() {
			PluginMembers.Member member = PluginMembers.session(str("mobile"), str("token"));
			if (member == null) {
				throw new Refusal("登录已失效，请重新登录");
			}
			return member;
		}
	}

	private static final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

	private PluginApi() {
	}

	static void register() {
		StandInServer.route(PORT, "/app/", PluginApi::serve);
		StandInServer.route(PORT, "/h5/", PluginPages::serve);
		PluginMembers.register();
		PluginAdverts.register();
		PluginInsurance.register();
		PluginVersions.register();
		PluginPages.register();
	}

	/** Adds an endpoint; the path is the one after BaseURL.DEFAULT_URL, without a leading "/". */
	public static synchronized void post(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** A success reply with a message and, for sign-ins, a token. */
	public static Reply ok(Object data, String message, String token) {
		JSONObject reply = reply(STATUS_OK, message);
		try {
			reply.put("data", data == null ? JSONObject.NULL : data);
			if (token != null) {
				reply.put("token", token);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(reply);
	}

	private static JSONObject reply(int status, String message) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("status", status);
			reply.put("code", status);
			reply.put("message", message == null ? "" : message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/app/".length());
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		JSONObject reply;
		Endpoint endpoint;
		synchronized (PluginApi.class) {
			endpoint = endpoints.get(path);
		}
		if (endpoint == null) {
			send(exchange, 404, "{\"status\":0,\"message\":\"no such path\"}");
			return;
		}
		try {
			Request request = new Request(unwrap(readAll(exchange.getRequestBody())));
			Object result = endpoint.handle(request);
			reply = (result instanceof Reply ? (Reply) result : ok(result, "", null)).json;
		} catch (Refusal refusal) {
			reply = reply(refusal.status, refusal.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "server error");
			return;
		}
		send(exchange, 200, reply.toString());
	}

	/** Opens the client's wrapping and checks its sign. */
	private static JSONObject unwrap(String body) {
		try {
			JSONObject wrapper = new JSONObject(body);
			String data = wrapper.getString("data");
			if (!md5Hex(data + KEY).equals(wrapper.optString("sign"))) {
				throw new Refusal("签名错误");
			}
			return new JSONObject(data);
		} catch (JSONException e) {
			throw new Refusal("请求格式错误");
		}
	}

	static String readAll(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int code, String text) throws IOException {
		StandInServer.send(exchange, code, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
