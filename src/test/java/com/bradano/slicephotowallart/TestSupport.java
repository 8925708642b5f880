/*
 * Shared helpers for the Robolectric tests. They drain the paused main looper so posted and
 * background work can finish, and write test pictures to disk, returning file URIs. They also send
 * synthetic touch input and compare colours with a tolerance that absorbs JPEG rounding.
 */
package com.bradano.slicephotowallart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers the job tests share: waiting for tasks, writing pictures, tapping and colours. */
public final class TestSupport {

	public static void idle() {
		// Runs only the tasks already due on the main looper. The clock does not move, so delayed
		// posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets AsyncTasks and Picasso's delayed batches run until the condition holds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Each of up to 300 rounds advances the looper clock by 250 ms, then sleeps 20 ms of real
		// time so other threads can post results. That is 75 s of looper time at most. The
		// condition is checked once more afterwards, so a timeout fails with "timed out".
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	public static Uri writeJpeg(File file, Bitmap bm) throws Exception {
		// Creates any missing parent directories. Quality 100 is still lossy JPEG, hence the
		// tolerance in assertColor.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	public static Bitmap solid(int w, int h, int color) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	public static void clickButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** A finger down and up at x, y inside the given view. */
	public static void tap(View parent, float x, float y) {
		// Both events share downTime t, and the up comes 50 ms of event time later. idle() then
		// runs whatever the view posts to the looper on release, such as a click.
		long t = System.currentTimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** A finger put down at x, y, moved to toX, toY and lifted there. */
	public static void drag(View view, float x, float y, float toX, float toY) {
		// Sends one MOVE straight to the target and does not idle afterward. Coordinates are in
		// the view's own space and may lie far outside it, as the crop tests use.
		long t = System.currentTimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	public static void assertColor(int expected, int actual) {
		// d is the largest difference over the red, green, blue and alpha channels, and at most 12
		// passes. For example, expected 0xff0000ff against 0xff0a00f5 gives d = 10.
		int d = Math.max(Math.abs(Color.red(expected) - Color.red(actual)),
				Math.max(Math.abs(Color.green(expected) - Color.green(actual)),
						Math.max(Math.abs(Color.blue(expected) - Color.blue(actual)),
								Math.abs(Color.alpha(expected) - Color.alpha(actual)))));
		assertTrue(String.format("expected %08x, got %08x", expected, actual), d <= 12);
	}
}
