/*
 * Stand-in back end: the card orders (recharge, move money, return card) kept in memory, shared by the plug-in's
 * card endpoints and the card-trade centre. Field names are the JSON names the app reads (RecargeOrderDetails).
 * Status codes are the app's OrderStatusEnum: 1 unpaid, 2 paid, 3 recharging, 4 failed, 5 cancelled,
 * 7 done, 9 refunding, 10 refunded, 11 unknown result, 15 waiting (a move-money order until the card is debited).
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class CardOrders {

	public static final int UNPAID = 1, PAID = 2, RECHARGING = 3, FAILED = 4, CANCELLED = 5, DONE = 7, REFUNDING = 9,
			REFUNDED = 10, UNKNOWN = 11, WAITING = 15;
	public static final int TYPE_RECHARGE = 1, TYPE_MOVE_MONEY = 3, TYPE_RETURN_CARD = 4;

	public static final class Order {
		public String orderNo;
		public String userMobile;
		public int orderType;
		public int orderStatus = UNPAID;
		public long orderMoney;
		public String sztCardNo = "";
		public int cardType = 1;
		public String orderTime;
		public String remark = "";
		public String isAccountPay = "0";
		public long accountPayMoney;
		public String isVoucherPay = "0";
		public String voucherId = "";
		public String voucherMoney = "0";
		public String isThirdparty = "0";
		public int thirdparty;
		public long thirdpartyMoney;
		public String transNo = "";
		public String rechargeMobile = "";
		/** the card's balance and counter when it was first initialised for this order's write */
		transient Integer seenBalance;
		transient int seenCounter;
	}

	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static final AtomicLong serial = new AtomicLong(1000);

	private CardOrders() {
	}

	/** A new order with a 16-digit number. */
	public static synchronized Order create(String mobile, int orderType, long money) {
		Order order = new Order();
		order.orderNo = new SimpleDateFormat("yyMMddHHmm").format(new Date()) + String.format("%06d", serial.incrementAndGet() % 1000000);
		order.userMobile = mobile;
		order.orderType = orderType;
		order.orderMoney = money;
		order.orderTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		orders.put(order.orderNo, order);
		return order;
	}

	public static synchronized Order get(String orderNo) {
		return orders.get(orderNo);
	}

	public static synchronized List<Order> of(String mobile) {
		List<Order> list = new ArrayList<Order>();
		for (Order order : orders.values()) {
			if (order.userMobile.equals(mobile)) {
				list.add(0, order);
			}
		}
		return list;
	}
}
