/*
 * Stand-in for the standalone app's native card library libsztcard (not available): a Robolectric shadow of
 * com.zalrofen.service.cards.SZTCardOperator's native methods (robolectric.properties instruments the package,
 * so its System.loadLibrary calls do nothing). Like the library, it works the card through the operator's own
 * callbacks (openConnection, getResponse, closeConnection, TsmApduComm) and asks the card system's centre
 * (standin.server.LoadCenter): checkrootCA/downRootCA keep the centre's root certificate in the app's files;
 * poscharge loads an approved amount (INITIALIZE FOR LOAD, MAC2 from the centre, CREDIT FOR LOAD; a retry
 * settles a write whose answer was lost from the card's balance); posopenszt opens the transit application
 * of a SIM card; tsmsendrecv selects the application on the SIM through the wallet and reads its EF15. Replies have the layouts
 * SZTCardOperator parses. Result codes of its own: 30001 not the card that was read, 30002 refused by the
 * centre, 30003 refused by the card, 30004 card lost before writing, 30005 the lost write did not happen.
 */
package standin.device;

import android.content.Context;

import basefunction.BaseFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.server.LoadCenter;

@Implements(className = "com.zalrofen.service.cards.SZTCardOperator")
public class ShadowSZTCardOperator {

	static final int NOT_THE_CARD = 30001, REFUSED = 30002, CARD_REFUSED = 30003, CARD_LOST = 30004, NOT_WRITTEN = 30005;
	/** the write was sent and its answer lost: the library is called again with retrytype 1 */
	static final int ANSWER_LOST = 20032;
	/** a retry could not read the card */
	static final int NOT_KNOWN = 19104;

	private static final byte[] SELECT = BaseFunction.CodeBCD("00A404000E535A542E57414C4C45542E454E56", 38);
	private static final byte[] READ_EF15 = { 0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x20 };
	private static final byte[] READ_EF19 = { 0x00, (byte) 0xB2, 0x01, (byte) 0xCC, 0x20 };
	private static final byte[] GET_BALANCE = { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 };
	private static final byte[] GET_CHALLENGE = { 0x00, (byte) 0x84, 0x00, 0x00, 0x04 };

	@RealObject
	private Object operator;

	/** the last load: balance before it and amount, for a retry */
	private static int lastBalance = -1, lastAmount;

	@Implementation
	public byte[] checkrootCA() {
		return BaseFunction.IntToByte(rootCA().exists() ? 0 : 1, 4, false);
	}

	@Implementation
	public byte[] downRootCA(String imei) {
		byte[] cert = LoadCenter.rootCA(imei);
		if (cert == null) {
			return BaseFunction.IntToByte(2, 4, false);
		}
		try (FileOutputStream out = new FileOutputStream(rootCA())) {
			out.write(cert);
		} catch (Exception e) {
			return BaseFunction.IntToByte(3, 4, false);
		}
		return BaseFunction.IntToByte(0, 4, false);
	}

	/**
	 * Loads szt_amt (4 bytes, fen) onto the card. auth_apdu is "06" + flow number (16) + safety message,
	 * sayhello_apdu the card number (9) and balance (10 digits) that the app read. Reply: trade number(4)
	 * time(7) terminal(16) ESAM(10) id length(1) id(8) result(4) SW(2) batch(12) centre number(4) card(9)
	 * type(1) amount(4) balance before(4) balance after(4).
	 */
	@Implementation
	public byte[] poscharge(Object cardObj, byte[] szt_amt, String select_file_apdu, String auth_apdu, String sayhello_apdu,
			int retrytype) {
		byte[] reply = new byte[90];
		int amount = BaseFunction.ByteToInt(szt_amt, 0, 4, false);
		String imei = select_file_apdu.length() >= 47 ? select_file_apdu.substring(32, 47) : "000000000000000";
		System.arraycopy((imei + " ").getBytes(), 0, reply, 11, 16);
		int result = retrytype == 1 && lastBalance >= 0 ? settle(reply) : load(reply, amount, imei, auth_apdu, sayhello_apdu);
		System.arraycopy(BaseFunction.IntToByte(result, 4, false), 0, reply, 46, 4);
		return reply;
	}

	private int load(byte[] reply, int amount, String imei, String auth, String cardInfo) {
		lastBalance = -1;
		byte[] phy = call("openConnection");
		if (phy == null) {
			return CARD_LOST;
		}
		try {
			reply[37] = (byte) Math.min(phy[1], 8);
			System.arraycopy(phy, 2, reply, 38, reply[37]);
			byte[] ef15 = send(SELECT) != null ? send(READ_EF15) : null;
			byte[] balance = send(GET_BALANCE);
			if (!ok(ef15) || !ok(balance)) {
				return CARD_LOST;
			}
			int cardNo = BaseFunction.ByteToInt(ef15, 16, 4, true);
			int before = BaseFunction.ByteToInt(balance, 0, 4, false) + 0x80000000;
			if (cardInfo == null || !cardInfo.equals(String.format("%09d%010d", cardNo, before))) {
				return NOT_THE_CARD;
			}
			byte[] terminal = BaseFunction.CodeBCD(imei.substring(3), 12);
			byte[] dateTime = BaseFunction.CodeBCD(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 14);
			byte[] init = send(BaseFunction.CodeBCD("805000020B01" + String.format("%08X", amount) + imei.substring(3) + "10", 34));
			if (!ok(init) || init.length < 18) {
				return ok(init) ? CARD_REFUSED : CARD_LOST;
			}
			byte[] counter = Arrays.copyOfRange(init, 4, 6);
			byte[] mac2 = auth == null || auth.length() < 18 ? null
					: LoadCenter.load(auth.substring(2, 18), auth.substring(18), cardNo, amount, Arrays.copyOfRange(init, 0, 4), counter,
							Arrays.copyOfRange(init, 8, 12), Arrays.copyOfRange(init, 12, 16), terminal, dateTime);
			if (mac2 == null) {
				return REFUSED;
			}
			System.arraycopy(BaseFunction.IntToByte(BaseFunction.ByteToInt(counter, 0, 2, false), 4, false), 0, reply, 0, 4);
			System.arraycopy(dateTime, 0, reply, 4, 7);
			fill(reply, cardNo, ef15[9], amount, before);
			lastBalance = before;
			lastAmount = amount;
			byte[] credit = new byte[17];
			System.arraycopy(BaseFunction.CodeBCD("805200000B", 10), 0, credit, 0, 5);
			System.arraycopy(dateTime, 0, credit, 5, 7);
			System.arraycopy(mac2, 0, credit, 12, 4);
			credit[16] = 0x04;
			byte[] tac = send(credit);
			if (tac == null || tac.length < 2 || Arrays.equals(tac, new byte[] { 0x6A, 0x6A })) {
				return ANSWER_LOST;
			}
			System.arraycopy(tac, tac.length - 2, reply, 50, 2);
			if (!ok(tac)) {
				lastBalance = -1;
				return CARD_REFUSED;
			}
			lastBalance = -1;
			byte[] after = send(GET_BALANCE);
			System.arraycopy(ok(after) ? BaseFunction.IntToByte(BaseFunction.ByteToInt(after, 0, 4, false) + 0x80000000, 4, false)
					: BaseFunction.IntToByte(before + amount, 4, false), 0, reply, 86, 4);
			return 0;
		} finally {
			call("closeConnection");
		}
	}

	/** Retry after a lost answer: the card's balance tells whether the write was done. */
	private int settle(byte[] reply) {
		int before = lastBalance;
		lastBalance = -1;
		byte[] phy = call("openConnection");
		if (phy == null) {
			return NOT_KNOWN;
		}
		try {
			byte[] ef15 = send(SELECT) != null ? send(READ_EF15) : null;
			byte[] balance = send(GET_BALANCE);
			if (!ok(ef15) || !ok(balance)) {
				return NOT_KNOWN;
			}
			int now = BaseFunction.ByteToInt(balance, 0, 4, false) + 0x80000000;
			fill(reply, BaseFunction.ByteToInt(ef15, 16, 4, true), ef15[9], lastAmount, before);
			System.arraycopy(BaseFunction.IntToByte(now, 4, false), 0, reply, 86, 4);
			return now == before + lastAmount ? 0 : now == before ? NOT_WRITTEN : NOT_KNOWN;
		} finally {
			call("closeConnection");
		}
	}

	private static void fill(byte[] reply, int cardNo, byte type, int amount, int before) {
		System.arraycopy("000000000001".getBytes(), 0, reply, 52, 12);
		System.arraycopy(String.format("%09d", cardNo).getBytes(), 0, reply, 68, 9);
		reply[77] = type;
		System.arraycopy(BaseFunction.IntToByte(amount, 4, false), 0, reply, 78, 4);
		System.arraycopy(BaseFunction.IntToByte(before, 4, false), 0, reply, 82, 4);
	}

	/**
	 * Opens the transit application of the SIM card: sayhello_apdu is the card number and balance the app
	 * read, select_file_apdu the user (operator code, phone number, card number) the centre checks. Reply:
	 * result at 9, SW(2) batch(12) centre number(4) card(9) type(1) amount(4) balance before(4) after(4), time
	 * at 56.
	 */
	@Implementation
	public byte[] posopenszt(Object cardObj, byte[] szt_amt, String select_file_apdu, String auth_apdu, String sayhello_apdu) {
		byte[] reply = new byte[63];
		int result = open(reply, select_file_apdu, sayhello_apdu);
		System.arraycopy(BaseFunction.IntToByte(result, 4, false), 0, reply, 9, 4);
		return reply;
	}

	private int open(byte[] reply, String userInfo, String cardInfo) {
		if (call("openConnection") == null) {
			return CARD_LOST;
		}
		try {
			byte[] ef15 = send(SELECT) != null ? send(READ_EF15) : null;
			byte[] ef19 = send(READ_EF19);
			byte[] balance = send(GET_BALANCE);
			if (!ok(ef15) || !ok(ef19) || !ok(balance)) {
				return CARD_LOST;
			}
			int cardNo = BaseFunction.ByteToInt(ef15, 16, 4, true);
			int money = BaseFunction.ByteToInt(balance, 0, 4, false) + 0x80000000;
			if (cardInfo == null || !cardInfo.equals(String.format("%09d%010d", cardNo, money))) {
				return NOT_THE_CARD;
			}
			byte[] record = Arrays.copyOf(ef19, 32);
			record[3] = 3;
			byte[] challenge = send(GET_CHALLENGE);
			byte[] mac = ok(challenge) ? LoadCenter.open(userInfo, cardNo, Arrays.copyOf(challenge, 4), record) : null;
			if (mac == null) {
				return REFUSED;
			}
			byte[] update = new byte[41];
			System.arraycopy(BaseFunction.CodeBCD("04DC01CC24", 10), 0, update, 0, 5);
			System.arraycopy(record, 0, update, 5, 32);
			System.arraycopy(mac, 0, update, 37, 4);
			byte[] sw = send(update);
			if (!ok(sw)) {
				return CARD_REFUSED;
			}
			System.arraycopy(sw, 0, reply, 13, 2);
			System.arraycopy("000000000001".getBytes(), 0, reply, 15, 12);
			System.arraycopy(String.format("%09d", cardNo).getBytes(), 0, reply, 31, 9);
			reply[40] = ef15[9];
			System.arraycopy(BaseFunction.IntToByte(money, 4, false), 0, reply, 45, 4);
			System.arraycopy(BaseFunction.IntToByte(money, 4, false), 0, reply, 49, 4);
			System.arraycopy(BaseFunction.CodeBCD(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 14), 0, reply, 56, 7);
			return 0;
		} finally {
			call("closeConnection");
		}
	}

	/** Selects the transit application on the SIM through the wallet's channel and reads its EF15; result(4) then the answer. */
	@Implementation
	public byte[] tsmsendrecv(byte type, byte[] sdbuf, int timeout) {
		byte[] answer;
		try {
			answer = tsm(SELECT);
			answer = ok(answer) ? tsm(READ_EF15) : answer;
		} catch (RuntimeException e) {
			answer = null;
		}
		byte[] reply = new byte[4 + (answer == null ? 0 : answer.length)];
		System.arraycopy(BaseFunction.IntToByte(answer == null ? -1 : 0, 4, false), 0, reply, 0, 4);
		if (answer != null) {
			System.arraycopy(answer, 0, reply, 4, answer.length);
		}
		return reply;
	}

	private static File rootCA() {
		Context app = RuntimeEnvironment.getApplication();
		return new File(app.getFilesDir(), "rootca.cer");
	}

	private byte[] call(String callback) {
		return ReflectionHelpers.callInstanceMethod(operator, callback);
	}

	private byte[] tsm(byte[] apdu) {
		return ReflectionHelpers.callInstanceMethod(operator, "TsmApduComm", ClassParameter.from(byte[].class, apdu));
	}

	private byte[] send(byte[] apdu) {
		return ReflectionHelpers.callInstanceMethod(operator, "getResponse", ClassParameter.from(byte[].class, apdu));
	}

	private static boolean ok(byte[] r) {
		return r != null && r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0x00;
	}
}
