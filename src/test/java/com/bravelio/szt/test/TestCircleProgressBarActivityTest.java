/*
 * Starts TestCircleProgressBarActivity and waits until its worker thread has advanced the progress
 * bar far enough to colour a chosen point on the arc. It checks that point in the view's own
 * drawing and in the screenshot of the whole window.
 */
package com.bravelio.szt.test;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravelio.szt.R;
import com.bravelio.szt.Standalone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestCircleProgressBarActivityTest {

	@Test
	public void theWorkerThreadFillsTheCircle() throws Exception {
		TestCircleProgressBarActivity activity = Robolectric.setupActivity(TestCircleProgressBarActivity.class);
		Screens.png(activity, "test_circle_progress");
		View bar = activity.findViewById(R.id.circleProgressbar);
		int[] at = new int[2];
		// Read after the first screenshot has laid out the window, so the offset is already set.
		bar.getLocationInWindow(at);
		// the arc starts at the top and runs clockwise: past 12% its point at 45 degrees is filled
		float r = bar.getWidth() / 2f - bar.getWidth() / 12f;
		int x = (int) (bar.getWidth() / 2f + r * 0.7071f), y = (int) (bar.getHeight() / 2f - r * 0.7071f);
		Standalone.await(() -> {
			Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
			bar.draw(new Canvas(drawn));
			return drawn.getPixel(x, y) == 0xFF4C9ADA;
		});
		Bitmap screen = Screens.png(activity, "test_circle_progress");
		// The window bitmap holds the bar at its window offset, so the same point is found by
		// adding the x and y from getLocationInWindow.
		assertEquals(0xFF4C9ADA, screen.getPixel(at[0] + x, at[1] + y));
	}
}
