/*
 * Stand-in for the card-trade centre (not the real one) that FishSendService talks to on 127.0.0.1:10001
 * (assets/fish.properties). One package per connection: a 7100 (trade request) or 7101 (answers of the card) in,
 * a 7102 out: either a command package with a batch of APDUs for the card, or a result package. It drives the
 * simulated card through a PBOC-style load (business 801110: recharge; 800010: settle an order whose result is
 * unknown) or purchase (803710: move the balance off the card), checks the card's MACs with the stand-in keys
 * (CardKeys), and records the outcome on the order (CardOrders). Results: 0 done, 2 failed (nothing written),
 * 3 unknown (the card's answer to the write never came).
 * Layouts: see cn.alberio.protocol.iface.model.pakg.Package7100/7101/7102 and p7102.Command7102.
 */
package standin.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class CardTradeCenter {

	public static final int PORT = 10001;

	static final int DONE = 0, FAILED = 2, UNKNOWN = 3;
	private static final byte[] SELECT = concat(new byte[] { 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E },
			"SZT.WALLET.ENV".getBytes(StandardCharsets.US_ASCII));
	private static final byte[] TERMINAL = { 0x44, 0x03, 0x00, 0x00, 0x00, 0x01 };
	private static final byte LOAD = 0x02, PURCHASE = 0x06;
	private static final String RECHARGE = "801110", MOVE_MONEY = "803710", SETTLE = "800010";

	private static final Map<String, Session> sessions = new HashMap<String, Session>();
	private static final AtomicLong serial = new AtomicLong(100000000000L);

	/** One trade: from the 7100 to its result. */
	private static final class Session {
		String centerSN;
		String business;
		CardOrders.Order order;
		int cardNo;
		byte[] phyID;
		byte[] dateTime;// yyyyMMddHHmmss, BCD
		byte[] random;
		byte[] counter;
		int balanceBefore;
		int step;
	}

	private CardTradeCenter() {
	}

	static void start() throws IOException {
		StandInServer.listen(PORT, "card-trade", CardTradeCenter::serve);
	}

	private static void serve(Socket client) {
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] length = new byte[4];
			in.readFully(length);
			byte[] pkg = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
			System.arraycopy(length, 0, pkg, 0, 4);
			in.readFully(pkg, 4, pkg.length - 4);
			byte[] reply;
			synchronized (CardTradeCenter.class) {
				String type = new String(pkg, 4, 4, StandardCharsets.US_ASCII);
				reply = "7100".equals(type) ? request(pkg) : answers(pkg);
			}
			OutputStream out = s.getOutputStream();
			out.write(reply);
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the phone closed the connection, or sent what this centre cannot read
		}
	}

	/** 7100: retry(1) business(3) ... chargemoney at 98, paymentSN(64) at 102, card number at 166, phyID(8) at 81. */
	private static byte[] request(byte[] p) {
		Session session = new Session();
		session.centerSN = String.valueOf(serial.incrementAndGet());
		session.business = hex(p, 9, 3);
		session.phyID = Arrays.copyOfRange(p, 81, 89);
		int amount = ByteBuffer.wrap(p, 98, 4).getInt();
		String orderNo = new String(p, 102, 64, StandardCharsets.US_ASCII).replace("\0", "").trim();
		session.cardNo = ByteBuffer.wrap(p, 166, 4).getInt();
		session.dateTime = bcd(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		session.order = CardOrders.get(orderNo);
		CardOrders.Order order = session.order;
		if (order == null || order.orderMoney != amount || !session.business.matches(RECHARGE + "|" + MOVE_MONEY + "|" + SETTLE)) {
			return result(session, FAILED, null);
		}
		if (order.orderStatus == CardOrders.DONE) {
			return result(session, DONE, null);
		}
		boolean move = order.orderType == CardOrders.TYPE_MOVE_MONEY;
		if ((move ? RECHARGE : MOVE_MONEY).equals(session.business) || (!move && order.orderStatus == CardOrders.UNPAID)
				|| order.orderStatus == CardOrders.REFUNDING || order.orderStatus == CardOrders.REFUNDED
				|| order.orderStatus == CardOrders.CANCELLED) {
			return result(session, FAILED, null);
		}
		sessions.put(session.centerSN, session);
		byte p1 = move ? (byte) 0x01 : (byte) 0x00;
		byte[] initialize = concat(new byte[] { (byte) 0x80, 0x50, p1, 0x02, 0x0B, 0x01 }, int4(amount), TERMINAL,
				new byte[] { move ? (byte) 0x0F : (byte) 0x10 });
		return command(session, 1, SELECT, new byte[] { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 }, initialize);
	}

	/** 7101: step(1) at 12, centerSN(12) at 13, answers: count at 72, length(2) at 73, data at 75. */
	private static byte[] answers(byte[] p) {
		Session session = sessions.get(new String(p, 13, 12, StandardCharsets.US_ASCII));
		if (session == null) {
			return result(new Session(), FAILED, null);
		}
		byte[][] r = split(Arrays.copyOfRange(p, 75, 75 + (ByteBuffer.wrap(p, 73, 2).getShort() & 0xFFFF)));
		byte[] last = r[r.length - 1];
		CardOrders.Order order = session.order;
		int amount = (int) order.orderMoney;
		boolean move = order.orderType == CardOrders.TYPE_MOVE_MONEY;
		if (session.step == 1) {
			// answers to SELECT, GET BALANCE and INITIALIZE
			if (r.length < 3 || !ok(r[0]) || !ok(r[1])) {
				return fail(session);
			}
			session.balanceBefore = ByteBuffer.wrap(r[1], 0, 4).getInt() - 0x80000000;
			String cardNo = String.valueOf(session.cardNo);
			if (order.seenBalance != null && cardNo.equals(order.sztCardNo) && (move ? session.balanceBefore == order.seenBalance - amount
					: ok(last) && (ByteBuffer.wrap(last, 4, 2).getShort() & 0xFFFF) > order.seenCounter)) {
				// an earlier write of this order reached the card
				order.orderStatus = CardOrders.DONE;
				session.balanceBefore = order.seenBalance;
				if (move) {
					PluginRecharge.credit(order.userMobile, amount);
				}
				return result(session, DONE, null);
			}
			if (!ok(last) || (order.sztCardNo.length() > 0 && !cardNo.equals(order.sztCardNo))) {
				return fail(session);
			}
			session.counter = Arrays.copyOfRange(last, 4, 6);
			order.sztCardNo = cardNo;
			order.seenBalance = session.balanceBefore;
			order.seenCounter = ByteBuffer.wrap(session.counter).getShort() & 0xFFFF;
			order.orderStatus = CardOrders.RECHARGING;
			if (move) {
				session.random = Arrays.copyOfRange(last, 11, 15);
				byte[] mac1 = CardKeys.mac(session.cardNo, session.random, session.counter, int4(amount),
						new byte[] { PURCHASE }, TERMINAL, session.dateTime);
				return command(session, 3, concat(new byte[] { (byte) 0x80, 0x54, 0x01, 0x00, 0x0F }, int4((int) serial.get()),
						session.dateTime, mac1, new byte[] { 0x08 }));
			}
			session.random = Arrays.copyOfRange(last, 8, 12);
			byte[] mac1 = CardKeys.mac(session.cardNo, session.random, session.counter, Arrays.copyOfRange(last, 0, 4),
					int4(amount), new byte[] { LOAD }, TERMINAL);
			if (!Arrays.equals(mac1, Arrays.copyOfRange(last, 12, 16))) {
				return fail(session);
			}
			byte[] mac2 = CardKeys.mac(session.cardNo, session.random, session.counter, int4(amount), new byte[] { LOAD },
					TERMINAL, session.dateTime);
			return command(session, 3, concat(new byte[] { (byte) 0x80, 0x52, 0x00, 0x00, 0x0B }, session.dateTime, mac2,
					new byte[] { 0x04 }));
		}
		// answer to CREDIT FOR LOAD / DEBIT FOR PURCHASE
		sessions.remove(session.centerSN);
		if (last.length == 2 && last[0] == 0x6A && last[1] == 0x6A) {
			// no answer from the card: it may or may not have written
			order.orderStatus = CardOrders.UNKNOWN;
			return result(session, UNKNOWN, last);
		}
		if (!ok(last)) {
			return fail(session);
		}
		int balanceAfter = session.balanceBefore + (move ? -amount : amount);
		byte[] expected = move ? CardKeys.mac(session.cardNo, session.random, session.counter, int4(amount))
				: CardKeys.mac(session.cardNo, session.random, session.counter, int4(balanceAfter));
		if (!Arrays.equals(expected, Arrays.copyOfRange(last, move ? 4 : 0, move ? 8 : 4))) {
			order.orderStatus = CardOrders.UNKNOWN;
			return result(session, UNKNOWN, last);
		}
		order.orderStatus = CardOrders.DONE;
		order.transNo = session.centerSN;
		if (move) {
			// the balance taken off the card goes to the member's account
			PluginRecharge.credit(order.userMobile, amount);
		}
		return result(session, DONE, last);
	}

	private static byte[] fail(Session session) {
		sessions.remove(session.centerSN);
		if (session.order.orderStatus == CardOrders.RECHARGING) {
			session.order.orderStatus = CardOrders.FAILED;
		}
		return result(session, FAILED, null);
	}

	/** Command package: header, retry(1) business(3) step(1) order(16) phyIDLen(1) phyID(8) amount(4) encryption(1) tpdu(5) count(1) APDUs. */
	private static byte[] command(Session session, int step, byte[]... apdus) {
		session.step = step;
		ByteBuffer capdu = ByteBuffer.allocate(512);
		for (byte[] apdu : apdus) {
			capdu.putShort((short) apdu.length).put(apdu);
		}
		ByteBuffer body = ByteBuffer.allocate(1024);
		body.put((byte) 0).put(bcd(session.business)).put((byte) step).put(fit(session.order.orderNo.getBytes(StandardCharsets.US_ASCII), 16));
		body.put((byte) 4).put(session.phyID).put(int4((int) session.order.orderMoney)).put((byte) 0).put(new byte[5]);
		body.put((byte) apdus.length).putShort((short) capdu.position()).put(capdu.array(), 0, capdu.position());
		return pack('C', session, 0, Arrays.copyOf(body.array(), body.position()));
	}

	/** Result package: header, then phyIDLen(1) phyID(8) card result(4) SW(2) batch(12) trade SN(4) card number(9) card type(1) amount(4) before(4) after(4). */
	private static byte[] result(Session session, int result, byte[] cardAnswer) {
		ByteBuffer body = ByteBuffer.allocate(53);
		body.put((byte) 4).put(fit(session.phyID, 8)).putInt(result);
		body.put(cardAnswer == null ? new byte[2] : Arrays.copyOfRange(cardAnswer, cardAnswer.length - 2, cardAnswer.length));
		body.put(fit(null, 12)).putInt((int) (serial.get() % 100000000));
		body.put(fit(String.format("%09d", session.cardNo).getBytes(StandardCharsets.US_ASCII), 9)).put((byte) 1);
		int amount = session.order == null ? 0 : (int) session.order.orderMoney;
		boolean move = session.order != null && session.order.orderType == CardOrders.TYPE_MOVE_MONEY;
		int after = session.balanceBefore + (result == DONE ? (move ? -amount : amount) : 0);
		body.putInt(amount).putInt(session.balanceBefore).putInt(after);
		return pack('R', session, result, body.array());
	}

	/** Header: length(4, decimal text) "7102" kind(1) result(4) centerSN(12) posSN(5) date MMDD(2) time hhmmss(3). */
	private static byte[] pack(char kind, Session session, int result, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(35 + body.length);
		b.put(String.format("%04d", 35 + body.length).getBytes(StandardCharsets.US_ASCII)).put("7102".getBytes(StandardCharsets.US_ASCII));
		b.put((byte) kind).putInt(result).put(fit(session.centerSN == null ? null : session.centerSN.getBytes(StandardCharsets.US_ASCII), 12));
		b.put(new byte[5]);
		byte[] dateTime = session.dateTime == null ? new byte[7] : session.dateTime;
		b.put(dateTime, 2, 5);
		return b.put(body).array();
	}

	private static byte[][] split(byte[] data) {
		ByteBuffer b = ByteBuffer.wrap(data);
		java.util.List<byte[]> list = new java.util.ArrayList<byte[]>();
		while (b.remaining() >= 2) {
			byte[] one = new byte[b.getShort() & 0xFFFF];
			b.get(one);
			list.add(one);
		}
		return list.isEmpty() ? new byte[][] { new byte[2] } : list.toArray(new byte[0][]);
	}

	private static boolean ok(byte[] answer) {
		return answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
	}

	private static byte[] fit(byte[] b, int len) {
		return b == null ? new byte[len] : Arrays.copyOf(b, len);
	}

	static byte[] int4(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	private static byte[] concat(byte[]... parts) {
		ByteBuffer b = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(x -> x.length).sum());
		for (byte[] part : parts) {
			b.put(part);
		}
		return b.array();
	}

	private static byte[] bcd(String digits) {
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String hex(byte[] b, int offset, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + len; i++) {
			sb.append(String.format("%02x", b[i]));
		}
		return sb.toString();
	}
}
