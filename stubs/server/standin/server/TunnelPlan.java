/*
 * Part of the stand-in server (not the real one): the phone plans sold with a transit card in the
 * standalone app. It holds a catalogue (operators, their plans, free numbers and monthly tariffs) and the
 * plan orders. Tunnel commands 0x3021 (operators), 0x3022 (plans of an operator), 0x3023 (one plan),
 * 0x3024 (free numbers), 0x3025 (tariffs), 0x3026 (order: the number is taken, the ID number must be a
 * valid one, the ID photos must have been uploaded to TunnelImages).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TunnelPlan {

	private static final String[] OPERATORS = { "中国移动", "中国联通", "中国电信" };
	private static final int[] COLOURS = { 0x1E88E5, 0xE53935, 0x283593 };
	private static final List<JsonObject> operators = new ArrayList<JsonObject>();
	private static final List<JsonObject> plans = new ArrayList<JsonObject>();
	private static final List<JsonObject> tariffs = new ArrayList<JsonObject>();
	/** operator → numbers still free. */
	private static final Map<Integer, List<String>> numbers = new LinkedHashMap<Integer, List<String>>();
	private static final List<JsonObject> orders = new ArrayList<JsonObject>();

	private TunnelPlan() {
	}

	static synchronized void register() {
		for (int op = 1; op <= OPERATORS.length; op++) {
			JsonObject operator = new JsonObject();
			operator.addProperty("operatorID", op);
			operator.addProperty("url", TunnelImages.solid("operator-" + op + ".png", COLOURS[op - 1], 320, 120));
			operators.add(operator);
			int[] prices = { 58, 88 };
			for (int i = 0; i < prices.length; i++) {
				JsonObject plan = new JsonObject();
				plan.addProperty("OperatorID", op);
				plan.addProperty("SetID", op * 10 + i + 1);
				plan.addProperty("SetName", OPERATORS[op - 1] + prices[i] + "元交通卡套餐");
				plan.addProperty("Price", String.valueOf(prices[i]));
				plan.addProperty("detailsOptions", "每月国内通话" + prices[i] * 5 + "分钟,国内流量" + prices[i] / 29 + "GB,含交通卡一张");
				plan.addProperty("url", TunnelImages.solid("plan-" + (op * 10 + i + 1) + ".png", COLOURS[op - 1] | (i == 0 ? 0x404040 : 0x808080), 320, 120));
				plans.add(plan);
				JsonObject tariff = new JsonObject();
				tariff.addProperty("OperatorID", op);
				tariff.addProperty("MonthPayID", op * 10 + i + 1);
				tariff.addProperty("MonthPayName", i == 0 ? "按月付费" : "预存半年");
				tariff.addProperty("PayRate", i == 0 ? "1.0" : "0.95");
				tariff.addProperty("Description", i == 0 ? "每月从话费中扣除套餐费" : "一次预存六个月套餐费,九五折");
				tariffs.add(tariff);
			}
			List<String> free = new ArrayList<String>();
			String[] prefixes = { "138", "186", "189" };
			for (int n = 0; n < 12; n++) {
				free.add(prefixes[op - 1] + String.format("%04d", 7550 + op) + String.format("%04d", 1000 + n * 37));
			}
			numbers.put(op, free);
		}
		StandInServer.command(0x3021, TunnelPlan::listOperators);
		StandInServer.command(0x3022, TunnelPlan::listPlans);
		StandInServer.command(0x3023, TunnelPlan::plan);
		StandInServer.command(0x3024, TunnelPlan::listNumbers);
		StandInServer.command(0x3025, TunnelPlan::listTariffs);
		StandInServer.command(0x3026, TunnelPlan::order);
	}

	/** The plan orders taken, oldest first, as JSON text. */
	public static synchronized List<String> orders() {
		List<String> copy = new ArrayList<String>();
		for (JsonObject order : orders) {
			copy.add(order.toString());
		}
		return copy;
	}

	/** A resident ID number: 17 digits and the check character of GB 11643. */
	private static boolean idNumber(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	private static List<JsonObject> of(List<JsonObject> rows, int operator) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			if (row.get("OperatorID").getAsInt() == operator) {
				mine.add(row);
			}
		}
		return mine;
	}

	private static JsonObject find(List<JsonObject> rows, String key, int id) {
		for (JsonObject row : rows) {
			if (row.get(key).getAsInt() == id) {
				return row;
			}
		}
		return null;
	}

	private static synchronized String listOperators(String text) {
		JsonObject request = request(text);
		if (TunnelReplies.member(request) == null) {
			return fail(1, "请先登录");
		}
		return ok(TunnelReplies.page(operators, data(request)));
	}

	private static synchronized String listPlans(String text) {
		JsonObject request = request(text);
		if (TunnelReplies.member(request) == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject plan : of(plans, integer(data, "OperatorID", 0))) {
			JsonObject row = new JsonObject();
			row.add("setID", plan.get("SetID"));
			row.add("url", plan.get("url"));
			rows.add(row);
		}
		return rows.isEmpty() ? TunnelReplies.reply(0, "该运营商暂无套餐", TunnelReplies.page(rows, data))
				: ok(TunnelReplies.page(rows, data));
	}

	private static synchronized String plan(String text) {
		JsonObject request = request(text);
		if (TunnelReplies.member(request) == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		JsonObject plan = find(of(plans, integer(data, "OperatorID", 0)), "SetID", integer(data, "SetID", 0));
		if (plan == null) {
			return fail(2, "套餐不存在");
		}
		JsonObject content = plan.deepCopy();
		content.remove("url");
		JsonObject reply = new JsonObject();
		reply.add("content", content);
		return ok(reply);
	}

	private static synchronized String listNumbers(String text) {
		JsonObject request = request(text);
		if (TunnelReplies.member(request) == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<String> free = numbers.get(integer(data, "OperatorID", 0));
		for (String number : free == null ? new ArrayList<String>() : free) {
			JsonObject row = new JsonObject();
			row.addProperty("MobileNo", number);
			rows.add(row);
		}
		return rows.isEmpty() ? TunnelReplies.reply(0, "暂无可选号码", TunnelReplies.page(rows, data))
				: ok(TunnelReplies.page(rows, data));
	}

	private static synchronized String listTariffs(String text) {
		JsonObject request = request(text);
		if (TunnelReplies.member(request) == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject tariff : of(tariffs, integer(data, "OperatorID", 0))) {
			JsonObject row = tariff.deepCopy();
			row.remove("OperatorID");
			rows.add(row);
		}
		return rows.isEmpty() ? TunnelReplies.reply(0, "暂无资费套餐", TunnelReplies.page(rows, data))
				: ok(TunnelReplies.page(rows, data));
	}

	private static synchronized String order(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		if (member == null) {
			return fail(1, "请先登录");
		}
		JsonObject data = data(request);
		int operator = integer(data, "OperatorID", 0);
		JsonObject plan = find(of(plans, operator), "SetID", integer(data, "SetID", 0));
		if (plan == null) {
			return fail(2, "套餐不存在");
		}
		if (find(of(tariffs, operator), "MonthPayID", integer(data, "MonthPay_ID", 0)) == null) {
			return fail(3, "请选择资费套餐");
		}
		String mobile = text(data, "Mobile");
		if (mobile == null || !numbers.get(operator).contains(mobile)) {
			return fail(4, "该号码已被选用");
		}
		String name = text(data, "UserName"), id = text(data, "UserID");
		if (name == null || name.isEmpty() || !idNumber(id)) {
			return fail(5, "请填写正确的姓名和身份证号码");
		}
		JsonArray photos = data.has("goodsList") ? data.getAsJsonArray("goodsList") : new JsonArray();
		if (photos.size() == 0) {
			return fail(6, "请上传身份证照片");
		}
		for (JsonElement photo : photos) {
			if (TunnelImages.get(photo.getAsString()) == null) {
				return fail(6, "请上传身份证照片");
			}
		}
		boolean hasAddress = false;
		for (JsonObject address : TunnelShop.addresses(member)) {
			hasAddress |= address.get("id").getAsInt() == integer(data, "addressId", 0);
		}
		if (!hasAddress) {
			return fail(7, "请选择收货地址");
		}
		numbers.get(operator).remove(mobile);
		JsonObject order = data.deepCopy();
		String orderNo = String.format("LH%010d", orders.size() + 1);
		order.addProperty("orderNo", orderNo);
		order.addProperty("member", member);
		orders.add(order);
		JsonObject reply = new JsonObject();
		reply.addProperty("orderNo", orderNo);
		return ok(reply);
	}
}
