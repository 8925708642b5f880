package com.bradano.slicephotowallart.crop;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file path behind a Uri, for reading the picture's EXIF data.
 */
public class FileUtility {

	/**
	 * A file Uri gives its path, a content Uri the MediaStore DATA column when its provider has
	 * one; otherwise null.
	 */
	public static String getPath(Context context, Uri uri) {
		// The comparison ignores case. A Uri with no scheme matches neither branch and gives null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// The column is −1 when the provider has no DATA column. An empty cursor also
				// leaves the path null.
				if (column >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column);
				}
				cursor.close();
			}
		}
		return path;
	}
}
