/*
 * Drives CollectionActivity over the save folder on mounted external storage. The grid is first
 * empty with no folder, then filled from two pictures plus a text file. It opens a picture in the
 * overlay and checks that Set as and Share start chooser intents for that file. It checks that
 * Delete asks first and, once confirmed, removes the file, hides the overlay, refreshes the grid
 * and shows a toast. Close and Back hide the overlay, and a further Back asks before going home.
 */
package com.bradano.slicephotowallart;

import static com.bradano.slicephotowallart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	@Test
	public void gridOverlaySetAsShareDeleteAndBack() throws Exception {
		// The test environment leaves external storage unmounted unless it is set here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save);
		assertEquals("a missing folder gives an empty grid", 0, ((GridView) Robolectric
				.setupActivity(CollectionActivity.class).findViewById(R.id.collectionGridView)).getCount());
		TestSupport.writeJpeg(new File(folder, "a.jpg"), TestSupport.solid(40, 40, Color.RED));
		// The upper-case extension and the text file test which names the grid takes: the count of
		// 2 below keeps b.PNG and leaves notes.txt out.
		TestSupport.writeJpeg(new File(folder, "b.PNG"), TestSupport.solid(40, 40, Color.BLUE));
		new File(folder, "notes.txt").createNewFile();

		final CollectionActivity collection = Robolectric.setupActivity(CollectionActivity.class);
		final GridView grid = collection.findViewById(R.id.collectionGridView);
		final View overlay = collection.findViewById(R.id.collectionLayoutView);
		final ImageView big = collection.findViewById(R.id.collectionIV);
		assertEquals(2, grid.getCount());
		// Thumbnails arrive after setup, so the test polls until both cells hold a drawable.
		waitFor(() -> grid.getChildCount() == 2
				&& ((ImageView) grid.getChildAt(0)).getDrawable() != null
				&& ((ImageView) grid.getChildAt(1)).getDrawable() != null);

		String first = (String) grid.getItemAtPosition(0), second = (String) grid.getItemAtPosition(1);
		// The two names are compared as sets, so the test does not depend on the grid's order.
		assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.PNG")), new HashSet<>(Arrays.asList(first, second)));
		// Tapping a cell shows the overlay, and its big image also loads later.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		waitFor(() -> big.getDrawable() != null);
		// A tap on the grid behind the open overlay changes nothing.
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		Uri file = Uri.fromFile(new File(folder, first));
		collection.findViewById(R.id.setAsColBtn).performClick();
		// Set as starts a chooser, so the ACTION_ATTACH_DATA intent sits inside its EXTRA_INTENT;
		// Share below is wrapped the same way.
		Intent setAs = shadowOf(collection).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(file, setAs.getData());
		collection.findViewById(R.id.shareColBtn).performClick();
		Intent share = shadowOf(collection).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));

		collection.findViewById(R.id.delColBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt is the delete_picture string, a space, the file name and a question mark.
		assertEquals(collection.getString(R.string.delete_picture) + " " + first + "?", shadowOf(ask).getMessage());
		// Declining leaves the file in place.
		TestSupport.clickButton(ask, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(folder, first).exists());
		collection.findViewById(R.id.delColBtn).performClick();
		TestSupport.clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(folder, first).exists());
		assertEquals(View.GONE, overlay.getVisibility());
		// Only the second file remains, now at position 0.
		assertEquals(1, grid.getCount());
		assertEquals(second, grid.getItemAtPosition(0));
		assertEquals(collection.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());

		// Close and Back close the overlay; Back without it asks before going home.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		collection.findViewById(R.id.closeColBtn).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The first Back, with the overlay open, only hides it.
		collection.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		// With the overlay hidden, Back shows the home prompt instead.
		collection.onBackPressed();
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(collection.getString(R.string.back_home), shadowOf(back).getMessage());
		TestSupport.clickButton(back, AlertDialog.BUTTON_POSITIVE);
		assertTrue(collection.isFinishing());
	}
}
