/*
 * Part of the stand-in server (not the real one): the vouchers of members of the standalone app. Tunnel
 * command 0x300b lists them by type, a page at a time: 1 unused and still valid, 2 used, 3 unused and past
 * their end date. Vouchers are handed out with give(); a recharge that pays with one calls use().
 */
package standin.server;

import static standin.server.TunnelReplies.data;
import static standin.server.TunnelReplies.fail;
import static standin.server.TunnelReplies.request;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TunnelVouchers {

	private static final Map<String, List<JsonObject>> vouchers = new HashMap<String, List<JsonObject>>();
	private static int nextId = 1;

	private TunnelVouchers() {
	}

	static void register() {
		StandInServer.command(0x300b, TunnelVouchers::list);
	}

	/** Gives a member a voucher worth amount fen, valid from start to end (yyyy-MM-dd); answers its id. */
	public static synchronized int give(String member, String name, int amount, String start, String end) {
		JsonObject v = new JsonObject();
		v.addProperty("couponId", nextId++);
		v.addProperty("name", name);
		v.addProperty("amount", amount);
		v.addProperty("cnt", 1);
		v.addProperty("startDate", start);
		v.addProperty("endDate", end);
		v.addProperty("used", false);
		mine(member).add(v);
		return v.get("couponId").getAsInt();
	}

	/** Marks a member's unused, valid voucher used; answers its amount in fen, or -1 when it can't be used. */
	public static synchronized int use(String member, int couponId) {
		for (JsonObject v : mine(member)) {
			if (v.get("couponId").getAsInt() == couponId && type(v) == 1) {
				v.addProperty("used", true);
				return v.get("amount").getAsInt();
			}
		}
		return -1;
	}

	/** The member's vouchers of a type (1 unused, 2 used, 3 expired). */
	public static synchronized int count(String member, int type) {
		int n = 0;
		for (JsonObject v : mine(member)) {
			n += type(v) == type ? 1 : 0;
		}
		return n;
	}

	private static List<JsonObject> mine(String member) {
		List<JsonObject> list = vouchers.get(member);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			vouchers.put(member, list);
		}
		return list;
	}

	private static int type(JsonObject v) {
		if (v.get("used").getAsBoolean()) {
			return 2;
		}
		return v.get("endDate").getAsString().compareTo(TunnelReplies.today()) < 0 ? 3 : 1;
	}

	private static synchronized String list(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		int type = TunnelReplies.integer(data, "type", 1);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : mine(member)) {
			if (type(v) == type) {
				JsonObject row = v.deepCopy();
				row.remove("used");
				rows.add(row);
			}
		}
		return TunnelReplies.ok(TunnelReplies.page(rows, data));
	}
}
