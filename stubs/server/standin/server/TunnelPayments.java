/*
 * Part of the stand-in server (not the real one): paying the standalone app's orders (recharge orders of
 * TunnelOrders, DIY card orders of TunnelShop). Tunnel command 0x3017 answers the parameters that the
 * chosen payment SDK takes (payType 1: an order string, 3: the carrier payment's order fields, 4: a
 * prepay request "wx" + order number); the payment provider (PaymentProvider) reports a paid order with settle().
 */
package standin.server;

import static standin.server.TunnelReplies.data;
import static standin.server.TunnelReplies.fail;
import static standin.server.TunnelReplies.integer;
import static standin.server.TunnelReplies.ok;
import static standin.server.TunnelReplies.request;
import static standin.server.TunnelReplies.text;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class TunnelPayments {

	private TunnelPayments() {
	}

	static void register() {
		StandInServer.command(0x3017, TunnelPayments::parameters);
	}

	/** The payment provider reports an order paid (amount in fen, or -1 when not told); answers whether it was due. */
	public static boolean settle(String orderNo, long amount) {
		if (TunnelOrders.paid(orderNo, amount)) {
			return true;
		}
		JsonObject diy = TunnelShop.diyOrder(orderNo);
		if (diy == null || diy.get("status").getAsInt() != 1
				|| (amount >= 0 && amount != diy.getAsJsonObject("content").get("totalAmount").getAsLong())) {
			return false;
		}
		TunnelShop.paid(orderNo);
		return true;
	}

	private static String parameters(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		JsonObject data = data(request);
		String orderNo = text(data, "orderNo");
		long fen = TunnelOrders.toPay(member, orderNo);
		JsonObject diy = TunnelShop.diyOrder(orderNo);
		if (fen < 0 && diy != null && diy.get("member").getAsString().equals(member) && diy.get("status").getAsInt() == 1) {
			fen = diy.getAsJsonObject("content").get("totalAmount").getAsLong();
		}
		if (member == null || fen < 0) {
			return fail(8, "订单不存在或不是待支付状态");
		}
		String params;
		switch (integer(data, "payType", 1)) {
		case 1:
			params = "out_trade_no=\"" + orderNo + "\"&subject=\"交通卡充值\"&total_fee=\"" + String.format("%d.%02d", fen / 100, fen % 100) + "\"";
			break;
		case 3:
			params = bestPay(member, orderNo, fen).toString();
			break;
		case 4:
			JsonObject req = new JsonObject();
			req.addProperty("appid", "YOUR_WECHAT_APP_ID");
			req.addProperty("partnerid", "0000000001");
			req.addProperty("prepayid", "wx" + orderNo);
			req.addProperty("packageValue", "Sign=WXPay");
			req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			req.addProperty("sign", Integer.toHexString((orderNo + fen).hashCode()));
			JsonObject wrapped = new JsonObject();
			wrapped.add("data", req);
			wrapped.addProperty("msg", "成功");
			params = wrapped.toString();
			break;
		default:
			return fail(10, "不支持的支付方式");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("params", params);
		return ok(reply);
	}

	private static JsonObject bestPay(String member, String orderNo, long fen) {
		JsonObject p = new JsonObject();
		p.addProperty("MERCHANTID", "0000000001");
		p.addProperty("SUBMERCHANTID", "");
		p.addProperty("MERCHANTPWD", "000000");
		p.addProperty("ORDERSEQ", orderNo);
		p.addProperty("ORDERREQTRANSEQ", orderNo + "01");
		p.addProperty("ORDERAMOUNT", String.valueOf(fen));
		p.addProperty("PRODUCTAMOUNT", String.valueOf(fen));
		p.addProperty("ATTACHAMOUNT", "0");
		p.addProperty("CURTYPE", "RMB");
		p.addProperty("ORDERTIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		p.addProperty("ORDERVALIDITYTIME", "1440");
		p.addProperty("PRODUCTDESC", "交通卡充值");
		p.addProperty("PRODUCTID", "04");
		p.addProperty("CUSTOMERID", member);
		p.addProperty("BACKMERCHANTURL", "http://gateway.example/pay/notify");
		p.addProperty("ATTACH", "");
		p.addProperty("USERIP", "127.0.0.1");
		p.addProperty("DIVDETAILS", "");
		p.addProperty("KEY", "stand-in merchant key");
		p.addProperty("ACCOUNTID", "");
		p.addProperty("BUSITYPE", "04");
		return p;
	}
}
