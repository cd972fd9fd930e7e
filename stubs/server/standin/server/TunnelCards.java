/*
 * Part of the stand-in server (not the real one): the transit cards bound to a member of the standalone
 * app. Tunnel commands 0x300d (list), 0x3032 (may bind / may unbind), 0x3033 (unbind), 0x3034 (bind),
 * 0x3012 (alias). A member binds at most MAX_CARDS cards, a card is bound to one member, and a member
 * unbinds at most MAX_UNBINDS_A_DAY cards a day.
 */
package standin.server;

import static standin.server.TunnelReplies.data;
import static standin.server.TunnelReplies.fail;
import static standin.server.TunnelReplies.ok;
import static standin.server.TunnelReplies.request;
import static standin.server.TunnelReplies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TunnelCards {

	public static final int MAX_CARDS = 3;
	public static final int MAX_UNBINDS_A_DAY = 1;

	/** member → card number → card row as the app reads it. */
	private static final Map<String, Map<String, JsonObject>> cards = new HashMap<String, Map<String, JsonObject>>();
	/** member → "day" and the unbinds counted that day. */
	private static final Map<String, String[]> unbinds = new HashMap<String, String[]>();

	private TunnelCards() {
	}

	static void register() {
		StandInServer.command(0x300d, TunnelCards::list);
		StandInServer.command(0x3032, TunnelCards::status);
		StandInServer.command(0x3033, TunnelCards::unbind);
		StandInServer.command(0x3034, TunnelCards::bind);
		StandInServer.command(0x3012, TunnelCards::alias);
	}

	/** The card numbers bound to a member, in binding order. */
	public static synchronized List<String> bound(String member) {
		return new ArrayList<String>(mine(member).keySet());
	}

	/** The member a card is bound to, or null. */
	public static synchronized String owner(String card) {
		for (Map.Entry<String, Map<String, JsonObject>> e : cards.entrySet()) {
			if (e.getValue().containsKey(card)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The alias a member gave a bound card, or null. */
	public static synchronized String alias(String member, String card) {
		JsonObject row = mine(member).get(card);
		return row == null ? null : row.get("alias").getAsString();
	}

	private static Map<String, JsonObject> mine(String member) {
		Map<String, JsonObject> m = cards.get(member);
		if (m == null) {
			m = new LinkedHashMap<String, JsonObject>();
			cards.put(member, m);
		}
		return m;
	}

	private static int unbindsToday(String member) {
		String[] day = unbinds.get(member);
		return day != null && day[0].equals(TunnelReplies.today()) ? Integer.parseInt(day[1]) : 0;
	}

	/** Not locked while it asks TunnelOrders, whose placing of an order asks this class. */
	private static String list(String text) {
		String member = TunnelReplies.member(request(text));
		if (member == null) {
			return fail(1, "请先登录");
		}
		JsonArray content = new JsonArray();
		synchronized (TunnelCards.class) {
			for (JsonObject card : mine(member).values()) {
				content.add(card.deepCopy());
			}
		}
		for (JsonElement card : content) {
			// from the card's loads that the server approved: balance in whole yuan, recharge total in fen, as the details screen reads them
			long[] loads = TunnelOrders.loads(text(card.getAsJsonObject(), "sztCard"));
			card.getAsJsonObject().addProperty("balance", loads[0] / 100);
			card.getAsJsonObject().addProperty("totalRecharge", (double) loads[1]);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 0);
		reply.addProperty("msg", "成功");
		reply.add("content", content);
		return reply.toString();
	}

	private static synchronized String status(String text) {
		String member = TunnelReplies.member(request(text));
		if (member == null) {
			return fail(1, "请先登录");
		}
		int count = mine(member).size(), cancelled = unbindsToday(member);
		JsonObject data = new JsonObject();
		data.addProperty("bindStatus", count < MAX_CARDS ? 0 : 1);
		data.addProperty("cancStatus", cancelled < MAX_UNBINDS_A_DAY ? 0 : 1);
		data.addProperty("cardCnt", count);
		data.addProperty("maxCardCnt", MAX_CARDS);
		data.addProperty("cancDayCnt", cancelled);
		data.addProperty("maxCancDayCnt", MAX_UNBINDS_A_DAY);
		return TunnelReplies.reply(0, count < MAX_CARDS ? "可以绑定" : "最多绑定" + MAX_CARDS + "张卡,请先解绑", data);
	}

	private static synchronized String bind(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		String card = text(data(request), "sztCard");
		if (member == null) {
			return fail(1, "请先登录");
		}
		if (card == null || card.isEmpty()) {
			return fail(2, "卡号不能为空");
		}
		String owner = owner(card);
		if (member.equals(owner)) {
			return ok(null);
		}
		if (owner != null) {
			return fail(3, "该卡已被其他用户绑定");
		}
		if (mine(member).size() >= MAX_CARDS) {
			return fail(4, "最多绑定" + MAX_CARDS + "张卡,请先解绑");
		}
		JsonObject row = new JsonObject();
		row.addProperty("sztCard", card);
		row.addProperty("alias", "");
		row.addProperty("balance", 0);
		row.addProperty("mobile", member);
		row.addProperty("openTime", "");
		row.addProperty("totalRecharge", 0.0);
		row.addProperty("totalSpent", 0);
		row.addProperty("bindTime", TunnelReplies.now());
		mine(member).put(card, row);
		return ok(null);
	}

	private static synchronized String unbind(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		String card = text(data(request), "sztCard");
		if (member == null) {
			return fail(1, "请先登录");
		}
		if (unbindsToday(member) >= MAX_UNBINDS_A_DAY) {
			return fail(5, "每天只能解绑一次,请明天再解绑吧");
		}
		if (mine(member).remove(card) == null) {
			return fail(6, "该卡未绑定");
		}
		unbinds.put(member, new String[] { TunnelReplies.today(), String.valueOf(unbindsToday(member) + 1) });
		return ok(null);
	}

	private static synchronized String alias(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		JsonObject data = data(request);
		JsonObject row = member == null ? null : mine(member).get(text(data, "sztCard"));
		String alias = text(data, "alias");
		if (row == null) {
			return fail(6, "该卡未绑定");
		}
		if (alias == null || alias.isEmpty() || alias.length() > 10) {
			return fail(7, "备注为1到10个字");
		}
		row.addProperty("alias", alias);
		return ok(null);
	}
}
