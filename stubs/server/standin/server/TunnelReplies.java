/*
 * Part of the stand-in server (not the real one): the JSON shapes that the standalone app's tunnel
 * commands read (old generation), shared by the order, card, voucher, shop, plan and info parts.
 * Requests are {"action","userToken","data":{…}}; replies {"status","msg","data"}; lists come in pages
 * {"total": all rows, "content": the rows of page `page` (from 0) of `pageSize`}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class TunnelReplies {

	private TunnelReplies() {
	}

	static JsonObject request(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/** The request's data object (empty when absent). */
	static JsonObject data(JsonObject request) {
		return request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
	}

	/** The member signed in with the request's userToken, or null. */
	static String member(JsonObject request) {
		return TunnelSessions.member(text(request, "userToken"));
	}

	static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static int integer(JsonObject o, String key, int absent) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : absent;
	}

	static String reply(int status, String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("msg", msg);
		if (data != null) {
			reply.add("data", data);
		}
		return reply.toString();
	}

	static String ok(JsonElement data) {
		return reply(0, "成功", data == null ? new JsonObject() : data);
	}

	static String fail(int status, String msg) {
		return reply(status, msg, new JsonObject());
	}

	/** One page of rows: {"total","content"}. */
	static JsonObject page(List<JsonObject> rows, JsonObject data) {
		int size = Math.max(1, integer(data, "pageSize", 10));
		int from = Math.max(0, integer(data, "page", 0)) * size;
		JsonArray content = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			content.add(rows.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("total", rows.size());
		page.add("content", content);
		return page;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
