/*
 * Drives MainActivity from a cropped photo to saved and shared art. Renders finish later, when the
 * loading view is GONE. next() waits for that and for a new bitmap, and menu() clicks a button and
 * picks a row in its list dialog. The first test walks filters, brightness, the colour mixer,
 * frame effects, backgrounds, save, share and the collection. The second starts from a photo file
 * that does not exist.
 */
package com.bradano.slicephotowallart;

import static com.bradano.slicephotowallart.TestSupport.assertColor;
import static com.bradano.slicephotowallart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * GREY is PHOTO by luminance weights: 0.299 * 200 + 0.587 * 120 + 0.114 * 60 = 137.08, which
	 * rounds to 137.
	 */
	private static final int PHOTO = Color.rgb(200, 120, 60), GREY = 137;
	private MainActivity main;
	private ImageView iv;
	private View loading;
	private HorizontalListView strip;

	private Bitmap art() {
		// Works only while the image view holds a BitmapDrawable; any other drawable fails the
		// cast.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	/** Waits for the render that follows the art it is given. */
	private Bitmap next(final Bitmap before) throws Exception {
		// The check is by reference, since each render yields a new Bitmap; passing null accepts
		// the first render.
		waitFor(() -> loading.getVisibility() == View.GONE && iv.getDrawable() != null && art() != before);
		return art();
	}

	private Bitmap menu(int button, int row) throws Exception {
		// The art from before the click is returned so the caller can wait for the next render
		// with next(before).
		Bitmap before = art();
		main.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		TestSupport.idle();
		return before;
	}

	private Dialog shownDialog(final int viewId) throws Exception {
		// Custom dialogs appear later, so this polls until the latest dialog is showing and holds
		// the given view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	private void tapInStrip(int position) throws Exception {
		waitFor(() -> strip.getVisibility() == View.VISIBLE && strip.getChildCount() > position);
		View item = strip.getChildAt(position);
		// The item's centre is in content coordinates; subtracting scrollX gives the touch point
		// in view coordinates, and the strip adds the scroll back when it hit-tests.
		TestSupport.tap(strip, (item.getLeft() + item.getRight()) / 2f - strip.getScrollX(), strip.getHeight() / 2f);
	}

	@Test
	public void rendersFiltersFramesBackgroundsSavesAndShares() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save);
		Uri photo = TestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg"),
				TestSupport.solid(700, 700, PHOTO));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("frame", "01.png").setData(photo);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		iv = main.findViewById(R.id.mainIV);
		loading = main.findViewById(R.id.loadingText);
		strip = main.findViewById(R.id.horizontalListView);

		Bitmap art = next(null);
		// The art is 850 pixels wide even though the photo is 700.
		assertEquals(850, art.getWidth());
		assertColor(PHOTO, art.getPixel(425, 425));
		// This corner point lies outside the frame's round cut, so it stays transparent before any
		// background is chosen.
		assertEquals("outside the frame's disc", 0, Color.alpha(art.getPixel(80, 80)));

		// Effect > photo filter: 14 previews; scroll the strip and tap the fifth, greyscale.
		menu(R.id.effectBtn, 0);
		waitFor(() -> strip.getChildCount() == 14);
		// Dragging from x 300 to x 100 moves the finger left, so the strip's scrollX grows.
		TestSupport.drag(strip, 300, 40, 100, 40);
		assertTrue(strip.getScrollX() > 0);
		// Index 4 is the fifth preview.
		tapInStrip(4);
		art = next(art);
		assertColor(Color.rgb(GREY, GREY, GREY), art.getPixel(425, 425));

		// Effect > brightness at half.
		Bitmap before = menu(R.id.effectBtn, 1);
		Dialog brightness = shownDialog(R.id.sbSeekbar);
		((SeekBar) brightness.findViewById(R.id.sbSeekbar)).setProgress(50);
		brightness.findViewById(R.id.sbBtn).performClick();
		art = next(before);
		// GREY / 2 is 68 in integer arithmetic.
		assertColor(Color.rgb(GREY / 2, GREY / 2, GREY / 2), art.getPixel(425, 425));

		// Effect > colour mixer: Reset puts the sliders back, then blue at double.
		before = menu(R.id.effectBtn, 2);
		Dialog mixer = shownDialog(R.id.okCMBtn);
		SeekBar red = mixer.findViewById(R.id.redSeekBar), blue = mixer.findViewById(R.id.blueSeekBar);
		SeekBar bright = mixer.findViewById(R.id.brightnessSeekBar), green = mixer.findViewById(R.id.greenSeekBar);
		// The mixer opens with its brightness slider at 50.
		assertEquals(50, bright.getProgress());
		red.setProgress(600);
		mixer.findViewById(R.id.resetCMBtn).performClick();
		assertEquals(Arrays.asList(100, 300, 300, 300),
				Arrays.asList(bright.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress()));
		blue.setProgress(600);
		mixer.findViewById(R.id.okCMBtn).performClick();
		art = next(before);
		// Doubling blue takes 137 to 274, clamped to 255, while red and green come out as GREY,
		// not GREY / 2.
		assertColor(Color.rgb(GREY, GREY, 255), art.getPixel(425, 425));

		// Frame effects show in the ring around the cut.
		int[] rings = {0xffffeb3b, 0xff37474f, 0xffd32f2f, 0};
		for (int row = 0; row < 4; row++) {
			art = next(menu(R.id.frameBtn, row));
			assertColor(rings[row], art.getPixel(425, 60));
		}

		// Background > colour, with the picker's value slider at 0: black.
		before = menu(R.id.backgroundBtn, 0);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker's view holds the swatch at child 0 and the hue, saturation and value sliders
		// at children 1 to 3, so index 3 is the value slider.
		LinearLayout sliders = (LinearLayout) shadowOf(picker).getView();
		((SeekBar) sliders.getChildAt(3)).setProgress(0);
		// With value at 0, HSVToColor gives black, and OK hands it to the listener.
		TestSupport.clickButton(picker, AlertDialog.BUTTON_POSITIVE);
		art = next(before);
		// The corner shows the background because it lies outside the cut.
		assertColor(Color.BLACK, art.getPixel(5, 5));

		// Background > gradient: the picked black at the top, the second colour at the bottom.
		before = menu(R.id.backgroundBtn, 1);
		// The gradient's defaults are accepted as they open.
		ShadowDialog.getLatestDialog().findViewById(R.id.okGradientBtn).performClick();
		art = next(before);
		assertColor(Color.BLACK, art.getPixel(425, 2));
		// Row 847 is near the bottom of the 850 pixel art.
		assertColor(0xffdf941f, art.getPixel(425, 847));

		// Background > image: first category, its second image.
		before = menu(R.id.backgroundBtn, 2);
		final GridView categories = (GridView) shownDialog(R.id.backgroundImageGridView)
				.findViewById(R.id.backgroundImageGridView);
		waitFor(() -> categories.getChildCount() == 2);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		// Tapping the strip's second item picks the first category's second image.
		tapInStrip(1);
		art = next(before);
		assertColor(0xff388e3c, art.getPixel(5, 5));
		// Back while the strip shows only hides it.
		main.onBackPressed();
		assertEquals(View.GONE, strip.getVisibility());

		// Save with an image background gives a JPEG, broadcast to the media scanner.
		main.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& main.getString(R.string.file_saved).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		String[] saved = folder.list();
		// Exactly one file exists after this save.
		assertEquals(1, saved.length);
		assertTrue(saved[0].endsWith(".jpg"));
		Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(folder, saved[0])), scan.getData());

		// Background > transparent, then Share: a PNG offered to a share chooser.
		art = next(menu(R.id.backgroundBtn, 3));
		assertEquals(0, Color.alpha(art.getPixel(5, 5)));
		main.findViewById(R.id.shareBtn).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(shared.getPath().endsWith(".png"));
		// The shared PNG is written into the save folder as well.
		assertTrue(new File(shared.getPath()).getParentFile().equals(folder));

		// The collection lists both saves.
		CollectionActivity collection = Robolectric.setupActivity(CollectionActivity.class);
		// The collection lists the saved JPEG and the shared PNG.
		assertEquals(2, ((GridView) collection.findViewById(R.id.collectionGridView)).getAdapter().getCount());

		// With nothing open, Back asks before going home.
		main.onBackPressed();
		assertEquals(main.getString(R.string.back_home),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * The photo Uri points at a file that was never written.
	 */
	@Test
	public void unreadablePhotoFreesTheMenusAndIsNotSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg"));
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("frame", "01.png").setData(gone)).setup().get();
		loading = main.findViewById(R.id.loadingText);
		// The loading view still goes away although nothing rendered.
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertNull(((ImageView) main.findViewById(R.id.mainIV)).getDrawable());

		main.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> loading.getVisibility() == View.GONE);
		// No dialog at all means saving showed neither file_saved nor anything else.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		String[] saved = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save).list();
		// list() returning an empty array, not null, shows the folder exists but holds no file.
		assertEquals(0, saved.length);
	}
}
