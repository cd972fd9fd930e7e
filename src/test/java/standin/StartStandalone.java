/*
 * Starts the standalone app's WelcomeActivity with a launcher intent once the servers are up, and
 * captures it. It then waits for the guide screen that follows and captures that too. The two
 * screenshots are the output, and nothing is asserted beyond the guide screen appearing.
 */
package standin;

import android.content.Intent;

import com.bravelio.szt.GuideAppActivity;
import com.bravelio.szt.Standalone;
import com.bravelio.szt.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * Start example of the standalone app: starts the stand-in servers, then launches WelcomeActivity as
 * the launcher does and writes target/screens/standalone_welcome.png and, after its delay, the next
 * screen (the guide on a first run) to target/screens/standalone_start.png.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartStandalone {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		Screens.png(welcome, "standalone_welcome");
		// awaitNext is given GuideAppActivity as the expected class, so the test relies on a first
		// run, where the guide is the next screen.
		GuideAppActivity next = Standalone.awaitNext(welcome, GuideAppActivity.class);
		Screens.png(next, "standalone_start");
	}
}
