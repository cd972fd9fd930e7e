/*
 * Stand-in for the phone's NFC-F reader (Robolectric shadow of android.nfc.tech.NfcF): transceive goes to the
 * simulated FeliCa card of the tag (SimulatedOctopusCard); a tag without one answers as a lost tag does.
 */
package standin.device;

import android.nfc.tech.NfcF;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(NfcF.class)
public class ShadowCardNfcF extends ShadowBasicTagTechnology {

	@RealObject
	private NfcF realNfcF;

	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		SimulatedOctopusCard card = SimulatedOctopusCard.of(realNfcF.getTag());
		// Works without connect(), unlike a phone, where transceive first needs connect() or
		// throws IllegalStateException.
		byte[] answer = card == null ? null : card.transceive(data);
		if (answer == null) {
			throw new IOException("Tag was lost.");
		}
		return answer;
	}
}
