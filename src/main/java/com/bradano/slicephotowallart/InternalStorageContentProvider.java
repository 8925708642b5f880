/*
 * Exposes one file, tmp_camera in the app's files directory, through a content Uri. openFile
 * ignores the Uri it is given and opens that file in the requested mode, so anything written to
 * CONTENT_URI fills the file. The query, insert, update and delete methods act on nothing and
 * report no rows.
 */
package com.bradano.slicephotowallart;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the camera's temporary file in app-private storage, so a camera app can write the photo
 * there when external storage is not mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.bradano.slicephotowallart.internalstorage/");

	@Override
	public boolean onCreate() {
		// No setup is needed; returning true tells the platform the provider loaded.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), HelperUI.tmp_camera);
		// parseMode turns the caller's mode string, such as "w", into open flags; "w" includes
		// create and truncate, so a writer such as a camera app can make the file.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
