/*
 * Part of the stand-in server (not the real one): the recharge orders of the standalone app, for a transit
 * card (sztType 0, or 4/5/6/10 for a card on the SIM) or a phone-number card (sztType 1). Tunnel commands
 * 0x3013 (place), 0x3015 (state), 0x301f (details), 0x3043 (cancel or refund), 0x3047 (unfinished orders
 * of a card), 0x3040 (approve writing the money onto the card: flow number and safety message), 0x3041
 * (result of the write), 0x3042 (File18 of the card: settles writes whose result is not known), 0x3046
 * (phone model), 0x3062 (a SIM card opened), 0x3070 (phone-number card known?), 0x3071 (recharge a
 * phone-number card), 0x3072 (ask how it went).
 * States: 2 unpaid, 3 paid (the money waits for the card), 6 writing / result unknown, 5 failed, 7 done,
 * 10 refunded, 12 cancelled. An order is paid when the payment side reports it (paid()).
 */
package standin.server;

import static standin.server.TunnelReplies.data;
import static standin.server.TunnelReplies.fail;
import static standin.server.TunnelReplies.integer;
import static standin.server.TunnelReplies.ok;
import static standin.server.TunnelReplies.request;
import static standin.server.TunnelReplies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TunnelOrders {

	public static final int UNPAID = 2, PAID = 3, FAILED = 5, WRITING = 6, DONE = 7, REFUNDED = 10, CANCELLED = 12;
	/** A card keeps its last 10 trades in File18. */
	static final int FILE18_RECORDS = 10;

	static final class Order {
		String orderNo, member, card, createTime, payTime = "";
		int sztType, payType, couponId, status = UNPAID, tradeNO, lightFlag;
		long total, pay;
		String flowNO;
	}

	/** order number → order, oldest first. */
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** phone numbers that hold a phone-number card. */
	private static final Set<String> phoneCards = new HashSet<String>();
	private static int nextOrder = 1, nextFlow = 1;

	private TunnelOrders() {
	}

	static void register() {
		StandInServer.command(0x3013, TunnelOrders::place);
		StandInServer.command(0x3015, TunnelOrders::state);
		StandInServer.command(0x301f, TunnelOrders::details);
		StandInServer.command(0x3043, TunnelOrders::repay);
		StandInServer.command(0x3047, TunnelOrders::unfinished);
		StandInServer.command(0x3040, TunnelOrders::approve);
		StandInServer.command(0x3041, TunnelOrders::result);
		StandInServer.command(0x3042, TunnelOrders::verify);
		StandInServer.command(0x3046, TunnelOrders::phoneModel);
		StandInServer.command(0x3062, TunnelOrders::simOpened);
		StandInServer.command(0x3070, TunnelOrders::phoneCard);
		StandInServer.command(0x3071, TunnelOrders::rechargePhone);
		StandInServer.command(0x3072, TunnelOrders::query);
	}

	/** A phone number gets a phone-number card. */
	public static synchronized void addPhoneCard(String mobile) {
		phoneCards.add(mobile);
	}

	/** The payment side reports an order paid (amount in fen, or -1 when not told). */
	public static synchronized boolean paid(String orderNo, long amount) {
		Order o = orders.get(orderNo);
		if (o == null || o.status != UNPAID || (amount >= 0 && amount != o.pay)) {
			return false;
		}
		o.status = PAID;
		o.payTime = TunnelReplies.now();
		return true;
	}

	/** The amount (fen) still to pay for a member's unpaid order, or -1. */
	public static synchronized long toPay(String member, String orderNo) {
		Order o = orders.get(orderNo);
		return o != null && o.member.equals(member) && o.status == UNPAID ? o.pay : -1;
	}

	/** State of an order, or 0 when there is none. */
	public static synchronized int status(String orderNo) {
		Order o = orders.get(orderNo);
		return o == null ? 0 : o.status;
	}

	/** The member's recharge orders, newest first, as the order list shows them. */
	public static synchronized List<JsonObject> list(String member) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Order o : orders.values()) {
			if (o.member.equals(member)) {
				rows.add(0, row(o));
			}
		}
		return rows;
	}

	/** The approval of a write with this flow number: {card, amount in fen}, or null. */
	static synchronized long[] approval(String flowNO) {
		for (Order o : orders.values()) {
			if (flowNO.equals(o.flowNO) && o.status == WRITING) {
				return new long[] { Long.parseLong(o.card), o.total };
			}
		}
		return null;
	}

	/** A card's writes that were done: {its balance after the latest one, their total}, in fen. */
	static synchronized long[] loads(String card) {
		long[] loads = new long[2];
		String latest = "";
		for (Order o : orders.values()) {
			if (o.card.equals(card) && o.status == DONE && o.flowNO != null) {
				if (o.flowNO.compareTo(latest) > 0 && LoadCenter.balance(o.flowNO) != null) {
					latest = o.flowNO;
					loads[0] = LoadCenter.balance(latest);
				}
				loads[1] += o.total;
			}
		}
		return loads;
	}

	/** The safety message of a write: the card-trade keys' MAC of the flow number and amount. */
	static String safetyMessage(String flowNO, int cardNo, long amount) {
		byte[] mac = CardKeys.mac(cardNo, flowNO.getBytes(StandardCharsets.US_ASCII), ByteBuffer.allocate(4).putInt((int) amount).array(),
				"approval".getBytes(StandardCharsets.US_ASCII));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static String name(int status, int sztType) {
		switch (status) {
		case UNPAID:
			return "待支付";
		case PAID:
			return "已支付,待充值";
		case WRITING:
			return sztType == 1 ? "充值中" : "充值未知";
		case FAILED:
			return "充值失败";
		case DONE:
			return "交易成功";
		case REFUNDED:
			return "订单已退款";
		default:
			return "订单已取消";
		}
	}

	private static JsonObject row(Order o) {
		JsonObject row = new JsonObject();
		row.addProperty("id", o.sztType);
		row.addProperty("orderno", o.orderNo);
		row.addProperty("amount", (double) o.total);
		row.addProperty("orderstatus", name(o.status, o.sztType));
		row.addProperty("statuscode", o.status);
		row.addProperty("time", o.createTime);
		return row;
	}

	private static Order mine(JsonObject request) {
		String member = TunnelReplies.member(request);
		Order o = orders.get(text(data(request), "orderNo"));
		return member != null && o != null && o.member.equals(member) ? o : null;
	}

	private static long fen(JsonObject data, String key) {
		return data.has(key) ? Math.round(data.get(key).getAsDouble()) : 0;
	}

	private static synchronized String place(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		Order o = new Order();
		o.member = member;
		o.card = text(data, "sztCard");
		o.sztType = integer(data, "sztType", -1);
		o.payType = integer(data, "payType", 1);
		o.total = fen(data, "totalAmount");
		if (o.card == null || o.card.isEmpty() || o.total <= 0) {
			return fail(2, "订单信息不完整");
		}
		if (o.sztType == 1 && !phoneCards.contains(o.card)) {
			return fail(1371, "该号码未开通手机交通卡");
		}
		if (o.sztType != 1 && !TunnelCards.bound(member).contains(o.card)) {
			return fail(1370, "该卡未绑定,请先绑定");
		}
		o.couponId = integer(data, "couponId", 0);
		long voucher = 0;
		if (o.couponId != 0) {
			voucher = TunnelVouchers.use(member, o.couponId);
			if (voucher < 0) {
				return fail(3, "抵用券不可用");
			}
		}
		o.pay = Math.max(1, o.total - voucher);
		o.createTime = TunnelReplies.now();
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		orders.put(o.orderNo, o);
		JsonObject reply = new JsonObject();
		reply.addProperty("orderNo", o.orderNo);
		reply.addProperty("status", o.status);
		return ok(reply);
	}

	private static synchronized String state(String text) {
		Order o = mine(request(text));
		if (o == null) {
			return fail(8, "订单不存在");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("orderNo", o.orderNo);
		reply.addProperty("status", o.status);
		return ok(reply);
	}

	private static synchronized String details(String text) {
		Order o = mine(request(text));
		if (o == null) {
			return fail(8, "订单不存在");
		}
		JsonObject d = new JsonObject();
		d.addProperty("orderNo", o.orderNo);
		d.addProperty("lightFlag", o.lightFlag);
		d.addProperty("sztNO", o.card);
		d.addProperty("ctreateTime", o.createTime);
		d.addProperty("status", o.status);
		d.addProperty("statusName", name(o.status, o.sztType));
		d.addProperty("payData", o.payTime);
		d.addProperty("sztType", o.sztType);
		d.addProperty("sztTypeName", o.sztType == 0 ? "交通卡" : o.sztType == 1 ? "手机交通卡号码" : "NFC手机交通卡");
		d.addProperty("payType", o.payType);
		d.addProperty("payTypeName", o.payType == 3 ? "翼支付" : o.payType == 4 ? "微信支付" : "支付宝");
		d.addProperty("totalNumber", (double) o.total);
		return ok(d);
	}

	/** type 1 cancels an unpaid order; type 0 refunds a paid order whose money is not on the card. */
	private static synchronized String repay(String text) {
		JsonObject request = request(text);
		Order o = mine(request);
		JsonObject msg = new JsonObject();
		String refused = null;
		if (o == null) {
			refused = "订单不存在";
		} else if (integer(data(request), "type", 0) == 1) {
			if (o.status == UNPAID) {
				o.status = CANCELLED;
				msg.addProperty("msg", "订单已取消");
			} else {
				refused = "只能取消待支付的订单";
			}
		} else if (o.status == PAID || o.status == FAILED) {
			o.status = REFUNDED;
			msg.addProperty("msg", "退款申请成功,款项将退回原支付账户");
		} else if (o.status == WRITING) {
			refused = "充值结果未确认,请先读卡验证";
		} else {
			refused = "该订单不能退款";
		}
		if (refused != null) {
			msg.addProperty("msg", refused);
			return TunnelReplies.reply(4, refused, msg);
		}
		return TunnelReplies.reply(0, msg.get("msg").getAsString(), msg);
	}

	private static synchronized String unfinished(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		String card = text(data(request), "sztCard");
		JsonArray content = new JsonArray();
		for (Order o : orders.values()) {
			if (o.member.equals(member) && o.card.equals(card) && (o.status == PAID || o.status == FAILED || o.status == WRITING)) {
				content.add(row(o));
			}
		}
		JsonObject reply = new JsonObject();
		if (content.size() > 0) {
			reply.add("content", content);
		}
		return ok(reply);
	}

	/**
	 * Approves writing a paid order onto the card it was placed for. A write whose result is unknown may be
	 * tried again only while the card's trade number shows that no load was done since.
	 */
	private static synchronized String approve(String text) {
		JsonObject request = request(text);
		JsonObject data = data(request);
		Order o = mine(request);
		if (o == null || o.sztType == 1) {
			return fail(8, "订单不存在");
		}
		if (!o.card.equals(text(data, "sztCard"))) {
			return fail(1380, "请使用原卡进行充值");
		}
		if (fen(data, "totalAmount") != o.total) {
			return fail(1381, "充值金额与订单不符");
		}
		int tradeNO = integer(data, "tradeNO", 0);
		if (o.status == WRITING && tradeNO != o.tradeNO) {
			return fail(1382, "充值结果未确认,请先读卡验证");
		}
		if (o.status != PAID && o.status != FAILED && o.status != WRITING) {
			return fail(1383, "订单" + name(o.status, o.sztType) + ",不能充值");
		}
		o.status = WRITING;
		o.tradeNO = tradeNO;
		o.flowNO = String.format("%016d", nextFlow++);
		int upload18 = 0;
		for (Order other : orders.values()) {
			upload18 |= other != o && other.card.equals(o.card) && other.status == WRITING ? 1 : 0;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("orderNo", o.orderNo);
		reply.addProperty("flowNO", o.flowNO);
		reply.addProperty("safetyMessage", safetyMessage(o.flowNO, Integer.parseInt(o.card), o.total));
		reply.addProperty("sztCard", o.card);
		reply.addProperty("Upload18", upload18);
		return ok(reply);
	}

	/** AppRst: 0 written, 2 or -1 not known, anything else failed. */
	private static synchronized String result(String text) {
		JsonObject request = request(text);
		JsonObject data = data(request);
		Order o = mine(request);
		if (o == null || o.status != WRITING || !o.flowNO.equals(text(data, "flowNo"))) {
			return fail(8, "订单不存在");
		}
		int appRst = integer(data, "AppRst", -1);
		if (appRst == 0) {
			o.status = DONE;
		} else if (appRst != 2 && appRst != -1) {
			o.status = FAILED;
		}
		return ok(null);
	}

	/**
	 * Settles the card's writes (failed or unknown) from its File18: a load record with the write's trade
	 * number and amount means done; no such record while File18 still holds the card's whole history, or a
	 * later load, means failed; otherwise it stays unknown (tradeStatus 0 done, 1 failed, 2 unknown).
	 */
	private static synchronized String verify(String text) {
		JsonObject request = request(text);
		JsonObject data = data(request);
		String card = text(data, "sztCard");
		String ignore = text(data, "ignoreOrderNo");
		List<int[]> records = records(text(data, "File18"));
		List<JsonObject> changes = new ArrayList<JsonObject>();
		for (Order o : orders.values()) {
			if (!o.card.equals(card) || o.orderNo.equals(ignore) || o.tradeNO == 0 || (o.status != WRITING && o.status != FAILED)) {
				continue;
			}
			int tradeStatus = 2;
			boolean later = false;
			for (int[] r : records) {
				if (r[2] == 0x02 && r[0] == o.tradeNO && r[1] == o.total) {
					tradeStatus = 0;
				}
				later |= r[2] == 0x02 && r[0] > o.tradeNO;
			}
			if (tradeStatus != 0 && (later || records.size() < FILE18_RECORDS)) {
				tradeStatus = 1;
			}
			o.status = tradeStatus == 0 ? DONE : tradeStatus == 1 ? FAILED : o.status;
			JsonObject change = new JsonObject();
			change.addProperty("orderNo", o.orderNo);
			change.addProperty("tradeStatus", tradeStatus);
			changes.add(0, change);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("sztCard", card);
		reply.addProperty("statusChangeNum", changes.size());
		if (changes.size() > 0) {
			JsonArray info = new JsonArray();
			changes.forEach(info::add);
			reply.add("statusChangeInfo", info);
		}
		return ok(reply);
	}

	/** File18 records (23 bytes as 46 hex characters each): {trade number, amount, trade type}. */
	static List<int[]> records(String file18) {
		List<int[]> records = new ArrayList<int[]>();
		for (int i = 0; file18 != null && i + 46 <= file18.length(); i += 46) {
			try {
				String r = file18.substring(i, i + 46);
				records.add(new int[] { Integer.parseInt(r.substring(0, 4), 16), (int) Long.parseLong(r.substring(10, 18), 16),
						Integer.parseInt(r.substring(18, 20), 16) });
			} catch (NumberFormatException e) {
				// not a record
			}
		}
		return records;
	}

	private static String phoneModel(String text) {
		String model = text(data(request(text)), "phoneModel");
		return model == null || model.trim().isEmpty() ? fail(1205, "未知机型") : ok(null);
	}

	/** A SIM card's transit application was opened; its phone number now holds a phone-number card. */
	private static synchronized String simOpened(String text) {
		JsonObject data = data(request(text));
		String mobile = text(data, "MobileNum");
		if (mobile != null && mobile.matches("1\\d{10}")) {
			phoneCards.add(mobile);
		}
		return ok(null);
	}

	private static synchronized String phoneCard(String text) {
		String mobile = text(data(request(text)), "mobile");
		return mobile != null && phoneCards.contains(mobile) ? ok(null) : fail(1371, "该号码未开通手机交通卡");
	}

	private static synchronized String rechargePhone(String text) {
		Order o = mine(request(text));
		if (o == null || o.sztType != 1) {
			return fail(8, "订单不存在");
		}
		if (o.status != PAID) {
			return fail(9, "订单" + name(o.status, o.sztType));
		}
		o.status = WRITING;
		o.lightFlag = 1;
		return ok(null);
	}

	/** The phone-number card's recharge is done once the card's side confirms it, which it does when asked. */
	private static synchronized String query(String text) {
		Order o = mine(request(text));
		if (o == null || o.sztType != 1) {
			return fail(8, "订单不存在");
		}
		if (o.status == WRITING) {
			o.status = DONE;
		}
		return o.status == DONE ? TunnelReplies.reply(0, "充值成功", new JsonObject()) : fail(9, "订单" + name(o.status, o.sztType));
	}
}
