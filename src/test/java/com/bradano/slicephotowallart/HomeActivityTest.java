/*
 * Covers HomeActivity's buttons, the store fallbacks, the exit prompt and the rate prompt, which
 * depends on the number of starts. Each button is checked through the next started activity. The
 * collection first needs mounted storage and, once it opens, the save folder exists. The start
 * count carries over between the activities built in this test: starts one to five ask nothing,
 * the sixth asks, and after the user chooses "later" the seventh asks nothing.
 */
package com.bradano.slicephotowallart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void homeButtonsRatePromptAndBack() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// A null latest dialog means no dialog of any kind has shown so far.
		assertNull("no rate prompt on the first start", ShadowAlertDialog.getLatestAlertDialog());

		home.findViewById(R.id.mainAppBtn).performClick();
		assertEquals(CreateNewActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Storage not mounted: a warning and nothing opens.
		home.findViewById(R.id.collectionAppBtn).performClick();
		assertEquals(home.getString(R.string.warning_sdcard),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No activity is started while storage is unmounted.
		assertNull(shadowOf(home).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.collectionAppBtn).performClick();
		assertEquals(CollectionActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Opening the collection also creates the save folder.
		assertTrue(new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save).isDirectory());

		home.findViewById(R.id.rateAppBtn).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		// Rate opens the store page for this app's own package through a market Uri.
		assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
		home.findViewById(R.id.storeAppBtn).performClick();
		assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

		// No store app: each button shows its toast.
		shadowOf(home.getApplication()).checkActivities(true);
		home.findViewById(R.id.rateAppBtn).performClick();
		assertEquals(home.getString(R.string.warning_rate), ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.storeAppBtn).performClick();
		assertEquals(home.getString(R.string.warning_store), ShadowToast.getTextOfLatestToast());

		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.confirm_exit), shadowOf(exit).getMessage());
		TestSupport.clickButton(exit, AlertDialog.BUTTON_POSITIVE);
		// Confirming the exit prompt finishes the activity.
		assertTrue(home.isFinishing());

		// Starts two to five ask nothing; the sixth asks, and "later" turns the prompt off.
		for (int i = 2; i <= 5; i++) {
			Robolectric.setupActivity(HomeActivity.class);
		}
		// The latest dialog is still the exit prompt, so starts two to five showed nothing.
		assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());
		Robolectric.setupActivity(HomeActivity.class);
		// The sixth start shows the show_rate prompt.
		AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.show_rate), shadowOf(rateDialog).getMessage());
		TestSupport.clickButton(rateDialog, AlertDialog.BUTTON_NEGATIVE);
		Robolectric.setupActivity(HomeActivity.class);
		// The seventh start adds no dialog, so the negative button turned the prompt off.
		assertEquals(rateDialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
