/*
 * Stand-in for holding a card to the phone: a tap builds the card's Tag (ISO-DEP + NFC-A, or another tag type) and
 * delivers an ACTION_TECH_DISCOVERED intent to the screen that holds the NFC foreground dispatch, as the system
 * does. Also turns the (shadow) NFC adapter on.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.alberio.protocol.common.util.ByteUtil;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

public final class CardTaps {

	private static final Map<String, SimulatedCard> cards = new HashMap<String, SimulatedCard>();

	private CardTaps() {
	}

	/** A phone with NFC, switched on (as the user would before using the card screens). */
	public static void enableNfc() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
	}

	/** The transit card's tag: ISO-DEP and NFC-A, id from the card. */
	public static Tag tagOf(SimulatedCard card) {
		synchronized (cards) {
			cards.put(ByteUtil.bytesToHexString(card.uid()), card);
		}
		Bundle isoDep = new Bundle();
		isoDep.putByteArray("histbytes", new byte[] { 0x53, 0x5A, 0x54, 0x00 });
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x20);
		nfcA.putByteArray("atqa", new byte[] { 0x04, 0x00 });
		return Tag.createMockTag(card.uid(), new int[] { TagTechnology.ISO_DEP, TagTechnology.NFC_A },
				new Bundle[] { isoDep, nfcA }, 0L);
	}

	/** A tag that is not a transit card (an NFC-A tag with no ISO-DEP). */
	public static Tag otherTag() {
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x08);
		nfcA.putByteArray("atqa", new byte[] { 0x04, 0x00 });
		return Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.NFC_A }, new Bundle[] { nfcA }, 0L);
	}

	static SimulatedCard cardOf(Tag tag) {
		synchronized (cards) {
			return cards.get(ByteUtil.bytesToHexString(tag.getId()));
		}
	}

	/** Holds the card to the phone: the screen in front gets the tag. */
	public static Activity tap(SimulatedCard card) {
		return tap(tagOf(card));
	}

	public static Activity tap(Tag tag) {
		Context app = RuntimeEnvironment.getApplication();
		Activity front = shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity();
		// Throws where a phone would hand the tag to the regular intent dispatch instead.
		if (front == null) {
			throw new IllegalStateException("no screen holds the NFC foreground dispatch");
		}
		// Always ACTION_TECH_DISCOVERED, whatever filters and tech lists the screen passed to
		// enableForegroundDispatch; the system matches those and, when both are null, dispatches
		// ACTION_TAG_DISCOVERED instead.
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(front, intent);
		return front;
	}
}
