/*
 * Stand-in for the phone's ISO-DEP reader (Robolectric shadow of android.nfc.tech.IsoDep): transceive goes to the
 * simulated card whose tag is in the field (CardTaps); a tag without a card, or a card taken away, answers as a
 * lost tag does (IOException).
 */
package standin.device;

import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {

	@RealObject
	private IsoDep realIsoDep;

	@Implementation
	@Override
	protected byte[] transceive(byte[] data) throws IOException {
		SimulatedCard card = CardTaps.cardOf(realIsoDep.getTag());
		if (card == null) {
			throw new IOException("Tag was lost.");
		}
		return card.transceive(data);
	}
}
