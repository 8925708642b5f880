/*
 * Checks BitmapEncoder filters against hand-computed values on a two-pixel bitmap, then checks
 * resizing and saving. The first pixel's expected colours follow from applying each filter's
 * matrix or table to rgb(100, 150, 200). The second, half-transparent pixel only shows that alpha
 * 128 survives. Saving is tried with a good file, a null bitmap and a folder that does not exist.
 */
package com.bradano.slicephotowallart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapEncoderTest {
	/**
	 * PIXEL is opaque; HALF_SEEN is white at alpha 128.
	 */
	private static final int PIXEL = Color.rgb(100, 150, 200), HALF_SEEN = Color.argb(128, 255, 255, 255);

	/** One known opaque pixel and one half transparent one. */
	private static Bitmap picture() {
		Bitmap bm = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bm.setPixel(0, 0, PIXEL);
		bm.setPixel(1, 0, HALF_SEEN);
		return bm;
	}

	private static void assertFilter(int expected, Bitmap in, Bitmap out) {
		assertNotSame(in, out);
		// Formatting both values as eight hex digits makes a failure show which channel, or the
		// alpha, differs.
		assertEquals(String.format("%08x", expected), String.format("%08x", out.getPixel(0, 0)));
		assertEquals(128, Color.alpha(out.getPixel(1, 0)));
		assertEquals(2, out.getWidth());
		assertEquals(1, out.getHeight());
		assertEquals("the input is left unchanged", PIXEL, in.getPixel(0, 0));
	}

	/**
	 * For the doContrast case, value 80 gives k = 1.8^2 = 3.24 and offset 127.5 * (1 - 3.24) =
	 * -285.6. So 100, 150 and 200 become 38.4, 200.4 and 362.4, and the last is clamped to 255.
	 */
	@Test
	public void filtersWorkOnKnownPixelsKeepAlphaAndLeaveTheInput() {
		Bitmap bm = picture();
		// Brightness 1 with factors 3 gives 1 * 3 / 3 = 1 per channel, the identity.
		assertFilter(PIXEL, bm, BitmapEncoder.colorMixer(bm, 1f, 3f, 3f, 3f));
		// Brightness 0.5 gives a factor of 0.5 on every channel: 50, 75 and 100.
		assertFilter(Color.rgb(50, 75, 100), bm, BitmapEncoder.colorMixer(bm, 0.5f, 3f, 3f, 3f));
		// The grey is 0.299 * 100 + 0.587 * 150 + 0.114 * 200 = 140.75, which rounds to 141.
		assertFilter(Color.rgb(141, 141, 141), bm, BitmapEncoder.greyscaleBitmap(bm));
		assertFilter(Color.rgb(200, 150, 100), bm, BitmapEncoder.rgbTobgrBitmap(bm));
		// Type 1 sets matrix index 0 to 1.3, so red 100 becomes 130; type 3 below sets index 10 to
		// 1.2, so blue 200 becomes 240.
		assertFilter(Color.rgb(130, 150, 200), bm, BitmapEncoder.boost(bm, 1, 0.3f));
		assertFilter(Color.rgb(100, 150, 240), bm, BitmapEncoder.boost(bm, 3, 0.2f));
		// The grey 140.75 plus 60 * 0.6, 60 * 0.2 and 60 * 0.1 gives 176.75, 152.75 and 146.75,
		// which round to 177, 153 and 147.
		assertFilter(Color.rgb(177, 153, 147), bm, BitmapEncoder.createSepiaToningEffect(bm, 60, 0.6, 0.2, 0.1));
		// Contrast spreads the channels from the middle and clamps them to 0..255.
		assertFilter(Color.rgb(38, 200, 255), bm, BitmapEncoder.doContrast(bm, 80));
		// Screen maps 100 to 255 * (1 - (155/255)^2) ≈ 160.8, which rounds to 161; 150 and 200
		// likewise give 212 and 243.
		assertFilter(Color.rgb(161, 212, 243), bm, BitmapEncoder.shineScreen(bm));
	}

	@Test
	public void resizeAndSave() throws Exception {
		// Scaling a 2 by 1 picture up to 30 by 20 shows that the target size is taken exactly.
		Bitmap resized = BitmapEncoder.getResizedBitmap(picture(), 30, 20);
		assertEquals(30, resized.getWidth());
		assertEquals(20, resized.getHeight());

		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File file = new File(dir, "saved.png");
		assertTrue(BitmapEncoder.saveImage(resized, file, Bitmap.CompressFormat.PNG));
		assertEquals(30, BitmapFactory.decodeFile(file.getPath()).getWidth());
		// A null bitmap returns false before any file is opened.
		assertFalse("no bitmap", BitmapEncoder.saveImage(null, new File(dir, "none.jpg"), Bitmap.CompressFormat.JPEG));
		// The missing subfolder makes FileOutputStream throw FileNotFoundException, an
		// IOException, so saveImage reports false.
		assertFalse("no folder", BitmapEncoder.saveImage(resized, new File(dir, "missing/x.jpg"), Bitmap.CompressFormat.JPEG));
	}
}
