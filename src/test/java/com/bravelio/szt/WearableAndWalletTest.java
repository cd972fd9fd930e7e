/*
 * Tests secure-element paths that run through installed services instead of the SIM reader.
 * SharkeyService answers the wearable panel from one simulated card's element, and WalletService
 * relays provisioning commands to another. The services record or relay the byte arrays the app
 * sends, so the tests assert on the exact commands. A last test checks that a registration
 * broadcast reaches a receiver.
 */
package com.bravelio.szt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.bravelio.szt.unicom.DeleteProvisionActivity;
import com.bravelio.szt.unicom.ProvisioningActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInRunner;
import standin.device.SharkeyService;
import standin.device.SimulatedSimCard;
import standin.device.WalletService;

/** Standalone app: the wearable's secure element (J12), the wallet's security domain on the SIM (J29), WeChat registration. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearableAndWalletTest {

	@Test
	public void wearablePanelTalksToTheWatchsSecureElement() {
		new CardRechargeTest().signIn();
		SharkeyService watch = new SharkeyService(new SimulatedSimCard(660000001, 500, true).element());
		watch.install(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.shaker_btn).performClick();
		// Idling between the clicks lets the first one's work finish. The two clicks must together
		// record exactly one exchange, whose reply is two bytes long.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.shaker_btn).performClick();
		assertEquals(1, watch.exchanges.size());
		assertArrayEquals(new byte[] { 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01 }, watch.exchanges.get(0)[0]);
		assertEquals(2, watch.exchanges.get(0)[1].length);
	}

	@Test
	public void provisioningCreatesTheSecurityDomainThroughTheWallet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> holder = new HashMap<String, String>();
		holder.put("PhoneNO", "13900005678");
		List<byte[]> sent = new ArrayList<byte[]>();
		Function<byte[], byte[]> sim = new SimulatedSimCard(660000002, 0, false).element();
		// ArrayList.add always answers true, so every command is recorded and then passed to the
		// SIM element.
		new WalletService(holder, apdu -> sent.add(apdu) ? sim.apply(apdu) : null).install(app);
		ProvisioningActivity provisioning = Robolectric.buildActivity(ProvisioningActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.png(provisioning, "provisioning");
		provisioning.findViewById(R.id.create_ssd_but).performClick();
		// Taken right after the click, before any waiting, so it is this step's progress dialog.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// the applet step answers: the wallet passed its SELECT and READ BINARY to the SIM, and the dialog closes
		Standalone.await(() -> !dialog.isShowing());
		assertEquals("下载applet…", shadowOf(dialog).getMessage().toString());
		// Exactly two commands must have reached the SIM, and the second is compared byte for
		// byte.
		assertEquals(2, sent.size());
		assertArrayEquals(new byte[] { 0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x20 }, sent.get(1));
		// The delete screen reuses the button id; only its progress message is checked, without
		// waiting for the step to end.
		DeleteProvisionActivity delete = Robolectric.buildActivity(DeleteProvisionActivity.class).setup().get();
		delete.findViewById(R.id.create_ssd_but).performClick();
		assertEquals("正在删除applet…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void weChatRefreshRegistersTheApp() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The test passes when a receiver is registered for the action and delivering the
		// broadcast throws nothing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
		RuntimeEnvironment.getApplication().sendBroadcast(refresh);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
