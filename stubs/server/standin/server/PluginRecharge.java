/*
 * Part of the stand-in server (not the real one): the plug-in's card recharge. Keeps each member's account
 * balance and vouchers. Endpoints: recharge/initRecharge (account balance, active id, usable vouchers),
 * recharge/saveOrder (an order: account and voucher parts are taken at once; the rest is paid through Alipay,
 * WeChat or BestPay, whose pay information it answers; an order with nothing left to pay is paid at once),
 * recharge/queryPayStatus (1 once paid), recharge/getRechargeInfo, recharge/refundPay (an order paid but not
 * written to a card: account and voucher parts come back). The payment providers report payments to /pay/
 * (PaymentProvider).
 */
package standin.server;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginRecharge {

	public static final int ALIPAY = 1, WECHAT = 2, BESTPAY = 5;

	private static final Map<String, Long> accounts = new HashMap<String, Long>();
	private static final Map<String, List<JSONObject>> vouchers = new HashMap<String, List<JSONObject>>();
	private static int nextVoucher = 1;

	private PluginRecharge() {
	}

	static void register() {
		PluginApi.post("recharge/initRecharge", PluginRecharge::init);
		PluginApi.post("recharge/saveOrder", PluginRecharge::saveOrder);
		PluginApi.post("recharge/queryPayStatus", PluginRecharge::payStatus);
		PluginApi.post("recharge/getRechargeInfo", r -> json(order(r)));
		PluginApi.post("recharge/refundPay", PluginRecharge::refund);
		PaymentProvider.register();
	}

	/** A member's account balance in fen. */
	public static synchronized long account(String mobile) {
		Long money = accounts.get(mobile);
		return money == null ? 0 : money;
	}

	/** Adds to (or, negative, takes from) a member's account balance. */
	public static synchronized void credit(String mobile, long fen) {
		accounts.put(mobile, account(mobile) + fen);
	}

	/** Gives a member a voucher worth fen; answers its id. */
	public static synchronized String addVoucher(String mobile, String name, long fen) throws Exception {
		JSONObject voucher = new JSONObject();
		String id = "V" + nextVoucher++;
		voucher.put("mcId", id);
		voucher.put("couponName", name);
		voucher.put("couponIssueAmt", String.valueOf(fen));
		voucher.put("couponEndDate", "20991231235959");
		voucher.put("couponState", 0);
		voucher.put("expireFlag", 0);
		vouchers(mobile).add(voucher);
		return id;
	}

	/** A member's vouchers, used ones too (couponState 1). */
	static synchronized List<JSONObject> vouchers(String mobile) {
		List<JSONObject> list = vouchers.get(mobile);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			vouchers.put(mobile, list);
		}
		return list;
	}

	/** The member's order named in the request. */
	static CardOrders.Order order(PluginApi.Request r) {
		CardOrders.Order order = CardOrders.get(r.need("orderNo"));
		if (order == null || !order.userMobile.equals(r.member().mobile)) {
			throw new PluginApi.Refusal("订单不存在");
		}
		return order;
	}

	static JSONObject json(CardOrders.Order order) throws Exception {
		return new JSONObject(new Gson().toJson(order));
	}

	private static synchronized Object init(PluginApi.Request r) throws Exception {
		String mobile = r.member().mobile;
		JSONArray usable = new JSONArray();
		for (JSONObject voucher : vouchers(mobile)) {
			if (voucher.getInt("couponState") == 0) {
				usable.put(voucher);
			}
		}
		JSONObject data = new JSONObject();
		data.put("accountMoney", account(mobile));
		data.put("activeId", "");
		data.put("couponList", usable);
		return data;
	}

	private static synchronized Object saveOrder(PluginApi.Request r) throws Exception {
		String mobile = r.member().mobile;
		long money = Long.parseLong(r.need("orderMoney"));
		long accountPay = "1".equals(r.str("isAccountPay")) ? Long.parseLong(r.need("accountPayMoney")) : 0;
		JSONObject voucher = null;
		if ("1".equals(r.str("isVoucherPay"))) {
			for (JSONObject v : vouchers(mobile)) {
				if (v.getString("mcId").equals(r.need("voucherId")) && v.getInt("couponState") == 0) {
					voucher = v;
				}
			}
			if (voucher == null) {
				throw new PluginApi.Refusal("抵用券不可用");
			}
		}
		long voucherPay = voucher == null ? 0 : voucher.getLong("couponIssueAmt");
		if (money <= 0 || accountPay < 0 || accountPay > account(mobile) || voucherPay > money) {
			throw new PluginApi.Refusal("充值金额有误");
		}
		long third = Math.max(0, money - accountPay - voucherPay);
		if (third != ("1".equals(r.str("isThirdparty")) ? Long.parseLong(r.need("thirdpartyMoney")) : 0)) {
			throw new PluginApi.Refusal("支付金额有误");
		}
		CardOrders.Order order = CardOrders.create(mobile, Integer.parseInt(r.need("orderType")), money);
		order.cardType = Integer.parseInt(r.need("cardType"));
		order.sztCardNo = r.str("sztCardNo");
		order.rechargeMobile = r.str("rechargeMobile");
		order.isAccountPay = accountPay > 0 ? "1" : "0";
		order.accountPayMoney = accountPay;
		if (voucher != null) {
			order.isVoucherPay = "1";
			order.voucherId = voucher.getString("mcId");
			order.voucherMoney = String.valueOf(voucherPay);
			voucher.put("couponState", 1);
		}
		credit(mobile, -accountPay);
		String thirdOrder = "";
		if (third == 0) {
			order.orderStatus = CardOrders.PAID;
		} else {
			order.isThirdparty = "1";
			order.thirdparty = Integer.parseInt(r.need("thirdparty"));
			order.thirdpartyMoney = third;
			thirdOrder = PaymentProvider.payInfo(order);
		}
		JSONObject data = new JSONObject();
		data.put("orderNo", order.orderNo);
		data.put("thirdOrder", thirdOrder);
		return data;
	}

	private static Object payStatus(PluginApi.Request r) {
		int status = order(r).orderStatus;
		return status == CardOrders.UNPAID || status == CardOrders.CANCELLED ? 0 : 1;
	}

	private static synchronized Object refund(PluginApi.Request r) throws Exception {
		CardOrders.Order order = order(r);
		if (order.orderStatus != CardOrders.PAID && order.orderStatus != CardOrders.FAILED) {
			throw new PluginApi.Refusal("该订单不能退款");
		}
		order.orderStatus = CardOrders.REFUNDING;
		credit(order.userMobile, order.accountPayMoney);
		for (JSONObject voucher : vouchers(order.userMobile)) {
			if (voucher.getString("mcId").equals(order.voucherId)) {
				voucher.put("couponState", 0);
			}
		}
		return PluginApi.ok(null, "退款申请成功", null);
	}
}
