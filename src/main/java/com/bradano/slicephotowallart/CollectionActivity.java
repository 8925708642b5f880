/*
 * Shows the saved pictures as a grid and lets the user view, set as, share or delete one. onCreate
 * lists the image names in the save folder on external storage and hands that list to a
 * GridViewPicassoAdapter. A grid tap opens the full-size preview layer and records the tapped file
 * in fileSelect. The set-as, share and delete handlers all act on fileSelect, so they depend on a
 * preview having been opened first. Back closes the preview if it is showing and otherwise asks
 * before leaving.
 */
package com.bradano.slicephotowallart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class CollectionActivity extends Activity {
	//view
	private GridView collectionGV;
	/**
	 * Preview layer; its visibility, GONE or VISIBLE, is the state that the grid tap, close,
	 * delete and back handlers check or change.
	 */
	private RelativeLayout collection_layout;
	private ImageView coliv;
	private ImageButton close_colbtn, set_colbtn, share_colbtn, del_colbtn;
	
	private GridViewPicassoAdapter gridCollection;
	/**
	 * Bare file names, not paths; the full path is rebuilt against the save folder wherever a file
	 * is needed.
	 */
	private ArrayList<String> list_files;	
	/**
	 * File shown in the preview, set on each grid tap and read by the set-as, share and delete
	 * handlers.
	 */
	private File fileSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.collection_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) this.findViewById(R.id.collectionAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		collectionGV = (GridView) this.findViewById(R.id.collectionGridView);
		collection_layout = (RelativeLayout) this.findViewById(R.id.collectionLayoutView);
		coliv = (ImageView) this.findViewById(R.id.collectionIV);
		
		close_colbtn = (ImageButton) this.findViewById(R.id.closeColBtn);
		close_colbtn.setOnClickListener(clickClose);	
		set_colbtn = (ImageButton) this.findViewById(R.id.setAsColBtn);
		set_colbtn.setOnClickListener(clickSetAs);		
		share_colbtn = (ImageButton) this.findViewById(R.id.shareColBtn);
		share_colbtn.setOnClickListener(clickShare);	
		del_colbtn = (ImageButton) this.findViewById(R.id.delColBtn);
		del_colbtn.setOnClickListener(clickDel);	
		
		
		// The list is built only here, so files added to the folder later appear only after the
		// activity is created again.
		list_files = this.getListItem();
		
		gridCollection = new GridViewPicassoAdapter(this, R.layout.grid_item_big, list_files, false);
		collectionGV.setAdapter(gridCollection);
		
		collectionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Taps are ignored while a preview is open, so fileSelect cannot change under the
				// open preview.
				if(collection_layout.getVisibility() == View.GONE){
					collection_layout.setVisibility(View.VISIBLE);
					String file_name = list_files.get(position);
				
					fileSelect = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save + "/" + file_name );
					Picasso.with(CollectionActivity.this)
					.load(fileSelect)
					.into(coliv);						
				}								
			}
		});
				
	}
	
	/**
	 * Keeps names of files in the save folder that end in .jpg or .png, compared
	 * case-insensitively, so photo.JPG and photo.png are kept while notes.txt is skipped. The
	 * order is whatever listFiles returns.
	 */
	private ArrayList<String> getListItem() {
		ArrayList<String> list_item = new ArrayList<String>();
		File folder = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save);
		File[] files = folder.listFiles();	
		// the folder may not exist yet
		if (files == null) {
			return list_item;
		}
		for (int i = 0; i < files.length; i++) {			
			if( files[i].getName().toLowerCase().endsWith(".jpg") ||
				files[i].getName().toLowerCase().endsWith(".png") ){
				list_item.add(files[i].getName());	
			}
		}
		return list_item;
	}
	
	private View.OnClickListener clickClose = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			collection_layout.setVisibility(View.GONE);
		}
	};
	
	private View.OnClickListener clickSetAs = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Offers the selected file through ACTION_ATTACH_DATA with an image type, so the
			// chooser lists apps that accept an image to attach or set.
			Intent set_intent = new Intent(Intent.ACTION_ATTACH_DATA);
	        set_intent.addCategory(Intent.CATEGORY_DEFAULT);
	        Uri uri_set = Uri.fromFile(fileSelect);
	        set_intent.setDataAndType(uri_set, "image/*");
	        set_intent.putExtra("mimeType", "image/*");
	        String text_set =  getResources().getString(R.string.set_as);
	        startActivity(Intent.createChooser(set_intent, text_set));
		}
	};
	
	
	private View.OnClickListener clickShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends the selected file as a stream extra with a generic image type through a
			// chooser.
			Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
			share_intent.setType("image/*");
			Uri uri_share = Uri.fromFile(fileSelect);
			share_intent.putExtra(Intent.EXTRA_STREAM, uri_share);

			String share_text = getResources().getString(R.string.share);
			startActivity(Intent.createChooser(share_intent, share_text)); 		
		}
	};
	
	private View.OnClickListener clickDel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CollectionActivity.this);
			builder.setMessage(getResources().getString(R.string.delete_picture)+ " " +  fileSelect.getName() + "?");
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), 
					new DialogInterface.OnClickListener() {
							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list, grid and preview change only when the delete succeeds; on
							// failure only a toast appears and the file stays listed.
							boolean isDel = fileSelect.delete();
							if(isDel == true){
								gridCollection.remove(fileSelect);
								collection_layout.setVisibility(View.GONE);
								// Removing the name from list_files, the list the adapter was
								// built on, and then notifying the adapter makes the cell
								// disappear.
								list_files.remove(fileSelect.getName());
								gridCollection.notifyDataSetChanged();
								Toast.makeText(CollectionActivity.this, R.string.file_deleted, Toast.LENGTH_SHORT).show();
							} else{
								Toast.makeText(CollectionActivity.this, R.string.file_not_deleted, Toast.LENGTH_SHORT).show();
							}
						}
						
					});		
			
			// A null listener on No just dismisses the dialog and leaves the file untouched.
			builder.setNegativeButton(getResources().getString(R.string.no), null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};
	
	
	@Override
	public void onBackPressed() {		
		// Back first closes an open preview; only from the grid does it ask about returning home,
		// and Yes finishes this activity.
		if(collection_layout.getVisibility() == View.VISIBLE){
			collection_layout.setVisibility(View.GONE);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.back_home));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), 
					new DialogInterface.OnClickListener() {
							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CollectionActivity.this.finish();
						}
						
					});	
			
			builder.setNegativeButton(getResources().getString(R.string.no), null);
			AlertDialog dialog = builder.create();
			dialog.show();		
		}
		
	}	
}
