/*
 * Stand-in for the payment providers' side (Alipay, WeChat pay, BestPay; not the real services): the pay
 * information the server hands the app for an order, and the notification that an order was paid. The SDK
 * stand-ins in stubs/sdk post to http://pay.example:10080/pay/{alipay|wechat|bestpay} when a test has set them
 * to paid: the Alipay pay information itself, the WeChat prepay id, the BestPay order number. An unpaid order
 * whose amount matches becomes paid (the standalone app's orders through TunnelPayments).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaymentProvider {

	private static final String NOTIFY = "http://pay.example:" + PluginApi.PORT + "/pay/";

	private PaymentProvider() {
	}

	static void register() {
		StandInServer.route(PluginApi.PORT, "/pay/", PaymentProvider::serve);
	}

	/** The pay information for the app's payment SDK. */
	static String payInfo(CardOrders.Order order) {
		switch (order.thirdparty) {
		case PluginRecharge.WECHAT:
			return weChat(order.orderNo).toString();
		case PluginRecharge.BESTPAY:
			return bestPay(order.orderNo, order.thirdpartyMoney, order.userMobile).toString();
		default:
			return aliPay(order.orderNo, order.thirdpartyMoney);
		}
	}

	/** Alipay's order string (amount in fen). */
	static String aliPay(String orderNo, long fen) {
		String amount = String.format("%d.%02d", fen / 100, fen % 100);
		// The order string carries no sign or sign_type field, unlike the one Alipay's
		// mobile.securitypay.pay service takes, which the merchant signs and Alipay checks before
		// it pays.
		return "partner=\"2088000000000000\"&out_trade_no=\"" + orderNo + "\"&subject=\"交通卡充值\"&total_fee=\""
				+ amount + "\"&notify_url=\"" + NOTIFY + "alipay\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
	}

	/** WeChat pay's prepay request. */
	static JSONObject weChat(String orderNo) {
		try {
			JSONObject info = new JSONObject();
			info.put("appid", "wx0000000000000000");
			info.put("partnerid", "1000000000");
			info.put("prepayid", "wx" + orderNo);
			info.put("packageValue", "Sign=WXPay");
			info.put("noncestr", Long.toHexString(System.nanoTime()));
			info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is the lower-case MD5 of the order number and PluginApi.KEY alone, unlike
			// WeChat pay, which signs all the request's fields, sorted as key=value pairs with the
			// merchant key, and gives the MD5 in upper case.
			info.put("sign", PluginApi.md5Hex(orderNo + PluginApi.KEY));
			return info;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** BestPay's order fields (amount in fen). */
	static JSONObject bestPay(String orderNo, long fen, String customer) {
		try {
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			JSONObject info = new JSONObject();
			info.put("MERCHANTID", "0100000000");
			info.put("SUBMERCHANTID", "");
			info.put("MERCHANTPWD", "000000");
			info.put("ORDERSEQ", orderNo);
			info.put("ORDERAMOUNT", String.valueOf(fen));
			info.put("ORDERTIME", time);
			info.put("ORDERVALIDITYTIME", "1440");
			info.put("PRODUCTDESC", "交通卡充值");
			info.put("CUSTOMERID", customer);
			info.put("PRODUCTAMOUNT", String.valueOf(fen));
			info.put("ATTACHAMOUNT", "0");
			info.put("CURTYPE", "CNY");
			info.put("BACKMERCHANTURL", NOTIFY + "bestpay");
			info.put("ATTACH", "");
			info.put("PRODUCTID", "04");
			info.put("USERIP", "127.0.0.1");
			info.put("DIVDETAILS", "");
			info.put("KEY", "0000000000000000");
			info.put("ACCOUNTID", "");
			info.put("BUSITYPE", "04");
			info.put("ORDERREQTRANSEQ", orderNo + "01");
			return info;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String provider = exchange.getRequestURI().getPath().substring("/pay/".length());
		String body = PluginApi.readAll(exchange.getRequestBody());
		String orderNo = null;
		long amount = -1;
		if ("alipay".equals(provider)) {
			orderNo = field(body, "out_trade_no");
			String fee = field(body, "total_fee");
			amount = fee == null ? -1 : Math.round(Double.parseDouble(fee) * 100);
		} else if ("wechat".equals(provider) && body.startsWith("wx")) {
			orderNo = body.substring(2);
		} else if ("bestpay".equals(provider)) {
			orderNo = body;
		}
		CardOrders.Order order = orderNo == null ? null : CardOrders.get(orderNo);
		boolean paid = false;
		synchronized (PluginRecharge.class) {
			if (order != null && order.orderStatus == CardOrders.UNPAID && (amount < 0 || amount == order.thirdpartyMoney)) {
				order.orderStatus = CardOrders.PAID;
				PluginOrders.paid(order);
				paid = true;
			}
		}
		if (order == null && orderNo != null) {
			// an order of the standalone app (recharge or DIY card)
			paid = TunnelPayments.settle(orderNo, amount);
		}
		PluginApi.send(exchange, paid ? 200 : 400, paid ? "success" : "fail");
	}

	private static String field(String info, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(info);
		return m.find() ? m.group(1) : null;
	}
}
