/*
 * Part of the stand-in server (not the real one): the plug-in member's account statement and card bag, on the
 * balance and vouchers that PluginRecharge keeps. The statement holds the top-ups (topUp) and, from the card
 * orders, what was paid from the balance and what a refund gave back. The member of the start example
 * (PluginMembers.KNOWN_MOBILE) starts with a few top-ups and vouchers. Endpoints: act/queryMemberInfo,
 * act/waterlist, cardholder/queryMemberCouponsTypeNumber, cardholder/queryMemberCouponsDetailsByMemberId.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginAccounts {

	private static final Map<String, List<JSONObject>> topUps = new HashMap<String, List<JSONObject>>();

	private PluginAccounts() {
	}

	static void register() {
		try {
			for (int i = 0; i < 12; i++) {
				topUp(PluginMembers.KNOWN_MOBILE, 500 + 100 * i, "账户充值");
			}
			PluginRecharge.addVoucher(PluginMembers.KNOWN_MOBILE, "充值代金券", 500);
			voucher(PluginMembers.KNOWN_MOBILE, "新用户代金券", 1000, true, false);
			voucher(PluginMembers.KNOWN_MOBILE, "充值代金券", 200, false, true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PluginApi.post("act/queryMemberInfo", PluginAccounts::memberInfo);
		PluginApi.post("act/waterlist", r -> page(statement(r.member().mobile), r));
		PluginApi.post("cardholder/queryMemberCouponsTypeNumber", PluginAccounts::cardBag);
		PluginApi.post("cardholder/queryMemberCouponsDetailsByMemberId",
				r -> new JSONArray(PluginRecharge.vouchers(r.member().mobile)));
	}

	/** Money put into a member's account (a top-up at a counter, a refund of another service). */
	public static synchronized void topUp(String mobile, long fen, String remark) throws Exception {
		PluginRecharge.credit(mobile, fen);
		List<JSONObject> list = topUps.get(mobile);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			topUps.put(mobile, list);
		}
		list.add(0, entry(TunnelReplies.now(), fen, remark));
	}

	/** Gives a member a voucher that has expired or has been used. */
	public static void voucher(String mobile, String name, long fen, boolean expired, boolean used) throws Exception {
		String id = PluginRecharge.addVoucher(mobile, name, fen);
		synchronized (PluginRecharge.class) {
			for (JSONObject v : PluginRecharge.vouchers(mobile)) {
				if (v.getString("mcId").equals(id)) {
					v.put("expireFlag", expired ? 1 : 0).put("couponState", expired || used ? 1 : 0);
				}
			}
		}
	}

	private static JSONObject entry(String date, long fen, String remark) throws Exception {
		return new JSONObject().put("accountDate", date).put("amt", String.valueOf(fen)).put("rmk", remark);
	}

	/** The statement, newest first. */
	private static synchronized List<JSONObject> statement(String mobile) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (topUps.containsKey(mobile)) {
			list.addAll(topUps.get(mobile));
		}
		for (CardOrders.Order order : CardOrders.of(mobile)) {
			if (order.accountPayMoney > 0) {
				list.add(entry(order.orderTime, -order.accountPayMoney, "订单 " + order.orderNo + " 余额支付"));
				if (order.orderStatus == CardOrders.REFUNDING || order.orderStatus == CardOrders.REFUNDED
						|| order.orderStatus == CardOrders.CANCELLED) {
					list.add(entry(order.orderTime, order.accountPayMoney, "订单 " + order.orderNo + " 退回余额"));
				}
			}
		}
		list.sort((a, b) -> b.optString("accountDate").compareTo(a.optString("accountDate")));
		return list;
	}

	private static Object memberInfo(PluginApi.Request r) throws Exception {
		PluginMembers.Member member = r.member();
		String[] nameAndPhoto = PluginProfiles.nameAndPhoto(member);
		return new JSONObject().put("balance", String.valueOf(PluginRecharge.account(member.mobile)))
				.put("nickname", nameAndPhoto[0]).put("photoUrl", nameAndPhoto[1]);
	}

	private static Object cardBag(PluginApi.Request r) throws Exception {
		int usable = 0;
		synchronized (PluginRecharge.class) {
			for (JSONObject v : PluginRecharge.vouchers(r.member().mobile)) {
				usable += v.getInt("couponState") == 0 ? 1 : 0;
			}
		}
		return new JSONObject().put("cashCouponNum", String.valueOf(usable));
	}

	/** One page of a list: {"totalPages", "rows"} for the request's page and rows (1-based). */
	static JSONObject page(List<JSONObject> list, PluginApi.Request r) throws Exception {
		int rows = Math.max(1, r.body.optInt("rows", 10));
		int page = Math.max(1, r.body.optInt("page", 1));
		JSONArray slice = new JSONArray();
		for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) {
			slice.put(list.get(i));
		}
		return new JSONObject().put("totalPages", (list.size() + rows - 1) / rows).put("total", list.size())
				.put("rows", slice);
	}
}
