/*
 * Stand-in for a SIM card that carries the transit card (not a real one): the same purse application as
 * SimulatedCard, reached through the SIM's secure element (the OMAPI stand-in's reader "SIM1") instead of the
 * NFC field. Its application is opened (EF19 status 3) by the card system's centre: GET CHALLENGE, then
 * UPDATE RECORD of EF19 record 1 with a MAC over the new record (stand-in keys, CardKeys).
 */
package standin.device;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.function.Function;

import org.simalliance.openmobileapi.SEService;

import standin.server.CardKeys;

public class SimulatedSimCard extends SimulatedCard {

	/** EF19 status of an opened application. */
	public static final byte OPENED = 3;

	private byte[] challenge;

	/** A SIM card whose transit application is opened or not yet. */
	public SimulatedSimCard(int cardNo, int balanceFen, boolean opened) {
		super(cardNo, balanceFen);
		status = opened ? OPENED : 0;
	}

	/** Puts the card in the phone's SIM slot. */
	public SimulatedSimCard insert() {
		SEService.insert("SIM1", element());
		return this;
	}

	/** The card as a secure element: APDU in, response out (null when the card does not answer). */
	public Function<byte[], byte[]> element() {
		return apdu -> {
			try {
				return transceive(apdu);
			} catch (IOException e) {
				return null;
			}
		};
	}

	@Override
	public synchronized byte[] transceive(byte[] c) throws IOException {
		if (c.length >= 5 && c[0] == 0x00 && c[1] == (byte) 0x84) {
			challenge = new byte[4];
			new SecureRandom().nextBytes(challenge);
			return new byte[] { challenge[0], challenge[1], challenge[2], challenge[3], (byte) 0x90, 0x00 };
		}
		if (c.length >= 41 && c[0] == 0x04 && c[1] == (byte) 0xDC && c[2] == 0x01 && c[3] == (byte) 0xCC) {
			byte[] record = Arrays.copyOfRange(c, 5, 37);
			boolean ok = challenge != null && Arrays.equals(Arrays.copyOfRange(c, 37, 41), CardKeys.mac(cardNo, challenge, new byte[2], record));
			challenge = null;
			if (!ok) {
				return new byte[] { (byte) 0x93, 0x02 };
			}
			status = record[3];
			return new byte[] { (byte) 0x90, 0x00 };
		}
		return super.transceive(c);
	}
}
