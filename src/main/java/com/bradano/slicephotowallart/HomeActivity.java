/*
 * Runs the portrait home screen: four image buttons lead to photo creation, the saved collection,
 * this app's store page and a publisher search in the store. onCreate loads a banner and an
 * interstitial, then wires the buttons. The collection button first makes sure the save folder
 * exists. If the interstitial has loaded, it shows the ad, and the ad's close callback opens
 * CollectionActivity; otherwise it opens that screen directly. The isShowRate flag, set last in
 * onCreate, decides whether Back exits at once or asks for confirmation.
 */
package com.bradano.slicephotowallart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class HomeActivity extends Activity {
	
	private ImageButton appbtn, collectionbtn, ratebtn, storebtn;
	/**
	 * Stays false until the end of onCreate. When true, Back skips the exit dialog.
	 */
	private boolean isShowRate=false;
	/**
	 * Loaded once per onCreate and shown only from the collection button.
	 */
	InterstitialAd mInterstitialAd;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Closing the ad is what opens CollectionActivity, so the shown-ad path delays navigation
        // until the user dismisses it. The listener is attached before any show() call.
        mInterstitialAd.setAdListener(new AdListener() {
        	public void onAdClosed() {
        		Intent i_collection = new Intent(HomeActivity.this, CollectionActivity.class);
        		startActivity(i_collection);
        	 }
        });
        
        // Create ad request.
        AdRequest adRequestInterstial = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequestInterstial);
        
        // The banner loads on its own and has no effect on navigation.
        AdView mAdView = (AdView) findViewById(R.id.adhomeView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        appbtn = (ImageButton) findViewById(R.id.mainAppBtn);
        collectionbtn = (ImageButton) findViewById(R.id.collectionAppBtn);
        ratebtn = (ImageButton) findViewById(R.id.rateAppBtn);
        storebtn = (ImageButton) findViewById(R.id.storeAppBtn);
        
        appbtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i_create = new Intent(HomeActivity.this, CreateNewActivity.class);
				startActivity(i_create);
			}
        	
        });
        
        collectionbtn.setOnClickListener(new OnClickListener(){

   			@Override
   			public void onClick(View arg0) {
   				
   				// The click does nothing unless HelperUI.getSDCardWarning returns false.
   				if (!HelperUI.getSDCardWarning(HomeActivity.this)){
   					// CREATE FOLDER
   	    			File dir = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save);
   	    			 
   		    		// If the path is missing, or exists but is not a directory, mkdir is called.
   		    		// mkdir creates only the last path segment under external storage.
   		    		if (!dir.exists()){
   		                dir.mkdir();	               
   		            } else if(!dir.isDirectory()){
   		            	dir.mkdir();
   		            } 
   		    		   		    		
   	    			// Each click starts CollectionActivity once: here through onAdClosed, in the
   	    			// else branch directly.
   	    			if (mInterstitialAd.isLoaded()) {
   	    		      mInterstitialAd.show();
   	    		    } else {
   	    		    	Intent i_collection = new Intent(HomeActivity.this, CollectionActivity.class);
   	    				startActivity(i_collection);
   	    		    }
   				}
   			}
           	
        });
        
        ratebtn.setOnClickListener(new OnClickListener(){

   			@Override
   			public void onClick(View arg0) {
   				
   				
   				// GO PLAY STORE
   				Uri uri = Uri.parse("market://details?id=" + HomeActivity.this.getPackageName());
                // The market URI carries this app's own package name, so it opens this app's
                // listing.
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // If no installed app handles the market scheme, startActivity throws
                // ActivityNotFoundException, and a toast takes the place of navigation.
                try {
                    startActivity(myAppLinkToMarket);                    
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.warning_rate), Toast.LENGTH_SHORT).show();
                }
   				
   			}
           	
        });
        
        storebtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A market search by publisher. It uses the same fallback toast pattern as the
				// rate button, with its own message.
				Uri uri = Uri.parse("market://search?q=pub:examplestudio");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);                    
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.warning_store), Toast.LENGTH_SHORT).show();
                }
			}
        });
        
        // Runs after all listeners are set. Its result only changes how Back behaves.
        isShowRate = HelperUI.checkRate(this);
    }
	
	@Override
    public void onBackPressed() {
		// The default behavior finishes this activity.
		if (isShowRate){
			super.onBackPressed();
		}else{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.confirm_exit));
	        // Cancelable, so touching outside the dialog or pressing Back dismisses it without
	        // exiting.
	        builder.setCancelable(true);
	        
	        // YES
	        builder.setPositiveButton(
	            			getResources().getString(R.string.yes),
	                new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	// Only the positive button finishes the activity. The negative button's
	                	// null listener simply dismisses the dialog.
	                	HomeActivity.this.finish();
	                }
	            });
	        
	        // NO
	        builder.setNegativeButton(
	            			getResources().getString(R.string.no),null);
	        AlertDialog dialog = builder.create();
	        dialog.show();
		}
        
    }	
}
