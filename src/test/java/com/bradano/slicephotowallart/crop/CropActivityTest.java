/*
 * Exercises CropActivity and its CropView under Robolectric with a 1600x1200 JPEG in four coloured
 * quarters, so one sampled pixel tells which way the picture was flipped or turned. Each case
 * starts the activity with frame 02.png and the picture URI, then polls until the view reports a
 * picture width. The first test covers the flip and turn buttons, cancel, apply with its result
 * file, EXIF rotation and an undecodable file. The second sends drags in view coordinates and
 * checks the crop rectangle in picture coordinates.
 */
package com.bradano.slicephotowallart.crop;

import static com.bradano.slicephotowallart.TestSupport.assertColor;
import static com.bradano.slicephotowallart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.bradano.slicephotowallart.R;
import com.bradano.slicephotowallart.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
	private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;

	/** A 1600x1200 picture in four coloured quarters, red at the top left. */
	private Uri quarters() throws Exception {
		// Each quarter is 800x600: red base, blue top right, green bottom left, yellow bottom
		// right.
		Bitmap bm = TestSupport.solid(1600, 1200, RED);
		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		p.setColor(BLUE);
		c.drawRect(800, 0, 1600, 600, p);
		p.setColor(GREEN);
		c.drawRect(0, 600, 800, 1200, p);
		p.setColor(YELLOW);
		c.drawRect(800, 600, 1600, 1200, p);
		return TestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"), bm);
	}

	private CropActivity start(Uri picture) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
				.putExtra("frame", "02.png").putExtra("from camera", false).setData(picture);
		final CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		return crop;
	}

	private static boolean loaded(CropActivity crop) {
		// A positive picture width is taken as the signal that the picture is in the view.
		return ((CropView) crop.findViewById(R.id.mainCV)).getWidthPic() > 0;
	}

	@Test
	public void loadFlipRotateCancelAndApply() throws Exception {
		final CropActivity crop = start(quarters());
		final CropView cv = crop.findViewById(R.id.mainCV);
		waitFor(() -> loaded(crop));
		// The progress dialog is no longer showing once loading has succeeded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		RectF rect = cv.getRectCrop();
		// 520 / 800 = 0.65, the frame's aspect.
		assertEquals(0.65f, rect.height() / rect.width(), 0.01f);

		// The cut covers the middle, so its top left corner lies in the red quarter.
		assertColor(RED, cv.getCropPic().getPixel(5, 5));
		// The flips act on the picture while the crop stays in place. A horizontal flip brings
		// blue to the top left, and the vertical flip after it brings yellow.
		crop.findViewById(R.id.flipHorizontalCropBtn).performClick();
		assertColor(BLUE, cv.getCropPic().getPixel(5, 5));
		crop.findViewById(R.id.flipVerticalCropBtn).performClick();
		assertColor(YELLOW, cv.getCropPic().getPixel(5, 5));
		// A left turn swaps the picture to 1200x1600. The right turn restores 1600x1200 and the
		// same top-left colour, so the two turns cancel out.
		crop.findViewById(R.id.flipLeftCropBtn).performClick();
		assertEquals(1200f, cv.getWidthPic(), 0);
		assertEquals(1600f, cv.getHeigthPic(), 0);
		crop.findViewById(R.id.flipRightCropBtn).performClick();
		assertEquals(1600f, cv.getWidthPic(), 0);
		assertColor(YELLOW, cv.getCropPic().getPixel(5, 5));

		crop.findViewById(R.id.cancelCropBtn).performClick();
		assertTrue(crop.isFinishing());
		// Cancel finishes the activity with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

		// Apply cuts the picture itself, resized to frame/big/02.png (800x520).
		final CropActivity apply = start(quarters());
		waitFor(() -> loaded(apply));
		apply.findViewById(R.id.applyCropBtn).performClick();
		// Finishing happens after the click returns, so the test polls isFinishing.
		waitFor(() -> apply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		// The result intent's data is a file URI, and its path is decoded directly.
		Bitmap out = BitmapFactory.decodeFile(shadowOf(apply).getResultIntent().getData().getPath());
		assertEquals(800, out.getWidth());
		assertEquals(520, out.getHeight());
		// The output's corners are red at the top left and yellow at the bottom right, so the
		// default crop spans the middle of all four quarters.
		assertColor(RED, out.getPixel(5, 5));
		assertColor(YELLOW, out.getPixel(795, 515));

		// A photo whose EXIF says turn 90 degrees is cut as it is shown: green top left, blue bottom right.
		Uri turned = quarters();
		// The orientation tag is rewritten in the same file the next activity loads.
		ExifInterface exif = new ExifInterface(turned.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		final CropActivity rotated = start(turned);
		waitFor(() -> loaded(rotated));
		rotated.findViewById(R.id.applyCropBtn).performClick();
		waitFor(() -> rotated.isFinishing());
		out = BitmapFactory.decodeFile(shadowOf(rotated).getResultIntent().getData().getPath());
		assertColor(GREEN, out.getPixel(5, 5));
		assertColor(BLUE, out.getPixel(795, 515));

		// A picture that can't be decoded keeps the progress dialog and returns nothing.
		File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.jpg");
		FileWriter w = new FileWriter(text);
		w.write("not a picture");
		w.close();
		// No waitFor here. The test idles ten short rounds and then expects the dialog still
		// showing, the activity not finishing and no result intent set.
		CropActivity broken = start(Uri.fromFile(text));
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 10; i++) {
			TestSupport.idle();
			Thread.sleep(20);
		}
		assertTrue(progress.isShowing());
		assertFalse(broken.isFinishing());
		assertNull(shadowOf(broken).getResultIntent());
	}

	@Test
	public void rectangleKeepsAspectAndStaysInsideOnDragAndResize() throws Exception {
		final CropActivity crop = start(quarters());
		final CropView cv = crop.findViewById(R.id.mainCV);
		waitFor(() -> loaded(crop));
		RectF start = cv.getRectCrop();
		// scale fits the 1600 picture width to the view, and topY is the vertical offset of the
		// centred picture in picture units, so a view point is (x, y + topY) * scale. Worked: a
		// view 800x1000 gives scale 0.5 and topY (2000 - 1200) / 2 = 400.
		float scale = cv.getWidth() / 1600f;
		float topY = (cv.getHeight() / scale - 1200) / 2;

		// Drag the middle far to the top left: the rectangle stops at the picture's corner.
		TestSupport.drag(cv, start.centerX() * scale, (start.centerY() + topY) * scale, -3000, -3000);
		RectF dragged = cv.getRectCrop();
		assertEquals(0, dragged.left, 0.5f);
		assertEquals(0, dragged.top, 0.5f);
		// An unchanged width shows that grabbing the middle moves the rectangle without resizing
		// it.
		assertEquals(start.width(), dragged.width(), 0.5f);

		// Pull the right edge far out: it stops at the picture's edge, keeping the frame's aspect.
		float y = (dragged.centerY() + topY) * scale;
		TestSupport.drag(cv, dragged.right * scale, y, 5000, y);
		RectF resized = cv.getRectCrop();
		// The height grows with the width to keep 0.65, and the whole rectangle stays within
		// 1600x1200.
		assertEquals(0.65f, resized.height() / resized.width(), 0.01f);
		assertTrue(resized.width() > dragged.width());
		assertTrue(resized.left >= 0 && resized.right <= 1600);
		assertTrue(resized.top >= 0 && resized.bottom <= 1200);

		// Pushing the top edge, then the left edge, far past the centre leaves a small rectangle
		// that still keeps the aspect and can be cut.
		TestSupport.drag(cv, resized.centerX() * scale, (resized.top + topY) * scale, resized.centerX() * scale, 5000);
		RectF shrunk = cv.getRectCrop();
		assertTrue(shrunk.height() > 0);
		assertEquals(0.65f, shrunk.height() / shrunk.width(), 0.01f);
		TestSupport.drag(cv, shrunk.left * scale, (shrunk.centerY() + topY) * scale, 5000, (shrunk.centerY() + topY) * scale);
		shrunk = cv.getRectCrop();
		assertTrue(shrunk.width() > 0);
		assertEquals(0.65f, shrunk.height() / shrunk.width(), 0.01f);
		// The cut is resized to the frame's 800 width whatever the rectangle's size.
		assertEquals(800, cv.getCropPic().getWidth());
	}
}
