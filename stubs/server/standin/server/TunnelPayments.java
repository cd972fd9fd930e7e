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
import com.google.gson.JsonParser;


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
			params = PaymentProvider.aliPay(orderNo, fen);
			break;
		case 3:
			params = PaymentProvider.bestPay(orderNo, fen, member).toString();
			break;
		case 4:
			JsonObject wrapped = new JsonObject();
			wrapped.add("data", JsonParser.parseString(PaymentProvider.weChat(orderNo).toString()));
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
}
