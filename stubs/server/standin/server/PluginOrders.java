/*
 * Part of the stand-in server (not the real one): the plug-in member's order list on the card orders
 * (CardOrders) and the phone bill top-up. Endpoints: order/myOrderList (classType "2" all, "1" unfinished;
 * paged; "success" = 1 when a recharge waits to be written or an order's result is unknown), order/delete
 * (finished orders only), order/cancle (unpaid orders: the account and voucher parts come back),
 * order/getThirdPayOrder (the pay information again), recharge/updateRechargeMobile (a paid, failed or unknown
 * recharge may be written to the card again), recharge/initPhoneBill (the operator of a mobile number by its
 * prefix, and the face values it offers, all at face value; every number is placed in one region). The operator stand-in tops a phone up as soon as its order is
 * paid (paid()).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PluginOrders {

	/** OrderStatusEnum: 订单删除 */
	static final int DELETED = 14;
	/** BusiTypeEnum: 话费充值 */
	static final int TYPE_PHONE_BILL = 16;

	private static final List<Integer> FINISHED = Arrays.asList(CardOrders.CANCELLED, 6, CardOrders.DONE,
			CardOrders.REFUNDED, DELETED, 16);

	/** Number prefixes of the three operators and the face values (yuan) each offers. */
	private static final String[][] OPERATORS = {
			{ "移动", "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198",
					"30 50 100 200 300 500" },
			{ "联通", "130 131 132 145 155 156 166 175 176 185 186", "20 30 50 100 200 300" },
			{ "电信", "133 149 153 173 177 180 181 189 199", "50 100 200 300" } };

	private PluginOrders() {
	}

	static void register() {
		PluginApi.post("order/myOrderList", PluginOrders::list);
		PluginApi.post("order/delete", PluginOrders::delete);
		PluginApi.post("order/cancle", PluginOrders::cancel);
		PluginApi.post("order/getThirdPayOrder", PluginOrders::thirdPayOrder);
		PluginApi.post("recharge/updateRechargeMobile", PluginOrders::rewrite);
		PluginApi.post("recharge/initPhoneBill", PluginOrders::initPhoneBill);
	}

	/** The payment provider has been paid for an order: a phone bill is topped up by its operator at once. */
	static void paid(CardOrders.Order order) {
		if (order.orderType == TYPE_PHONE_BILL) {
			order.transNo = "T" + order.orderNo;
			order.orderStatus = CardOrders.DONE;
		}
	}

	private static boolean waitsForTheCard(CardOrders.Order o) {
		return o.orderStatus == CardOrders.UNKNOWN || o.orderType == CardOrders.TYPE_RECHARGE
				&& (o.orderStatus == CardOrders.PAID || o.orderStatus == CardOrders.FAILED);
	}

	private static Object list(PluginApi.Request r) throws Exception {
		boolean unfinished = "1".equals(r.str("classType"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int waiting = 0;
		synchronized (PluginRecharge.class) {
			for (CardOrders.Order o : CardOrders.of(r.member().mobile)) {
				if (o.orderStatus == DELETED || unfinished && FINISHED.contains(o.orderStatus)) {
					continue;
				}
				waiting |= waitsForTheCard(o) ? 1 : 0;
				rows.add(new JSONObject().put("orderNo", o.orderNo).put("orderType", String.valueOf(o.orderType))
						.put("orderStatus", String.valueOf(o.orderStatus)).put("orderMoney", String.valueOf(o.orderMoney))
						.put("orderTime", o.orderTime).put("outOrderNo", ""));
			}
		}
		PluginApi.Reply reply = PluginApi.ok(PluginAccounts.page(rows, r), "", null);
		reply.json.put("success", waiting);
		return reply;
	}

	private static Object delete(PluginApi.Request r) {
		synchronized (PluginRecharge.class) {
			CardOrders.Order o = PluginRecharge.order(r);
			boolean failedMoveOrUpgrade = o.orderStatus == CardOrders.FAILED
					&& (o.orderType == CardOrders.TYPE_MOVE_MONEY || o.orderType == 9);
			if (!FINISHED.contains(o.orderStatus) && !failedMoveOrUpgrade || o.orderStatus == DELETED) {
				throw new PluginApi.Refusal("未完成的订单不能删除");
			}
			o.orderStatus = DELETED;
		}
		return PluginApi.ok(new JSONObject(), "删除成功", null);
	}

	private static Object cancel(PluginApi.Request r) throws Exception {
		synchronized (PluginRecharge.class) {
			CardOrders.Order o = PluginRecharge.order(r);
			if (o.orderStatus != CardOrders.UNPAID) {
				throw new PluginApi.Refusal("该订单不能取消");
			}
			o.orderStatus = CardOrders.CANCELLED;
			PluginRecharge.credit(o.userMobile, o.accountPayMoney);
			for (JSONObject voucher : PluginRecharge.vouchers(o.userMobile)) {
				if (voucher.getString("mcId").equals(o.voucherId)) {
					voucher.put("couponState", 0);
				}
			}
		}
		return PluginApi.ok(new JSONObject(), "订单已取消", null);
	}

	private static Object thirdPayOrder(PluginApi.Request r) throws Exception {
		CardOrders.Order o = PluginRecharge.order(r);
		if (o.orderStatus != CardOrders.UNPAID || !"1".equals(o.isThirdparty)) {
			throw new PluginApi.Refusal("该订单无需支付");
		}
		return new JSONObject().put("orderNo", o.orderNo).put("thirdOrder", PaymentProvider.payInfo(o));
	}

	private static Object rewrite(PluginApi.Request r) throws Exception {
		CardOrders.Order o = PluginRecharge.order(r);
		if (o.orderType != CardOrders.TYPE_RECHARGE || !waitsForTheCard(o)) {
			throw new PluginApi.Refusal("该订单不能充值");
		}
		return new JSONObject();
	}

	private static Object initPhoneBill(PluginApi.Request r) throws Exception {
		r.member();
		String mobile = r.need("rechargeMobile");
		for (String[] operator : OPERATORS) {
			if (mobile.matches("1\\d{10}") && Arrays.asList(operator[1].split(" ")).contains(mobile.substring(0, 3))) {
				JSONArray list = new JSONArray();
				for (String yuan : operator[2].split(" ")) {
					long fen = Long.parseLong(yuan) * 100;
					list.put(new JSONObject().put("id", operator[0] + yuan).put("type", operator[0])
							.put("rechargeMoney", fen).put("payMoney", fen).put("discountScale", 1).put("giftAmount", 0));
				}
				JSONObject attr = new JSONObject().put("operator", operator[0]).put("province", "广东").put("city", "广州");
				return new JSONObject().put("attr", attr).put("list", list);
			}
		}
		throw new PluginApi.Refusal("暂不支持该号码充值");
	}
}
