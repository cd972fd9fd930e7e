/*
 * Stand-in for a physical transit card (not a real one): a PBOC-style purse application "SZT.WALLET.ENV" with the
 * files EF15 (public data: card type, card number), EF19 record 1 (status, last station), EF1A (sale data, deposit),
 * EF18 (last trades, newest first), a balance stored with a 0x80000000 bias, online (load) and offline (purchase)
 * counters. It answers the APDUs the apps send: SELECT, READ BINARY, READ RECORD, GET BALANCE, INITIALIZE FOR
 * LOAD/PURCHASE, CREDIT FOR LOAD, DEBIT FOR PURCHASE; load and purchase MACs are checked with the stand-in keys
 * shared with the card-trade centre (standin.server.CardKeys). Reached through ShadowCardIsoDep; see CardTaps.
 */
package standin.device;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.alberio.protocol.common.util.ByteUtil;

import standin.server.CardKeys;

public class SimulatedCard {

	public static final byte TRADE_LOAD = 0x02;
	public static final byte TRADE_PURCHASE = 0x06;
	public static final byte TRADE_TRANSIT = 0x09;
	public static final byte STATION_IN = 1;
	public static final byte STATION_OUT = 2;

	private static final byte[] AID = "SZT.WALLET.ENV".getBytes();
	private static final byte[] OK = { (byte) 0x90, 0x00 };

	public final int cardNo;
	/** EF15 card type (0x05/0x15/0x25 have the lower balance limit) */
	public byte cardType = 0x01;
	/** EF19 card status: 0 = not opened */
	public byte status = 1;
	/** EF19 last station: 0 unknown, STATION_IN, STATION_OUT */
	public byte station;
	/** deposit in fen (EF1A) */
	public int deposit = 2000;
	/** the card answers a credit or debit with 6581 (write refused) */
	public boolean refuseWrites;
	/** the card is taken away right after a credit or debit is written: the answer never arrives */
	public boolean tearAfterWrite;

	private int balance;
	private int onlineCounter = 0x20;
	private int offlineCounter = 0x100;
	private final List<byte[]> records = new ArrayList<byte[]>();
	private final SecureRandom randoms = new SecureRandom();

	private boolean selected;
	private byte pendingType;// TRADE_LOAD / TRADE_PURCHASE after an INITIALIZE
	private int pendingAmount;
	private byte[] pendingTerminal;
	private byte[] pendingRandom;
	private byte[] pendingCounter;

	public SimulatedCard(int cardNo, int balanceFen) {
		this.cardNo = cardNo;
		this.balance = balanceFen;
	}

	/** Adds a trade to EF18 (it becomes the newest); dateTime is yyyyMMddHHmmss. */
	public SimulatedCard trade(byte type, int amountFen, String dateTime) {
		int counter = type == TRADE_LOAD ? onlineCounter++ : offlineCounter++;
		records.add(0, record(counter, type, amountFen, new byte[6], ByteUtil.codeBCD(dateTime)));
		return this;
	}

	public int balance() {
		return balance;
	}

	/** Physical id of the card's tag (4 bytes from the card number). */
	public byte[] uid() {
		return ByteBuffer.allocate(4).putInt(cardNo ^ 0x5A5A5A5A).array();
	}

	public synchronized byte[] transceive(byte[] c) throws IOException {
		if (c.length < 4) {
			return sw(0x6700);
		}
		int cla = c[0] & 0xFF, ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
		if (cla == 0x00 && ins == 0xA4) {
			// A failed SELECT drops the current selection here, while under ISO 7816-4 a failed
			// selection leaves the current application selected.
			selected = p1 == 0x04 && c.length >= 5 + AID.length && Arrays.equals(Arrays.copyOfRange(c, 5, 5 + AID.length), AID);
			return selected ? OK : sw(0x6A82);
		}
		if (!selected) {
			return sw(0x6985);
		}
		if (cla == 0x00 && ins == 0xB0 && p1 == 0x95) {
			return ok(ef15());
		}
		if (cla == 0x00 && ins == 0xB0 && p1 == 0x9A) {
			return ok(ef1a());
		}
		if (cla == 0x00 && ins == 0xB2 && p2 == 0xCC && p1 == 1) {
			return ok(ef19());
		}
		if (cla == 0x00 && ins == 0xB2 && p2 == 0xC4) {
			return p1 >= 1 && p1 <= records.size() ? ok(records.get(p1 - 1)) : sw(0x6A83);
		}
		// P1 and P2 are not checked: both the ED (P2 01) and EP (P2 02) balance requests get this
		// one purse's balance.
		if (cla == 0x80 && ins == 0x5C) {
			return ok(biased(balance));
		}
		if (cla == 0x80 && ins == 0x50 && c.length >= 16) {
			// Any P1 but 00 counts as a purchase; a PBOC card takes 01 as purchase and gives other
			// P1 values other trades.
			return initialize(p1 == 0x00 ? TRADE_LOAD : TRADE_PURCHASE, c);
		}
		if (cla == 0x80 && ins == 0x52 && c.length >= 16) {
			return creditForLoad(c);
		}
		if (cla == 0x80 && ins == 0x54 && c.length >= 20) {
			return debitForPurchase(c);
		}
		// Any other command, GET CHALLENGE and UPDATE RECORD among them, answers 6D00 whatever its
		// class; a card answers an unsupported class with 6E00 and supports those two commands.
		return sw(0x6D00);
	}

	/** INITIALIZE FOR LOAD / PURCHASE: key index(1) amount(4) terminal(6). */
	private byte[] initialize(byte type, byte[] c) {
		int amount = ByteBuffer.wrap(c, 6, 4).getInt();
		if (type == TRADE_PURCHASE && amount > balance) {
			return sw(0x9401);
		}
		pendingType = type;
		pendingAmount = amount;
		pendingTerminal = Arrays.copyOfRange(c, 10, 16);
		pendingRandom = new byte[4];
		randoms.nextBytes(pendingRandom);
		ByteBuffer r = ByteBuffer.allocate(16);
		r.put(biased(balance));
		if (type == TRADE_LOAD) {
			pendingCounter = counter(onlineCounter);
			// balance(4) online counter(2) key version(1) algorithm(1) random(4) MAC1(4)
			r.put(pendingCounter).put((byte) 1).put((byte) 0).put(pendingRandom);
			r.put(CardKeys.mac(cardNo, pendingRandom, pendingCounter, biased(balance), int4(amount), new byte[] { TRADE_LOAD },
					pendingTerminal));
			return ok(r.array());
		}
		pendingCounter = counter(offlineCounter);
		// balance(4) offline counter(2) overdraft limit(3) key version(1) algorithm(1) random(4)
		r.put(pendingCounter).put(new byte[3]).put((byte) 1).put((byte) 0).put(pendingRandom);
		return ok(Arrays.copyOf(r.array(), 15));
	}

	/** CREDIT FOR LOAD: date(4) time(3) MAC2(4); answers TAC(4). */
	private byte[] creditForLoad(byte[] c) throws IOException {
		if (pendingType != TRADE_LOAD) {
			return sw(0x6985);
		}
		byte[] dateTime = Arrays.copyOfRange(c, 5, 12);
		byte[] mac2 = CardKeys.mac(cardNo, pendingRandom, pendingCounter, int4(pendingAmount), new byte[] { TRADE_LOAD },
				pendingTerminal, dateTime);
		pendingType = 0;
		if (!Arrays.equals(mac2, Arrays.copyOfRange(c, 12, 16))) {
			return sw(0x9302);
		}
		if (refuseWrites) {
			return sw(0x6581);
		}
		balance += pendingAmount;
		records.add(0, record(onlineCounter++, TRADE_LOAD, pendingAmount, pendingTerminal, dateTime));
		if (tearAfterWrite) {
			throw new IOException("Tag was lost.");
		}
		return ok(CardKeys.mac(cardNo, pendingRandom, pendingCounter, int4(balance)));
	}

	/** DEBIT FOR PURCHASE: terminal trade number(4) date(4) time(3) MAC1(4); answers TAC(4) MAC2(4). */
	private byte[] debitForPurchase(byte[] c) throws IOException {
		if (pendingType != TRADE_PURCHASE) {
			return sw(0x6985);
		}
		byte[] dateTime = Arrays.copyOfRange(c, 9, 16);
		byte[] mac1 = CardKeys.mac(cardNo, pendingRandom, pendingCounter, int4(pendingAmount),
				new byte[] { TRADE_PURCHASE }, pendingTerminal, dateTime);
		pendingType = 0;
		if (!Arrays.equals(mac1, Arrays.copyOfRange(c, 16, 20))) {
			return sw(0x9302);
		}
		if (refuseWrites) {
			return sw(0x6581);
		}
		balance -= pendingAmount;
		records.add(0, record(offlineCounter++, TRADE_PURCHASE, pendingAmount, pendingTerminal, dateTime));
		if (tearAfterWrite) {
			throw new IOException("Tag was lost.");
		}
		byte[] tac = CardKeys.mac(cardNo, pendingRandom, pendingCounter, int4(balance));
		return ok(ByteBuffer.allocate(8).put(tac).put(CardKeys.mac(cardNo, pendingRandom, pendingCounter, int4(pendingAmount))).array());
	}

	/** EF15: issuer(8) app type(1) card type(1) app sequence(10, card number little-endian at 6..9) dates(4+4) versions(2) file(2) */
	private byte[] ef15() {
		ByteBuffer b = ByteBuffer.allocate(32);
		b.put("SZT00001".getBytes()).put((byte) 0x03).put(cardType);
		b.put(new byte[] { 0x44, 0x00, 0x30, 0x00, 0x00, 0x01 });
		b.put(new byte[] { (byte) cardNo, (byte) (cardNo >>> 8), (byte) (cardNo >>> 16), (byte) (cardNo >>> 24) });
		b.put(ByteUtil.codeBCD("20200101")).put(ByteUtil.codeBCD("20401231")).put((byte) 1).put((byte) 1);
		return b.array();
	}

	/** EF19 record 1: holder(2) holder(1) status(1) last station(1) last use date(4) transfer info(8) holders(15) */
	private byte[] ef19() {
		ByteBuffer b = ByteBuffer.allocate(32);
		b.put(new byte[3]).put(status).put(station).put(ByteUtil.codeBCD("20240105"));
		return b.array();
	}

	/** EF1A: sale date(4) end date(4) deposit(4) sale terminal(4) operator(4) user data(3) */
	private byte[] ef1a() {
		ByteBuffer b = ByteBuffer.allocate(23);
		b.put(ByteUtil.codeBCD("20200101")).put(ByteUtil.codeBCD("20401231")).putInt(deposit);
		return b.array();
	}

	/** EF18 record: counter(2) overdraft(3) amount(4) type(1) terminal(6) date time(7, BCD yyyyMMddHHmmss) */
	private static byte[] record(int counter, byte type, int amount, byte[] terminal, byte[] dateTime) {
		return ByteBuffer.allocate(23).put(counter(counter)).put(new byte[3]).putInt(amount).put(type).put(terminal)
				.put(dateTime).array();
	}

	private static byte[] biased(int fen) {
		return int4(fen + 0x80000000);
	}

	private static byte[] counter(int value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}

	private static byte[] int4(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	private static byte[] ok(byte[] data) {
		return ByteBuffer.allocate(data.length + 2).put(data).put(OK).array();
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >>> 8), (byte) sw };
	}
}
