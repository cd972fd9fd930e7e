/*
 * Stand-in for the phone's ISO-DEP reader (Robolectric shadow of android.nfc.tech.IsoDep): transceive goes to the
 * simulated card whose tag is in the field (CardTaps); a tag without a card, or a card taken away, answers as a
 * lost tag does (IOException). The historical bytes are the tag's, as on a phone.
 */
package standin.device;

import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {

	@RealObject
	private IsoDep realIsoDep;

	@Implementation
	protected byte[] getHistoricalBytes() {
		Bundle extras = ReflectionHelpers.callInstanceMethod(realIsoDep.getTag(), "getTechExtras",
				ClassParameter.from(int.class, TagTechnology.ISO_DEP));
		return extras == null ? null : extras.getByteArray("histbytes");
	}

	@Implementation
	@Override
	protected byte[] transceive(byte[] data) throws IOException {
		// No connect() is needed here, while on a phone transceive before connect() throws
		// IllegalStateException.
		SimulatedCard card = CardTaps.cardOf(realIsoDep.getTag());
		if (card == null) {
			throw new IOException("Tag was lost.");
		}
		return card.transceive(data);
	}
}
