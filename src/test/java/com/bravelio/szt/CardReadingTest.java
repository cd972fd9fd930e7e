/*
 * Robolectric tests of card reading over simulated NFC tags: CardTaps.tagOf wraps a simulated card
 * in a Tag, and each reader is checked for the values it reports.
 * SZTCardOperator.OfflineReadWithSN returns 0 on success and leaves the card's data in static
 * accessors, so results are read through the class rather than the instance. The bank and FeliCa
 * readers return the balance directly, or a negative number when they cannot read.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;

import com.bravelio.szt.otcards.OctopusCard;
import com.bravelio.szt.otcards.QpbocCard;
import com.zalrofen.service.cards.SZTCardOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.CardTaps;
import standin.device.SimulatedCard;
import standin.device.SimulatedOctopusCard;
import standin.device.SimulatedQpbocCard;

/** The card layer's reading of a transit card (the native reply layout) and of the other card types. */
@RunWith(RobolectricTestRunner.class)
public class CardReadingTest {

	@Test
	public void transitCardsReplyIsReadIntoTheOperator() {
		// A card numbered 123456789 with a balance of 1200, holding a load of 1000 followed by a
		// purchase of 200; the records below show these amounts are in hundredths of a yuan.
		SimulatedCard card = new SimulatedCard(123456789, 1200).trade(SimulatedCard.TRADE_LOAD, 1000, "20240104120000")
				.trade(SimulatedCard.TRADE_PURCHASE, 200, "20240105083000");
		SZTCardOperator operator = new SZTCardOperator(IsoDep.get(CardTaps.tagOf(card)));
		assertEquals(0, operator.OfflineReadWithSN(1));
		assertEquals("123456789", SZTCardOperator.CardID());
		assertEquals(1200, SZTCardOperator.OverMoney());
		// The balance as a zero-padded decimal string of 10 digits.
		assertEquals("0000001200", SZTCardOperator.OverMoney_10ASCII());
		assertEquals("20200101", SZTCardOperator.SellDate());
		assertEquals("20401231", SZTCardOperator.EndDate());
		// Records come newest first, with amounts shown in yuan: 200 appears as - 2.0元 and 1000 as
		// + 10.0元.
		assertArrayEquals(new String[] { "交易时间:2024-01-05 08:30:00  金额: - 2.0元", "交易时间:2024-01-04 12:00:00  金额: + 10.0元" },
				SZTCardOperator.Records());
		// the next load of the card uses the counter after the one of its last load
		assertEquals(0x21, SZTCardOperator.CardTradeSN());
		assertEquals(46, SZTCardOperator.lastRecord_Str().length());
	}

	@Test
	public void cardThatDoesNotAnswerIsNotRead() {
		SimulatedCard card = new SimulatedCard(123456780, 1200) {
			@Override
			public synchronized byte[] transceive(byte[] c) {
				// Every command gets the same two-byte reply with no data, so the read must not
				// return 0.
				return new byte[] { 0x6A, (byte) 0x82 };
			}
		};
		assertNotEquals(0, new SZTCardOperator(IsoDep.get(CardTaps.tagOf(card))).OfflineReadWithSN(1));
	}

	@Test
	public void cardWithAShortIssuerFileIsNotReadAsTheCardBefore() {
		// A normal card is read first, so the operator's static fields hold that card's data.
		assertEquals(0, new SZTCardOperator(IsoDep.get(CardTaps.tagOf(new SimulatedCard(123456789, 1200)))).OfflineReadWithSN(1));
		SimulatedCard card = new SimulatedCard(123456781, 500) {
			@Override
			public synchronized byte[] transceive(byte[] c) throws IOException {
				// Commands whose second byte is 0xB0 get only 0x90 0x00 with no data; every other
				// command goes to the normal simulated card.
				return c[1] == (byte) 0xB0 ? new byte[] { (byte) 0x90, 0x00 } : super.transceive(c);
			}
		};
		// The read must fail instead of returning success with the previous card's values.
		assertNotEquals(0, new SZTCardOperator(IsoDep.get(CardTaps.tagOf(card))).OfflineReadWithSN(1));
	}

	@Test
	public void bankAndFeliCaCardsGiveTheirBalance() {
		// QpbocCardRead returns the simulated bank card's balance exactly as it was set.
		assertEquals(12345, QpbocCard.QpbocCardRead(IsoDep.get(CardTaps.tagOf(new SimulatedQpbocCard(440000001, 12345)))));
		assertEquals(8760, OctopusCard.OctopusCadrdRead(NfcF.get(new SimulatedOctopusCard(0x0102030405060708L, 8760).tag())));
		// An argument that is not an NfcF gives -10000.
		assertEquals(-10000, OctopusCard.OctopusCadrdRead(new Object()));
	}

	@Test
	public void feliCaCardLostBeforeTheReadGivesNoBalance() {
		// A simulated card reads correctly first, so the -20000 below cannot come from a reader
		// that fails on every tag.
		assertEquals(8760, OctopusCard.OctopusCadrdRead(NfcF.get(new SimulatedOctopusCard(0x0102030405060708L, 8760).tag())));
		Bundle nfcF = new Bundle();
		// NfcF.get builds the technology from these extras, so the mock tag carries a system code
		// and a PMm even though no simulated card answers it.
		nfcF.putByteArray("systemcode", new byte[] { (byte) 0x80, 0x08 });
		nfcF.putByteArray("pmm", new byte[8]);
		Tag lost = Tag.createMockTag(new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 }, new int[] { TagTechnology.NFC_F }, new Bundle[] { nfcF }, 0L);
		// A tag that cannot be reached gives -20000.
		assertEquals(-20000, OctopusCard.OctopusCadrdRead(NfcF.get(lost)));
	}
}
