/*
 * Lets the user pick a frame from asset thumbnails, then a photo from the gallery or the camera,
 * and chains the screens that follow. Both photo sources return through onActivityResult, which
 * sends the photo URI and the chosen frame name to CropActivity. The crop result is then forwarded
 * with the same frame to MainActivity, and this activity finishes. The frame name survives
 * recreation through the saved instance state, and fileCam is the fixed temporary file the camera
 * writes to and the crop step reads from.
 */
package com.bradano.slicephotowallart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bradano.slicephotowallart.crop.CropActivity;

import java.io.File;
import java.util.ArrayList;

public class CreateNewActivity extends Activity {
	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	private final static int REQ_GALLERY = 1, REQ_CAMERA = 2, REQ_CROP = 3;
	/**
	 * Default frame name; it must match a file under the frame assets, as the grid cell marked
	 * selected is found by it.
	 */
	private String frame = "01.png";
	
	//view
	private GridView frameGV;	
	private LinearLayout GalleryLL, CameraLL;
	
	private GridViewPicassoAdapter gridFrame;
	private File fileCam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.create_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		frameGV = (GridView) this.findViewById(R.id.frameGridView);
		GalleryLL = (LinearLayout) this.findViewById(R.id.galleryClick);
		CameraLL = (LinearLayout) this.findViewById(R.id.cameraClick);
		// Restores the frame chosen before recreation, keeping the default when none was saved.
		if (savedInstanceState != null) {
			frame = savedInstanceState.getString("frame", frame);
		}
	
		boolean isExternal = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isExternal = true;

		}
		
		
		// The camera temp file goes to external storage when it is mounted, otherwise to the app's
		// private files directory.
		if (isExternal) {
			fileCam = new File(Environment.getExternalStorageDirectory(),HelperUI.tmp_camera);
		} else {
			fileCam = new File(this.getFilesDir(), HelperUI.tmp_camera);
		}
		
		final ArrayList<String> list_frame = HelperUI.listAssetFiles("frame/thumb",
				CreateNewActivity.this);

		gridFrame = new GridViewPicassoAdapter(CreateNewActivity.this,
				R.layout.grid_item_layout, list_frame, true);
		// Marks the frame's thumbnail selected so the highlight agrees with it.
		gridFrame.selected = list_frame.indexOf("frame/thumb/" + frame);
		frameGV.setAdapter(gridFrame);
		frameGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Entries look like frame/thumb/01.png; only the bare name, 01.png, is
						// kept, and that is what CropActivity and MainActivity later receive.
						frame = list_frame.get(position);
						frame = frame.replace("frame/thumb/", "");
						gridFrame.selected = position;
						gridFrame.notifyDataSetChanged();
					}
				});
		
		GalleryLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent picker = new Intent();
				    picker.setType("image/*");
				    picker.setAction(Intent.ACTION_GET_CONTENT);
				    
				    String title = getResources().getString(R.string.select_photo);
				    startActivityForResult(Intent.createChooser(picker, title),REQ_GALLERY);
			}
		});			
		
		CameraLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Removes any earlier capture so the camera writes a fresh file.
				if (fileCam.exists()) {
					fileCam.delete();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					Uri mImageCaptureUri = null;
					String state = Environment.getExternalStorageState();

					if (Environment.MEDIA_MOUNTED.equals(state)) {
						mImageCaptureUri = Uri.fromFile(fileCam);
					} else {
						// Without mounted external storage, the capture goes to the URI exposed by
						// InternalStorageContentProvider instead of to a file URI.
						mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
					}

					intent.putExtra(MediaStore.EXTRA_OUTPUT,
														mImageCaptureUri);
					
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQ_CAMERA);
				} catch (ActivityNotFoundException e) {

					// Reached when no app handles the capture intent; only a debug log is written
					// and nothing else happens.
					Log.d("CreateNewActivity", "cannot take picture", e);
				}				
											
			}
		});	
			
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("frame", frame);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Canceled or failed results from any step are ignored, leaving the user on this screen.
		if(resultCode == RESULT_OK){				
			switch (requestCode) {
				case REQ_GALLERY:{
					
					Uri uriPhoto = data.getData();
					Intent i_crop = new Intent(CreateNewActivity.this, CropActivity.class);
					i_crop.putExtra(CropActivity.id_frame, frame);
					i_crop.putExtra(CropActivity.id_isFromCamera, false);
					
					i_crop.setData(uriPhoto);
					startActivityForResult(i_crop, REQ_CROP);
				}
				break;
				
				case REQ_CAMERA:{

					// The photo is read back from fileCam, the output target given to the camera,
					// rather than from the result intent.
					Uri uri_cam = Uri.fromFile(fileCam);
					Intent in_crop = new Intent(this, CropActivity.class);
					in_crop.putExtra(CropActivity.id_frame, frame);
					in_crop.putExtra(CropActivity.id_isFromCamera, true);
					
					in_crop.setData(uri_cam);
					startActivityForResult(in_crop, REQ_CROP);
				}
				break;
				
				default:
					// Reached for REQ_CROP and for any other request code; the cropped image's URI
					// goes to MainActivity with the frame, and finishing removes this screen from
					// the back stack.
					Uri uri_crop = data.getData();
					Intent i_main = new Intent(CreateNewActivity.this, MainActivity.class);
					i_main.putExtra(MainActivity.id_frame, frame);
					i_main.setData(uri_crop);
					startActivity(i_main);	
					this.finish();			 
			 break;
			}			
			
		}		
		
	}
}
