/*
 * Walks CreateNewActivity through choosing a frame, the gallery and camera requests, the crop step
 * and the hand-off to MainActivity. Results are fed back with receiveResult against the recorded
 * request intents, so each answer reaches the request that started it. The camera is tried with
 * storage unmounted, writing through InternalStorageContentProvider, and with storage mounted,
 * writing to a file on external storage. Finally, a recreation while the gallery is open checks
 * that the picked frame survives.
 */
package com.bradano.slicephotowallart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.bradano.slicephotowallart.crop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreateNewActivityTest {

	/**
	 * Registered under the "media" authority, this provider answers any call with a Bundle holding
	 * a file Uri for the path passed as arg; the method name and extras are ignored.
	 */
	public static class NoMediaScanner extends SearchRecentSuggestionsProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	@Test
	public void framePickGalleryCameraAndCrop() throws Exception {
		CreateNewActivity create = Robolectric.setupActivity(CreateNewActivity.class);
		ShadowActivity shadow = shadowOf(create);
		GridView grid = create.findViewById(R.id.frameGridView);
		GridViewPicassoAdapter frames = (GridViewPicassoAdapter) grid.getAdapter();
		// There are two frames, and the first is selected at start.
		assertEquals(2, frames.getCount());
		assertEquals(0, frames.selected);
		// Tapping the second cell moves the adapter's selected index to 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(1, frames.selected);

		create.findViewById(R.id.galleryClick).performClick();
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		// The gallery request is a chooser wrapping an ACTION_GET_CONTENT intent for any image
		// type.
		Intent picker = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());

		// Storage not mounted: the camera writes through the app's own provider.
		create.findViewById(R.id.cameraClick).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Storage is still unmounted at this point, so the output goes to the provider's
		// CONTENT_URI.
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		// Writing one byte through the resolver lands in tmp_camera in the files directory, so the
		// provider really serves that file for writing.
		OutputStream out = create.getContentResolver().openOutputStream(output);
		out.write(42);
		out.close();
		assertEquals(1, new File(create.getFilesDir(), HelperUI.tmp_camera).length());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		// A successful gallery result starts the crop with the picked Uri and the selected frame's
		// name; frame index 1 is 02.png.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals("02.png", crop.intent.getStringExtra("frame"));
		assertEquals(photo, crop.intent.getData());

		// The camera result carries no data, so the crop is started on the temporary file and
		// flagged as coming from the camera.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent cropCamera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(create.getFilesDir(), HelperUI.tmp_camera)), cropCamera.getData());
		assertTrue(cropCamera.getBooleanExtra("from camera", false));

		shadow.clearNextStartedActivities();
		// A cancelled crop starts nothing.
		shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		Uri cropped = Uri.parse("file:///sdcard/crop.jpg");
		// A successful crop passes the frame and the cropped Uri to MainActivity and finishes this
		// activity.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
		Intent main = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("02.png", main.getStringExtra(MainActivity.id_frame));
		assertEquals(cropped, main.getData());
		assertTrue(create.isFinishing());

		// Storage mounted: the camera gets a file on it. The platform offers that file to the media
		// scanner, which Robolectric lacks: this one hands the file Uri back as it came.
		Robolectric.buildContentProvider(NoMediaScanner.class).create("media");
		// Mounting storage only now keeps the earlier camera request on the internal provider
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CreateNewActivity mounted = Robolectric.setupActivity(CreateNewActivity.class);
		mounted.findViewById(R.id.cameraClick).performClick();
		Intent cameraMounted = shadowOf(mounted).getNextStartedActivityForResult().intent;
		// With storage mounted, EXTRA_OUTPUT is a file Uri for tmp_camera at the root of external
		// storage.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), HelperUI.tmp_camera)),
				cameraMounted.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// Recreated while the gallery is open, it keeps the picked frame and its highlight.
		ActivityController<CreateNewActivity> controller = Robolectric.buildActivity(CreateNewActivity.class).setup();
		GridView picked = controller.get().findViewById(R.id.frameGridView);
		picked.performItemClick(picked.getChildAt(1), 1, 1);
		controller.get().findViewById(R.id.galleryClick).performClick();
		Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// recreate destroys and rebuilds the activity, so the selection must come back from saved
		// state.
		CreateNewActivity recreated = controller.recreate().get();
		GridView recreatedGrid = recreated.findViewById(R.id.frameGridView);
		assertEquals(1, ((GridViewPicassoAdapter) recreatedGrid.getAdapter()).selected);
		// The result of the request made before recreation reaches the new instance, whose crop
		// request still names 02.png.
		shadowOf(recreated).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals("02.png", shadowOf(recreated).getNextStartedActivityForResult().intent.getStringExtra("frame"));
	}
}
