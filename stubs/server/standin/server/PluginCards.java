/*
 * Part of the stand-in server (not the real one): the plug-in's bound cards and card orders. Endpoints:
 * card/isBuildCard (buildFlag 1 when the member has bound the card), card/build (a card is bound to one member),
 * card/myCard, card/releaseCard, card/updateCard (remark), card/moveMoney (a move-money order for a bound card
 * with a balance above 0 and under 200 yuan; the card-trade centre then debits the card and the amount goes to
 * the member's account), card/getCardOrderInfo (a move-money order), card/getBackCard (a return-card order, as
 * a service outlet files it: returnCard).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginCards {

	/** mobile -> card number -> card */
	private static final Map<String, Map<String, JSONObject>> cards = new HashMap<String, Map<String, JSONObject>>();
	/** return-card order number -> its details */
	private static final Map<String, JSONObject> returns = new HashMap<String, JSONObject>();

	private PluginCards() {
	}

	static void register() {
		PluginApi.post("card/isBuildCard", PluginCards::isBound);
		PluginApi.post("card/build", PluginCards::bind);
		PluginApi.post("card/myCard", PluginCards::myCards);
		PluginApi.post("card/releaseCard", PluginCards::release);
		PluginApi.post("card/updateCard", PluginCards::remark);
		PluginApi.post("card/moveMoney", PluginCards::moveMoney);
		PluginApi.post("card/getCardOrderInfo", PluginCards::moveOrder);
		PluginApi.post("card/getBackCard", PluginCards::returnOrder);
	}

	/** The cards a member has bound (card number -> card). */
	static synchronized Map<String, JSONObject> cards(String mobile) {
		Map<String, JSONObject> own = cards.get(mobile);
		if (own == null) {
			own = new LinkedHashMap<String, JSONObject>();
			cards.put(mobile, own);
		}
		return own;
	}

	/** The numbers of the cards a member has bound. */
	public static synchronized List<String> boundCards(String mobile) {
		return new ArrayList<String>(cards(mobile).keySet());
	}

	/** A bound card's remark. */
	public static synchronized String remarkOf(String mobile, String cardNo) {
		return cards(mobile).get(cardNo).optString("remark");
	}

	/** Binds an ordinary card to a member, as card/build does. */
	public static synchronized void bindCard(String mobile, String cardNo) throws Exception {
		JSONObject card = new JSONObject();
		card.put("cardNo", cardNo);
		card.put("cardType", 1);
		card.put("remark", "");
		cards(mobile).put(cardNo, card);
	}

	/** Unbinds all of a member's cards. */
	public static synchronized void unbindAll(String mobile) {
		cards(mobile).clear();
	}

	/** A service outlet takes the card back: a return-card order awaiting the refund (audit status 3). */
	public static synchronized CardOrders.Order returnCard(String mobile, String cardNo, long cardMoney, String accountName,
			String accountNo) throws Exception {
		CardOrders.Order order = CardOrders.create(mobile, CardOrders.TYPE_RETURN_CARD, cardMoney);
		order.sztCardNo = cardNo;
		order.orderStatus = CardOrders.WAITING;
		JSONObject detail = new JSONObject();
		detail.put("orderNo", order.orderNo);
		detail.put("orderTime", TunnelReplies.now() + ".0");
		detail.put("cardNo", cardNo);
		detail.put("cardMoney", String.valueOf(cardMoney));
		detail.put("accountName", accountName);
		detail.put("accountNo", accountNo);
		detail.put("auditStatus", "3");
		returns.put(order.orderNo, detail);
		return order;
	}

	private static synchronized Object isBound(PluginApi.Request r) throws Exception {
		JSONObject data = new JSONObject();
		data.put("buildFlag", cards(r.member().mobile).containsKey(r.need("cardNo")) ? 1 : 0);
		return data;
	}

	private static synchronized Object bind(PluginApi.Request r) throws Exception {
		String mobile = r.member().mobile;
		String cardNo = r.need("cardNo");
		for (Map<String, JSONObject> own : cards.values()) {
			if (own.containsKey(cardNo)) {
				throw new PluginApi.Refusal(own == cards.get(mobile) ? "您已绑定该卡" : "该卡已被其他账号绑定");
			}
		}
		bindCard(mobile, cardNo);
		JSONObject card = cards(mobile).get(cardNo);
		card.put("cardType", Integer.parseInt(r.need("cardType")));
		card.put("cardId", r.str("cardCode"));
		card.put("cardMoney", r.str("cardMoney"));
		card.put("cardStatus", r.str("cardStatus"));
		return PluginApi.ok(null, "绑卡成功", null);
	}

	private static synchronized Object myCards(PluginApi.Request r) {
		return new JSONArray(cards(r.member().mobile).values());
	}

	private static synchronized JSONObject own(PluginApi.Request r, String cardNo) {
		JSONObject card = cards(r.member().mobile).get(cardNo);
		if (card == null) {
			throw new PluginApi.Refusal("您未绑定该卡");
		}
		return card;
	}

	private static synchronized Object release(PluginApi.Request r) {
		String cardNo = r.need("cardNo");
		own(r, cardNo);
		cards(r.member().mobile).remove(cardNo);
		return null;
	}

	private static synchronized Object remark(PluginApi.Request r) throws Exception {
		own(r, r.need("cardNo")).put("remark", r.str("remark"));
		return null;
	}

	private static synchronized Object moveMoney(PluginApi.Request r) throws Exception {
		String cardNo = r.need("sztCardNo");
		own(r, cardNo);
		long money = Long.parseLong(r.need("orderMoney"));
		if (money <= 0 || money >= 20000) {
			throw new PluginApi.Refusal("仅支持 0 元以上、200 元以下的余额转移");
		}
		CardOrders.Order order = CardOrders.create(r.member().mobile, CardOrders.TYPE_MOVE_MONEY, money);
		order.sztCardNo = cardNo;
		order.cardType = Integer.parseInt(r.need("cardType"));
		order.orderStatus = CardOrders.WAITING;
		JSONObject data = new JSONObject();
		data.put("orderNo", order.orderNo);
		return data;
	}

	private static Object moveOrder(PluginApi.Request r) throws Exception {
		return PluginRecharge.json(PluginRecharge.order(r));
	}

	private static synchronized Object returnOrder(PluginApi.Request r) {
		JSONObject detail = returns.get(PluginRecharge.order(r).orderNo);
		if (detail == null) {
			throw new PluginApi.Refusal("订单不存在");
		}
		return detail;
	}
}
