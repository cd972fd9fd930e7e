/*
 * Stand-in for a FeliCa purse card of system code 8008 (not a real one), reached through ShadowCardNfcF: its tag
 * is NFC-F, and it answers Read Without Encryption (command 06) of service 0117, block 0, whose first 4 bytes hold
 * the balance in tens of fen plus 350 (the card's own deposit offset).
 */
package standin.device;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimulatedOctopusCard {

	private static final Map<String, SimulatedOctopusCard> cards = new HashMap<String, SimulatedOctopusCard>();

	private final byte[] idm;
	private final int balance;

	/** A card whose balance, in fen, is a multiple of 10. */
	public SimulatedOctopusCard(long idm, int balanceFen) {
		this.idm = ByteBuffer.allocate(8).putLong(idm).array();
		this.balance = balanceFen;
	}

	/** The card's NFC-F tag (system code 8008), as a tap gives it. */
	public Tag tag() {
		synchronized (cards) {
			cards.put(Arrays.toString(idm), this);
		}
		Bundle nfcF = new Bundle();
		nfcF.putByteArray("systemcode", new byte[] { (byte) 0x80, 0x08 });
		nfcF.putByteArray("pmm", new byte[8]);
		return Tag.createMockTag(idm, new int[] { TagTechnology.NFC_F }, new Bundle[] { nfcF }, 0L);
	}

	static SimulatedOctopusCard of(Tag tag) {
		synchronized (cards) {
			return cards.get(Arrays.toString(tag.getId()));
		}
	}

	/** FeliCa frame in (length byte first), frame out; null for a command it does not know. */
	byte[] transceive(byte[] c) {
		// The block list is not read, so any request for service 0117 gets block 0 back, unlike a
		// real FeliCa card, which answers the blocks the frame names.
		if (c.length < 16 || c[1] != 0x06 || !Arrays.equals(Arrays.copyOfRange(c, 2, 10), idm) || c[11] != 0x17 || c[12] != 0x01) {
			return null;
		}
		ByteBuffer r = ByteBuffer.allocate(29);
		r.put((byte) 29).put((byte) 0x07).put(idm).put((byte) 0).put((byte) 0).put((byte) 1);
		r.putInt(balance / 10 + 350);
		return r.array();
	}
}
