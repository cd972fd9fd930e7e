/*
 * Stand-in for the card system's centre that the standalone app's native card library talks to (not the real
 * one; the library itself is stood in by standin.device.ShadowSZTCardOperator): it hands out the root
 * certificate a phone needs before it may load cards, authorises a load that the app server approved
 * (0x3040: flow number and safety message) by giving the card its MAC2, and authorises opening the transit
 * application of a SIM card. Keys: the stand-in card keys (CardKeys).
 */
package standin.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoadCenter {

	private static final byte LOAD = 0x02;
	/** flow numbers whose MAC2 was handed out, with the card's balance (fen) once loaded: each approval loads once. */
	private static final Map<String, Integer> used = new ConcurrentHashMap<String, Integer>();

	private LoadCenter() {
	}

	/** The root certificate for a phone with this 15-digit IMEI, or null. */
	public static byte[] rootCA(String imei) {
		if (imei == null || !imei.matches("\\d{15}")) {
			return null;
		}
		return ("stand-in card system root CA for " + imei).getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * MAC2 for loading amount fen onto card cardNo, or null when refused: the flow number must be approved
	 * for this card and amount and not used yet, the safety message must be the server's, and MAC1 must be
	 * the card's (balance, counter and random number from its INITIALIZE FOR LOAD).
	 */
	public static synchronized byte[] load(String flowNO, String safetyMessage, int cardNo, int amount, byte[] balance,
			byte[] counter, byte[] random, byte[] mac1, byte[] terminal, byte[] dateTime) {
		long[] approval = TunnelOrders.approval(flowNO);
		if (approval == null || approval[0] != cardNo || approval[1] != amount || used.containsKey(flowNO)
				|| !TunnelOrders.safetyMessage(flowNO, cardNo, amount).equals(safetyMessage)) {
			return null;
		}
		if (!Arrays.equals(mac1, CardKeys.mac(cardNo, random, counter, balance, CardTradeCenter.int4(amount), new byte[] { LOAD }, terminal))) {
			return null;
		}
		used.put(flowNO, ByteBuffer.wrap(balance).getInt() + 0x80000000 + amount);
		return CardKeys.mac(cardNo, random, counter, CardTradeCenter.int4(amount), new byte[] { LOAD }, terminal, dateTime);
	}

	/**
	 * The balance (fen) of the card after the load of this flow number, or null when its MAC2 was not handed out.
	 * Not locked: TunnelOrders asks while it holds its own lock, and load() takes this one before TunnelOrders'.
	 */
	static Integer balance(String flowNO) {
		return used.get(flowNO);
	}

	/**
	 * MAC for writing record 1 of EF19 (the application's state) of the SIM card cardNo, after its GET
	 * CHALLENGE gave random; userInfo is the SIM's operator code (5 digits), the user's phone number and the
	 * card number. Null when refused.
	 */
	public static byte[] open(String userInfo, int cardNo, byte[] random, byte[] record) {
		if (userInfo == null || !userInfo.matches("\\d{5}1\\d{10}\\d{9}") || Integer.parseInt(userInfo.substring(16)) != cardNo) {
			return null;
		}
		return CardKeys.mac(cardNo, random, new byte[2], record);
	}
}
