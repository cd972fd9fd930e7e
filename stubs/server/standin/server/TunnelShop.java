/*
 * Part of the stand-in server (not the real one): delivery addresses and DIY card orders of the standalone
 * app. Tunnel commands 0x3004 (add or edit an address), 0x3005 (delete), 0x3006 (list), 0x300e (order the
 * designs of the cart, whose pictures were uploaded to TunnelImages), 0x300f (the designers' works a card
 * face is chosen from, each with its price), 0x3010 (list DIY orders), 0x3031
 * (logistics of an order), 0x3035 (choose how to pay a DIY order), and 0x3016 (the member's recharge orders
 * of TunnelOrders, a page at a time). An order waits for payment (status 1)
 * until the payment side reports it paid (paid()); its logistics start with "ordered".
 */
package standin.server;

import static standin.server.TunnelReplies.data;
import static standin.server.TunnelReplies.fail;
import static standin.server.TunnelReplies.integer;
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

public final class TunnelShop {

	/** member → address id → {id, consignee, mobile, address}. */
	private static final Map<String, Map<Integer, JsonObject>> addresses = new HashMap<String, Map<Integer, JsonObject>>();
	/** order number → order row as 0x3010 answers it, plus "member" and "trace". */
	private static final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	/** designer work id → {designerWorkId, name, price (fen), imgUrl}. */
	private static final Map<Integer, JsonObject> works = new LinkedHashMap<Integer, JsonObject>();
	private static int nextAddress = 1;
	private static int nextOrder = 1;

	private TunnelShop() {
	}

	static synchronized void register() {
		String[] names = { "经典蓝", "城市夜景", "海滨栈道", "梧桐山", "荔枝红", "大鹏湾" };
		int[] colours = { 0x1E88E5, 0x37474F, 0x00897B, 0x558B2F, 0xC62828, 0x0277BD };
		for (int i = 0; i < names.length; i++) {
			JsonObject work = new JsonObject();
			work.addProperty("designerWorkId", i + 1);
			work.addProperty("name", names[i]);
			work.addProperty("price", 2500 + 500 * (i % 3));
			work.addProperty("imgUrl", TunnelImages.solid("work-" + (i + 1) + ".png", colours[i], 320, 200));
			works.put(i + 1, work);
		}
		StandInServer.command(0x300f, TunnelShop::listWorks);
		StandInServer.command(0x3004, TunnelShop::saveAddress);
		StandInServer.command(0x3005, TunnelShop::deleteAddress);
		StandInServer.command(0x3006, TunnelShop::listAddresses);
		StandInServer.command(0x300e, TunnelShop::order);
		StandInServer.command(0x3010, TunnelShop::listOrders);
		StandInServer.command(0x3031, TunnelShop::logistics);
		StandInServer.command(0x3035, TunnelShop::pay);
		StandInServer.command(0x3016, TunnelShop::listRechargeOrders);
	}

	public static synchronized List<JsonObject> addresses(String member) {
		return new ArrayList<JsonObject>(mine(member).values());
	}

	/** A DIY order (a copy), or null. */
	public static synchronized JsonObject diyOrder(String orderNo) {
		JsonObject order = orders.get(orderNo);
		return order == null ? null : order.deepCopy();
	}

	/** The payment side reports a DIY order paid. */
	public static synchronized void paid(String orderNo) {
		JsonObject order = orders.get(orderNo);
		if (order != null && order.get("status").getAsInt() == 1) {
			order.addProperty("status", 2);
			order.addProperty("strstatus", "支付成功");
		}
	}

	/** Adds a step to an order's logistics. */
	private static void trace(String orderNo, int step, String place, String state) {
		JsonObject order = orders.get(orderNo);
		JsonObject row = new JsonObject();
		row.addProperty("step", step);
		row.addProperty("stateTime", TunnelReplies.now());
		row.addProperty("mailPlace", place);
		row.addProperty("mailState", state);
		order.getAsJsonArray("trace").add(row);
	}

	private static Map<Integer, JsonObject> mine(String member) {
		Map<Integer, JsonObject> m = addresses.get(member);
		if (m == null) {
			m = new LinkedHashMap<Integer, JsonObject>();
			addresses.put(member, m);
		}
		return m;
	}

	private static synchronized String saveAddress(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		String consignee = text(data, "consignee"), mobile = text(data, "mobile"), address = text(data, "address");
		if (consignee == null || consignee.isEmpty() || address == null || address.isEmpty()) {
			return fail(2, "姓名或地址不能为空");
		}
		if (mobile == null || mobile.length() < 7) {
			return fail(3, "请输入正确的手机号码或电话号码");
		}
		int id = integer(data, "id", 0);
		if (id != 0 && !mine(member).containsKey(id)) {
			return fail(4, "收货地址不存在");
		}
		if (id == 0) {
			id = nextAddress++;
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("consignee", consignee);
		row.addProperty("mobile", mobile);
		row.addProperty("address", address);
		mine(member).put(id, row);
		JsonObject reply = new JsonObject();
		reply.addProperty("id", id);
		return ok(reply);
	}

	private static synchronized String deleteAddress(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		return mine(member).remove(integer(data(request), "id", 0)) == null ? fail(4, "收货地址不存在") : ok(null);
	}

	private static synchronized String listAddresses(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		return ok(TunnelReplies.page(new ArrayList<JsonObject>(mine(member).values()), data(request)));
	}

	private static synchronized String order(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		JsonObject address = mine(member).get(integer(data, "addressId", 0));
		if (address == null) {
			return fail(4, "请选择收货地址");
		}
		JsonArray goods = data.has("goodsList") ? data.getAsJsonArray("goodsList") : new JsonArray();
		if (goods.size() == 0) {
			return fail(5, "购物车是空的");
		}
		int total = 0, quantity = 0;
		JsonArray lines = new JsonArray();
		for (JsonElement e : goods) {
			JsonObject good = e.getAsJsonObject();
			String img = text(good, "imgUrl");
			if (img == null || TunnelImages.get(img) == null) {
				return fail(6, "图片未上传,请重新下单");
			}
			int amount = Integer.parseInt(text(good, "amount")), count = Integer.parseInt(text(good, "quantity"));
			JsonObject work = works.get(integer(good, "designerWorkId", 0));
			if (work == null || work.get("price").getAsInt() != amount || count < 1) {
				return fail(7, "订单金额不符");
			}
			total += amount * count;
			quantity += count;
			JsonObject line = new JsonObject();
			line.addProperty("amount", text(good, "amount"));
			line.addProperty("quantity", text(good, "quantity"));
			line.addProperty("imgUrl", img);
			line.addProperty("designerWorkId", integer(good, "designerWorkId", 0));
			lines.add(line);
		}
		if (Math.round(data.get("totalAmount").getAsDouble()) != total || integer(data, "totalQuantity", 0) != quantity) {
			return fail(7, "订单金额不符");
		}
		String orderNo = String.format("DIY%010d", nextOrder++);
		JsonObject content = new JsonObject();
		content.addProperty("totalAmount", total);
		content.add("goodsList", lines);
		JsonObject order = new JsonObject();
		order.addProperty("orderNO", orderNo);
		order.addProperty("strstatus", "等待付款");
		order.addProperty("orderTime", TunnelReplies.now());
		order.addProperty("address", address.get("address").getAsString());
		order.addProperty("consignee", address.get("consignee").getAsString());
		order.addProperty("mobile", address.get("mobile").getAsString());
		order.addProperty("status", 1);
		order.add("content", content);
		order.addProperty("member", member);
		order.add("trace", new JsonArray());
		orders.put(orderNo, order);
		trace(orderNo, 1, "【滨海】您的订单已提交", "已下单");
		JsonObject reply = new JsonObject();
		reply.addProperty("orderNo", orderNo);
		reply.addProperty("totalAmount", (double) total);
		return ok(reply);
	}

	private static synchronized String listOrders(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : orders.values()) {
			if (member.equals(order.get("member").getAsString())) {
				JsonObject row = order.deepCopy();
				row.remove("member");
				row.remove("trace");
				rows.add(0, row);
			}
		}
		return ok(TunnelReplies.page(rows, data(request)));
	}

	private static synchronized String listWorks(String text) {
		JsonObject request = request(text);
		return ok(TunnelReplies.page(new ArrayList<JsonObject>(works.values()), data(request)));
	}

	private static String listRechargeOrders(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		return ok(TunnelReplies.page(TunnelOrders.list(member), data(request)));
	}

	private static synchronized String logistics(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		JsonObject order = orders.get(text(data(request), "orderNo"));
		if (member == null || order == null || !member.equals(order.get("member").getAsString())) {
			return fail(8, "订单不存在");
		}
		JsonObject data = new JsonObject();
		data.add("mailTraceList", order.getAsJsonArray("trace").deepCopy());
		return ok(data);
	}

	private static synchronized String pay(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		JsonObject data = data(request);
		JsonObject order = orders.get(text(data, "orderNo"));
		if (member == null || order == null || !member.equals(order.get("member").getAsString())) {
			return fail(8, "订单不存在");
		}
		if (order.get("status").getAsInt() != 1) {
			return fail(9, "订单不是待付款状态");
		}
		int total = order.getAsJsonObject("content").get("totalAmount").getAsInt();
		if (!data.has("payAmount") || Math.round(data.get("payAmount").getAsDouble()) != total) {
			return fail(7, "订单金额不符");
		}
		order.addProperty("payType", integer(data, "payType", 0));
		return ok(null);
	}
}
