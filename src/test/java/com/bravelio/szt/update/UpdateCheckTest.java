/*
 * Tests the update path. CheckUpdates reads the installed version code, the published version is
 * fetched and compared, and UpdateService downloads a newer package and starts its installer. The
 * published version is shared by all test classes, so it is reset afterwards.
 */
package com.bravelio.szt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bravelio.szt.Standalone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import standin.StandInRunner;
import standin.server.AppUpdates;
import standin.server.StandInServer;

@RunWith(StandInRunner.class)
public class UpdateCheckTest {

	@Test
	public void theServersVersionIsComparedWithTheInstalledOneAndANewerPackageIsDownloaded() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		int installed = CheckUpdates.getVersionCode(app, "com.bravelio.szt");
		// Publishing the installed code first shows that an equal version comes back with the same
		// code.
		AppUpdates.publish(installed, "2.1.4", "");
		// the home screen's check goes over HTTPS, the "more" tab's over HTTP
		Version same = CheckUpdates.getNewVersion("https://mapi.updates.example/app/appVersion/getNewVersion");
		assertEquals(installed, same.getVersionCode());

		AppUpdates.publish(installed + 1, "2.1.5", "修复若干问题");
		Version newer = CheckUpdates.getNewVersion("http://mapi.walletvendor.example/app/appVersion/getNewVersion");
		assertEquals(installed + 1, newer.getVersionCode());
		assertEquals("修复若干问题", newer.getMemo());

		Intent start = new Intent(app, UpdateService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("version", newer);
		start.putExtras(bundle);
		// The Version object reaches the service as a Serializable extra under the key version,
		// and startCommand runs the download.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		Intent[] install = new Intent[1];
		// The installer intent is recorded on the application's shadow, so that shadow is polled
		// until one appears. The one-element array lets the lambda hand the intent back.
		Standalone.await(() -> (install[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	/** Other tests' home screens find no newer version on start. */
	@After
	public void noNewerVersion() {
		AppUpdates.publish(214, "2.1.4", "");
	}
}
