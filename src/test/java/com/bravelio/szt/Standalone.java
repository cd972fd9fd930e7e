package com.bravelio.szt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/** Test helpers for the standalone app: wait for tunnel replies, follow the screens it starts, read its toasts. */
public final class Standalone {

	private Standalone() {
	}

	/** Runs the main looper until the condition holds (tunnel replies arrive on worker threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			SystemClock.sleep(20);
		}
	}

	/** Runs the main looper for a while (real time, the clock stands still) and answers the longest it was held at once, in ms. */
	public static long slowestIdle(long forMillis) throws InterruptedException {
		long slowest = 0;
		for (long end = System.currentTimeMillis() + forMillis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			long start = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			slowest = Math.max(slowest, System.currentTimeMillis() - start);
		}
		return slowest;
	}

	/** The screen an activity started last, created and resumed as the system would; null when none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Quits the loopers that screens run on their own threads (the update checks) and waits for those
	 * threads to end: a dialog shown on one leaves a frame pending that Robolectric's reset would wait for.
	 */
	public static void quitScreenThreads() throws InterruptedException {
		for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper() && !(looper.getThread() instanceof android.os.HandlerThread)) {
				looper.quit();
				looper.getThread().join(5000);
			}
		}
	}

	/** Forgets the screens started so far. */
	public static void clearStarted() {
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Waits for an activity to start another screen, then opens it. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
		Intent[] seen = new Intent[1];
		await(() -> (seen[0] = Shadows.shadowOf(from).peekNextStartedActivity()) != null);
		assertTrue(seen[0].getComponent().getClassName(), seen[0].getComponent().getClassName().equals(expected.getName()));
		T next = next(from);
		assertNotNull(next);
		return next;
	}

	/** The rows of a paged list without its loading row; -1 before its adapter is set. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls a paged list to its end as the user does: its scroll listener sees the last row, then the list stops. */
	public static void scrollToEnd(ListView list, int first, int visible) {
		AbsListView.OnScrollListener l = Shadows.shadowOf(list).getOnScrollListener();
		l.onScroll(list, first, visible, first + visible);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Draws a gesture through the dots of a 3×3 LocusPassWordView (0..8, row by row). */
	public static void draw(View locus, int... dots) {
		float cell = Math.min(locus.getWidth(), locus.getHeight()) / 3f;
		float left = (locus.getWidth() - cell * 3) / 2, top = (locus.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			float x = left + cell * (dots[i] % 3 + 0.5f), y = top + cell * (dots[i] / 3 + 0.5f);
			locus.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == dots.length - 1) {
				locus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}
