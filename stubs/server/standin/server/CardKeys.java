/*
 * Stand-in for the transit card's key set (not a real one): the load and purchase MACs that the simulated card
 * (stubs/device) and the stand-in card-trade centre (CardTradeCenter) both compute. A card key is the stand-in
 * master key diversified by the card number; a session key comes from the card's random number and transaction
 * counter; a MAC is the first 4 bytes of HMAC-SHA256. Plain JDK only: used inside and outside the sandboxes.
 */
package standin.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CardKeys {

	private static final byte[] MASTER_KEY = "stand-in transit card key".getBytes(StandardCharsets.US_ASCII);

	private CardKeys() {
	}

	/** MAC over data with the session key of one card, random number and counter. */
	public static byte[] mac(int cardNo, byte[] random, byte[] counter, byte[]... data) {
		byte[] cardKey = hmac(MASTER_KEY, ByteBuffer.allocate(4).putInt(cardNo).array());
		byte[] sessionKey = hmac(cardKey, random, counter);
		return Arrays.copyOf(hmac(sessionKey, data), 4);
	}

	private static byte[] hmac(byte[] key, byte[]... parts) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			for (byte[] part : parts) {
				mac.update(part);
			}
			return mac.doFinal();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
