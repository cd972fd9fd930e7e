package com.bravelio.szt.test;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.bravelio.szt.R;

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
		Thread.sleep(2500);
		Bitmap screen = Screens.png(activity, "test_circle_progress");
		View bar = activity.findViewById(R.id.circleProgressbar);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// the arc starts at the top and runs clockwise: past 12% its point at 45 degrees is filled
		float r = bar.getWidth() / 2f - bar.getWidth() / 12f;
		int x = at[0] + (int) (bar.getWidth() / 2f + r * 0.7071f), y = at[1] + (int) (bar.getHeight() / 2f - r * 0.7071f);
		assertEquals(0xFF4C9ADA, screen.getPixel(x, y));
	}
}
