/*
 * Static helpers shared by the screens: warning dialogs, an external storage check, asset listing,
 * and a rate prompt driven by a counter in shared preferences. It also holds the file and folder
 * names the activities use for temporary and saved images.
 */
package com.bradano.slicephotowallart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HelperUI {
	private static boolean isRatingShow = false;
	
	//preference global setting
	private static final String pref_point_rate = "point_rate", 
								pref_has_rate = "has_rate", 
								pref_show = "show";
	
	//public variable		
	public final static String interstial_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public final static String tmp_crop = "tmp_sampledev_crop.jpg", tmp_camera = "tmp_sampledev_cam.jpg";
	public final static String folder_save = "sampledev slice photo art";
	private int indexArea = 0;
	
	public HelperUI(){
		;
	}
	
	public static void setWarningMessage(String msg, Context c){
		AlertDialog.Builder warning = new AlertDialog.Builder(c);
		warning.setTitle(c.getResources().getString(R.string.warning));
		warning.setMessage(msg);
		warning.setCancelable(true);
		warning.setIcon(R.drawable.warning);
		warning.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	 dialog.cancel();
            	}
        });		
			
		AlertDialog alert_warning = warning.create();
		alert_warning.show();
	}
	
	/**
	 * Returns true when external storage is not mounted, after showing the SD card warning dialog;
	 * returns false without any dialog when it is mounted.
	 */
	public static boolean getSDCardWarning(Context c){
		boolean isNoSDCard = false;
		boolean isExternal = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isExternal = true;
		}
			
		if (isExternal) {
			isNoSDCard = false;
		} else {
			isNoSDCard = true;
			String msg = c.getResources().getString(R.string.warning_sdcard);
			setWarningMessage(msg,c);
		}		
		
		return isNoSDCard;
	}
	
	/**
	 * Returns asset paths prefixed with the folder, so listing frame/thumb that holds 01.png
	 * yields frame/thumb/01.png. On an IOException the list is returned with whatever was added
	 * before it, often nothing.
	 */
	public static ArrayList<String> listAssetFiles(String folderPath,
			Context c) {
		ArrayList<String> listF = new ArrayList<String>();
		AssetManager am = c.getResources().getAssets();
		String[] files;
		try {
			files = am.list(folderPath);
			for (int i = 0; i < files.length; i++) {
				listF.add(folderPath + "/" + files[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return listF;
	}
	
	/**
	 * Decodes every asset under the path into a GridItem bitmap, with the asset path as its text;
	 * all the bitmaps are held in memory at once.
	 */
	public static ArrayList<GridItem> listAssetImage(String path, Context c) {
		ArrayList<GridItem> listGi = new ArrayList<GridItem>();
		AssetManager am = c.getResources().getAssets();
		InputStream is = null;
		try {
			String[] files = am.list(path);
			for (int i = 0; i < files.length; i++) {
				is = am.open(path + "/" + files[i]);
				GridItem gi = new GridItem();
				gi.gbr = BitmapFactory.decodeStream(is);
				gi.text = path + "/" + files[i];
				listGi.add(gi);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listGi;
	}
	
	/**
	 * Counts calls in the calling activity's own preferences, since getPreferences is tied to that
	 * activity. While has_rate is true each call adds one, so calls one to five do nothing; the
	 * sixth, with point_rate 6, shows the prompt, as does every later call until the user picks
	 * Rate now or Later.
	 */
	public static boolean checkRate(final Activity activity){
		// The static flag is reset on each call; the return value tells whether this call opened
		// the prompt, because the button handlers run only later.
		isRatingShow = false;
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		int point_rate = sharedPref.getInt(pref_point_rate, 0);		
		boolean do_rate = sharedPref.getBoolean(pref_has_rate, true);
		boolean do_show = sharedPref.getBoolean(pref_show, true);
		final SharedPreferences.Editor editor = sharedPref.edit();
		
		if(do_rate == true){			
			point_rate++;
			editor.putInt(pref_point_rate, point_rate);
			editor.commit();
		}		
		
		if(do_rate == true && point_rate > 5 && do_show == true){
			isRatingShow = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.show_rate);
			builder.setCancelable(true);
			builder.setPositiveButton(activity.getResources().getString(R.string.rate_now), 
				new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rate now clears has_rate, which stops both the counting and the prompt
						// for good.
						editor.putBoolean(pref_has_rate, false);
						editor.commit();
						
						// The market: URI opens the store listing; if no app handles it, a toast
						// is shown instead.
						Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName() );
					    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

				    	   try {
				    	        activity.startActivity(myAppLinkToMarket);
				    	    } catch (ActivityNotFoundException e) {
				    	        Toast.makeText(activity, activity.getResources().getString(R.string.warning_rate), Toast.LENGTH_SHORT).show();
				    	    }
				    	   
				    	   isRatingShow = false;
				    	
					}
					
				});		
			
			builder.setNegativeButton(activity.getResources().getString(R.string.rate_later), 
					new DialogInterface.OnClickListener() {
							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Later clears only show, so the counter keeps rising but the prompt
							// never returns.
							editor.putBoolean(pref_show, false);
							editor.commit();
							isRatingShow = false;
						}
						
					});		
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		return isRatingShow;
	}
	
}
