/*
 * Lets the user pick a crop area of a picture inside a chosen frame, then saves that crop as a
 * JPEG and returns its file URI as the activity result. On start, CropTask decodes a downsampled,
 * EXIF-oriented copy of the picture off the UI thread and hands it to the CropView. The flip and
 * rotate buttons act on that view. Apply runs MainActivityTask, which either takes the crop
 * straight from the view's bitmap or re-decodes just the crop region from the source at full size,
 * and scales it to the frame's size. The isTransform flag on the view, set here and in
 * getBitmapUri, chooses between the two paths.
 */
package com.bradano.slicephotowallart.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bradano.slicephotowallart.BitmapEncoder;
import com.bradano.slicephotowallart.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class CropActivity extends Activity {
	private CropView cv;
	/**
	 * Source picture from the intent data; it is decoded once for the preview and, on the
	 * untransformed path, again at full size for the crop.
	 */
	private Uri uriPic;
	private String frame = "01.png";
	private boolean isFromCamera = false;

	

	/**
	 * Upper bound, in pixels, that the sample size aims the larger side of the preview bitmap
	 * toward.
	 */
	private static final int MAX_SIZE_IMAGE = 1200;

	

	/**
	 * Intent extra keys; onCreate reads id_frame and id_isFromCamera from the starting intent.
	 */
	public static final String id_frame = "frame";
	public static final String id_xCrop = "x";
	public static final String id_yCrop = "y";
	public static final String id_flip = "flip";
	public static final String id_isFromCamera = "from camera";
	/**
	 * Destination of the saved crop, chosen in onCreate. Its URI is the activity result.
	 */
	private File fileCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_view);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cv = (CropView) findViewById(R.id.mainCV);

		Intent intent = getIntent();
		uriPic = intent.getData();
		// The frame asset name is given to the view for display and later opened under frame/big/
		// to read the full-size frame dimensions.
		frame = intent.getExtras().getString(CropActivity.id_frame);
		isFromCamera = intent.getExtras().getBoolean(CropActivity.id_isFromCamera);

		cv.setFrame(frame);
		// Starts from the camera flag; getBitmapUri may also set it once the EXIF orientation is
		// known.
		cv.isTransform = isFromCamera;

		// The view gets its bitmap only when this task finishes, so the crop controls act on an
		// empty view until then.
		new CropTask(cv).execute(uriPic);

		// External storage is used when mounted, otherwise app-private storage, under the same
		// file name.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			fileCrop = new File(Environment.getExternalStorageDirectory(), "tmp_bradano_crop.jpg");
		} else {
			fileCrop = new File(getFilesDir(), "tmp_bradano_crop.jpg");
		}

		findViewById(R.id.cancelCropBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.flipVerticalCropBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cv.flipPic(CropView.FLIP_VERTICAL);
			}
		});

		findViewById(R.id.flipHorizontalCropBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cv.flipPic(CropView.FLIP_HORIZONTAL);
			}
		});
		findViewById(R.id.flipLeftCropBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cv.flipPic(CropView.FLIP_LEFT);
			}
		});
		findViewById(R.id.flipRightCropBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cv.flipPic(CropView.FLIP_RIGHT);
			}
		});
		findViewById(R.id.applyCropBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MainActivityTask().execute(uriPic);
			}
		});
	}

	/**
	 * Decodes the picture in two passes: bounds only, then with a sample size. It then applies the
	 * EXIF orientation through a matrix. It runs on CropTask's background thread and returns null
	 * if the stream cannot be opened.
	 */
	private Bitmap getBitmapUri(Uri uriPhoto) {
		Bitmap bm = null;

		try {
			InputStream is = getContentResolver().openInputStream(uriPhoto);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, o);
			is.close();
			int scale = 1;
			// power-of-two sample size bringing the larger side near MAX_SIZE_IMAGE
			if (o.outHeight > MAX_SIZE_IMAGE || o.outWidth > MAX_SIZE_IMAGE) {
				// Example: a 4000x3000 image gives 1200/4000 = 0.3, log(0.3)/log(0.5) ≈ 1.74,
				// rounded to 2, so scale 4 and a 1000x750 bitmap. Android treats inSampleSize as a
				// power of two.
				scale =
				    (int) Math.pow(2,
				        Math.round(Math.log(MAX_SIZE_IMAGE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			is = getContentResolver().openInputStream(uriPhoto);
			bm = BitmapFactory.decodeStream(is, null, o2);
			is.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// decide rotate bitmap after opening file
		int orientation = getOrientationExif(uriPhoto);
		Matrix matrix = new Matrix();
		// Maps each EXIF orientation to a rotation and/or mirror. NORMAL and UNDEFINED match no
		// case and keep the identity matrix.
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		}

		// UNDEFINED (0), returned when the tag is absent, also passes this check and redraws with
		// the identity matrix. The next check uses > NORMAL, so only the oriented values 2 to 8
		// set isTransform.
		if (orientation != ExifInterface.ORIENTATION_NORMAL && bm != null)
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// A picture that EXIF turned is cut from the view's turned bitmap, like a flipped one.
		if (orientation > ExifInterface.ORIENTATION_NORMAL && bm != null)
			cv.isTransform = true;

		return bm;
	}

	/**
	 * A null file path from FileUtility yields NORMAL. A readable file without an orientation tag
	 * yields UNDEFINED.
	 */
	private int getOrientationExif(Uri uri) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		String pathPhoto = FileUtility.getPath(this, uri);
		if (pathPhoto != null) {
			try {
				ExifInterface exif = new ExifInterface(pathPhoto);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			} catch (IOException e) {
				// An unreadable EXIF block falls back to ORIENTATION_NORMAL, so no rotation is
				// applied.
				orientation = ExifInterface.ORIENTATION_NORMAL;
			}

		}
		return orientation;
	}

	@Override
	public void finish() {
		
		// Releases the view's bitmap before closing. This runs on cancel and after a successful
		// save.
		cv.recyclePic();
		super.finish();
	}

	private class CropTask extends AsyncTask<Uri, Void, Bitmap> {
		/**
		 * Held weakly so the pending task does not keep the view alive if the activity goes away.
		 */
		private final WeakReference<CropView> cvReference;
		private ProgressDialog pdCrop;
		private Uri uriTask;

		public CropTask(CropView cropViewTask) {
			cvReference = new WeakReference<CropView>(cropViewTask);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdCrop = new ProgressDialog(CropActivity.this);
			pdCrop.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdCrop.setMessage(CropActivity.this.getResources().getString(R.string.preparing_crop));
			pdCrop.setIndeterminate(true);

			// Back can dismiss the dialog, but no cancel listener is set, so decoding carries on.
			pdCrop.setCancelable(true);
			pdCrop.show();

		}

		@Override
		protected Bitmap doInBackground(Uri... params) {
			uriTask = params[0];
			return getBitmapUri(uriTask);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The dialog is dismissed only after a non-null picture has been set on a
			// still-existing view.
			if (cvReference != null && result != null) {
				final CropView cvTask = cvReference.get();
				if (cvTask != null) {
					cvTask.setPic(result);
					if (pdCrop != null)
						pdCrop.dismiss();

				}
			}
		}
	}

	private class MainActivityTask extends AsyncTask<Uri, Void, Boolean> {
		private ProgressDialog pdCrop;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Delete previous crop result
			if (fileCrop.exists()) {
				fileCrop.delete();
			}
			pdCrop = new ProgressDialog(CropActivity.this);

			pdCrop.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdCrop.setMessage(CropActivity.this.getResources().getString(R.string.saving));
			pdCrop.setIndeterminate(true);

			pdCrop.setCancelable(true);
			pdCrop.show();

		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Uri... uriParams) {
			Bitmap pic_frame = null;

			AssetManager asset = getAssets();
			// The crop rectangle is read once, before the branch, and used by the re-decode path.
			RectF rectCrop = cv.getRectCrop();

			try {
				// When isTransform is set (the image came from the camera, was flipped or was
				// turned by EXIF), the view already holds the transformed bitmap, so its crop is
				// taken directly instead of re-decoding the source.
				if (cv.isTransform)  {
					pic_frame = cv.getCropPic();
				} else {
					InputStream is = getContentResolver().openInputStream(uriParams[0]);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, opt);
					is.close();
					// Full source dimensions, read without decoding pixels.
					float w_pic_ori = opt.outWidth;
					float h_pic_ori = opt.outHeight;


					float w_pic = cv.getWidthPic();
					float h_pic = cv.getHeigthPic();

					// Ratio of the original image to the bitmap shown in the CropView, which was
					// decoded with a power-of-two sample. The smaller of the two axis ratios is used,
					// so crop coordinates map back to full resolution.
					float scale = Math.min(w_pic_ori / w_pic, h_pic_ori / h_pic);

					Rect rect = new Rect();
					// Example: with a 4000x3000 source shown at 1000x750, scale is 4, so a crop
					// left edge of 100 maps to 400 in the source.
					rect.left = (int) (rectCrop.left * scale);
					rect.right = (int) (rectCrop.right * scale);
					rect.top = (int) (rectCrop.top * scale);
					rect.bottom = (int) (rectCrop.bottom * scale);

					InputStream in = getContentResolver().openInputStream(uriParams[0]);
					// The region decoder reads only the rectangle's pixels, avoiding a full-size
					// decode of the whole picture.
					BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
					// The region is decoded at full resolution without sampling; this branch runs
					// only for pictures that getBitmapUri did not turn.
					Bitmap pic_rect = decoder.decodeRegion(rect, opt);
					decoder.recycle();
					in.close();
					// opt still has inJustDecodeBounds set, so only the frame's width and height
					// are read into it.
					InputStream is_frame = asset.open("frame/big/" + frame);
					BitmapFactory.decodeStream(is_frame, null, opt);
					is_frame.close();
					int w_frame = opt.outWidth;
					int h_frame = opt.outHeight;

					// Scales the crop to the full-size frame dimensions so the saved image matches
					// the frame.
					pic_frame = BitmapEncoder.getResizedBitmap(pic_rect, w_frame, h_frame);
					if (pic_rect != null && !pic_rect.isRecycled()) {
						pic_rect.recycle();
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// pic_frame stays null if an IOException occurred. saveImage's result becomes the task
			// result.
			return BitmapEncoder.saveImage(pic_frame, fileCrop, Bitmap.CompressFormat.JPEG);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is set and the activity finishes only on a successful save. Otherwise the
			// crop screen stays.
			if (pdCrop != null)
				pdCrop.dismiss();
			// The null check guards the Boolean unboxing.
			if (result != null && result) {
				Intent resultIntent = new Intent();
				resultIntent.setData(Uri.fromFile(fileCrop));
				setResult(RESULT_OK, resultIntent);
				finish();

			}
		}

	}

}
