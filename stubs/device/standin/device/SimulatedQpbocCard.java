/*
 * Stand-in for a bank card with the quick-pay (qPBOC) electronic cash application (not a real one): it answers
 * SELECT of the payment directory "2PAY.SYS.DDF01" with its application's AID, SELECT of that AID, and GET DATA
 * 9F79 (the electronic cash balance, 6 BCD bytes in fen). It is a SimulatedCard only so that CardTaps can hold it
 * to the phone; the transit application does not answer.
 */
package standin.device;

import cn.alberio.protocol.common.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class SimulatedQpbocCard extends SimulatedCard {

	private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
	private static final byte[] AID = { (byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x01 };

	private final long cash;

	/** A card with an electronic cash balance in fen. */
	public SimulatedQpbocCard(int cardNo, long cashFen) {
		super(cardNo, 0);
		this.cash = cashFen;
	}

	@Override
	public synchronized byte[] transceive(byte[] c) {
		if (c.length >= 5 && c[1] == (byte) 0xA4 && c[2] == 0x04) {
			byte[] name = Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xFF));
			if (Arrays.equals(name, PPSE)) {
				// FCI: 6F { 84 name, A5 { BF0C { 61 { 4F AID } } } }
				byte[] entry = tlv(0x61, tlv(0x4F, AID));
				return answer(tlv(0x6F, concat(tlv(0x84, PPSE), tlv(0xA5, tlv(0xBF0C, entry)))));
			}
			if (Arrays.equals(name, AID)) {
				return answer(tlv(0x6F, tlv(0x84, AID)));
			}
			return new byte[] { 0x6A, (byte) 0x82 };
		}
		if (c.length >= 4 && c[0] == (byte) 0x80 && c[1] == (byte) 0xCA && c[2] == (byte) 0x9F && c[3] == 0x79) {
			return answer(tlv(0x9F79, ByteUtil.codeBCD(String.format("%012d", cash))));
		}
		return new byte[] { 0x6D, 0x00 };
	}

	private static byte[] tlv(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (tag > 0xFF) {
			out.write(tag >> 8);
		}
		out.write(tag & 0xFF);
		out.write(value.length);
		out.write(value, 0, value.length);
		return out.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static byte[] answer(byte[] data) {
		return concat(data, new byte[] { (byte) 0x90, 0x00 });
	}
}
