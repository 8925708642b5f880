/*
 * Turns one photo into wall art and keeps every editing choice as a field: frame, frame effect,
 * photo filter, brightness, red/green/blue levels, background kind, two colors, gradient stops and
 * background image path. Menus, dialogs and the horizontal strip change those fields and then
 * start taskArt, which copies them into the shared SliceComp and renders through
 * SliceArt.createArt on a worker thread. The loading text doubles as a busy flag, so the effect,
 * frame and background menus open only while it is GONE. Choices survive recreation through the
 * saved-state Bundle. Saving and sharing both go through fileSave, which renders again and writes
 * the result to external storage.
 */
package com.bradano.slicephotowallart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradano.slicephotowallart.color.AmbilWarnaDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity extends Activity {
	/**
	 * Keys for the saved-state Bundle. id_frame is also read from the starting intent's extras.
	 */
	public static final String id_uriPhoto = "uri photo";
	public static final String id_frame = "frame";
	public static final String id_frameEffect = "frame effect";
	private static final String id_effectPhoto = "effectPhoto";
	private static final String id_brightness = "brightness";
	private static final String id_red = "red";
	private static final String id_green = "green";
	private static final String id_blue = "blue";
	private static final String id_backgroundType = "backgroundType";
	private static final String id_colorBg1 = "colorBg1";
	private static final String id_colorBg2 = "colorBg2";
	private static final String id_topGradient = "topGradient";
	private static final String id_bottomGradient = "bottomGradient";
	private static final String id_bgPath = "bgPath";
	private Uri uriPhoto;
	/**
	 * These defaults are the neutral settings. Brightness 100 and red, green, blue 300 sit at the
	 * middle of the 0–200 and 0–600 slider ranges, and divided by 100 they reach colorMixer as 1.0
	 * and 3.0.
	 */
	private String frame = "01.png", frameEffect = SliceComp.FRAME_NORMAL, effectPhoto = PhotoEffect.NORMAL;
	// backgroundType: 0 transparent, 1 color, 2 gradient, 3 image
	private int brightness = 100, red = 300, green = 300, blue = 300, backgroundType = SliceComp.BG_TRANSPARENT, colorBg1 = Color.parseColor("#fa36e5"), colorBg2 = Color.parseColor("#df941f");
	/**
	 * Gradient stops are percentages of the 300-pixel preview width, 0 to 100. top is where the
	 * gradient line meets the top edge and bottom is where it meets the bottom edge, so 50 and 50
	 * give a straight top-to-bottom blend.
	 */
	private float topGradient = 50, bottomGradient = 50;
	/**
	 * Asset path of the chosen background image. taskArt empties it whenever the background kind
	 * is not an image.
	 */
	private String bgPath = "";
	/**
	 * Shared render settings. taskArt fills it before each render, and fileSave reads it exactly
	 * as the last render left it.
	 */
	private SliceComp sc;
	private ImageView iv;
	private ImageButton effectbtn, backgroundbtn, framebtn, savebtn, sharebtn;
	private TextView loadingTV, effecttv, backgroundtv, frametv, savetv, sharetv;
	private HorizontalListView horizontalLV;
	/**
	 * Mutable holder for the color-mixer slider values, so the anonymous listeners can change
	 * values captured through a final local.
	 */
	class ColorTemp{
		public int br=100,r=300,g=300,b=300;
	}
	/**
	 * Working copy of the gradient settings for openGradientDialog. Its default colors are
	 * overwritten before use.
	 */
	class gradientTemp{
		public float topG=50,bottomG=50;
		public int colorTop=Color.RED,colorBottom=Color.BLUE;
	}
	/**
	 * Shown when the "file saved" dialog is cancelled, and reloaded after each close.
	 */
	InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Locks the screen to portrait, so rotation does not recreate the activity while a task is
		// running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AdView mAdView=(AdView)findViewById(R.id.admainView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Reloading on close keeps an ad ready for the next successful save.
		mInterstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
		
		iv = (ImageView) findViewById(R.id.mainIV);
		loadingTV=(TextView)findViewById(R.id.loadingText);
		horizontalLV=(HorizontalListView)findViewById(R.id.horizontalListView);
		effectbtn=(ImageButton)findViewById(R.id.effectBtn);
		effecttv=(TextView)findViewById(R.id.textEffect);
		effectbtn.setOnClickListener(clickEffect);
		effecttv.setOnClickListener(clickEffect);
		backgroundbtn=(ImageButton)findViewById(R.id.backgroundBtn);
		backgroundtv=(TextView)findViewById(R.id.textBackground);
		backgroundbtn.setOnClickListener(clickBackground);
		backgroundtv.setOnClickListener(clickBackground);
		framebtn=(ImageButton)findViewById(R.id.frameBtn);
		frametv=(TextView)findViewById(R.id.textFrame);
		framebtn.setOnClickListener(clickFrame);
		frametv.setOnClickListener(clickFrame);
		savebtn=(ImageButton)findViewById(R.id.saveBtn);
		savetv=(TextView)findViewById(R.id.textSave);
		savebtn.setOnClickListener(clickSave);
		savetv.setOnClickListener(clickSave);
		sharebtn=(ImageButton)findViewById(R.id.shareBtn);
		sharetv=(TextView)findViewById(R.id.textShare);
		sharebtn.setOnClickListener(clickShare);
		sharetv.setOnClickListener(clickShare);

		// The photo comes from the intent's data and the frame from its extras. If extras exist
		// but lack the key, getString gives null.
		Intent intent = getIntent();
		uriPhoto = intent.getData();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			frame = extras.getString(id_frame);
		}
		// A recreated activity restores every editing choice. This overrides the frame taken from
		// the intent.
		if (savedInstanceState != null) {
			frame = savedInstanceState.getString(id_frame);
			frameEffect = savedInstanceState.getString(id_frameEffect);
			effectPhoto = savedInstanceState.getString(id_effectPhoto);
			brightness = savedInstanceState.getInt(id_brightness);
			red=savedInstanceState.getInt(id_red);
			green=savedInstanceState.getInt(id_green);
			blue=savedInstanceState.getInt(id_blue);
			backgroundType=savedInstanceState.getInt(id_backgroundType);
			colorBg1=savedInstanceState.getInt(id_colorBg1);
			colorBg2=savedInstanceState.getInt(id_colorBg2);
			topGradient=savedInstanceState.getFloat(id_topGradient);
			bottomGradient=savedInstanceState.getFloat(id_bottomGradient);
			bgPath=savedInstanceState.getString(id_bgPath);
		}
		
		// Only an empty SliceComp is made here. The first render comes from onResume, which always
		// follows onCreate.
		sc=new SliceComp();
	}
	
	private void requestNewInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	private View.OnClickListener clickEffect=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// Every menu first hides the strip, so a stale filter or background list cannot stay
			// on screen under a new choice.
			horizontalLV.setVisibility(View.GONE);
			// A visible loading text means a task is still running, and the tap is then ignored.
			if(loadingTV.getVisibility()==View.GONE){
				ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
				CustomOption co1=new CustomOption();
				co1.title=getResources().getString(R.string.photo_filter);
				co1.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.photo_filter);
				list_co.add(co1);
				CustomOption co2=new CustomOption();
				co2.title=getResources().getString(R.string.brightness);
				co2.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.brightness);
				list_co.add(co2);
				CustomOption co3=new CustomOption();
				co3.title=getResources().getString(R.string.color_mixer);
				co3.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.color_mixer);
				list_co.add(co3);
				CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), list_co);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.effect);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index in list_co order: 0 filter, 1 brightness, 2 color
						// mixer. The filter row is reached through default.
						switch(which){
						case 1:
							new taskBrightness().execute(uriPhoto);
							break;
						case 2:
							new taskColormixDialog().execute(uriPhoto);
							break;
						default:
							new taskFilterEffect(horizontalLV).execute(uriPhoto);
							break;
						}
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
			}
		}
	};

	private View.OnClickListener clickFrame=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			horizontalLV.setVisibility(View.GONE);
			if(loadingTV.getVisibility()==View.GONE){
				ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
				CustomOption co1=new CustomOption();
				co1.title=getResources().getString(R.string.glow);
				co1.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.frame_glow);
				list_co.add(co1);
				CustomOption co2=new CustomOption();
				co2.title=getResources().getString(R.string.shadow);
				co2.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.frame_shadow);
				list_co.add(co2);
				CustomOption co3=new CustomOption();
				co3.title=getResources().getString(R.string.stroke);
				co3.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.frame_stroke);
				list_co.add(co3);
				CustomOption co4=new CustomOption();
				co4.title=getResources().getString(R.string.normal);
				co4.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.frame_normal);
				list_co.add(co4);
				CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), list_co);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.frame);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Rows 0 to 2 map to glow, shadow and stroke. Row 3, "normal", falls to
						// the default case.
						switch(arg1){
						case 0:
							frameEffect=SliceComp.FRAME_GLOW;
							break;
						case 1:
							frameEffect=SliceComp.FRAME_SHADOW;
							break;
						case 2:
							frameEffect=SliceComp.FRAME_STROKE;
							break;
						default:
							frameEffect=SliceComp.FRAME_NORMAL;
						}
						// Re-renders after any pick, even one equal to the current frame effect.
						new taskArt(iv).execute(uriPhoto);
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
			}
		}
	};

	private View.OnClickListener clickBackground=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			horizontalLV.setVisibility(View.GONE);
			if(loadingTV.getVisibility()==View.GONE){
				ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
				CustomOption co1=new CustomOption();
				co1.title=getResources().getString(R.string.bg_color);
				co1.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_color);
				list_co.add(co1);
				CustomOption co2=new CustomOption();
				co2.title=getResources().getString(R.string.bg_gradient);
				co2.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_gradient);
				list_co.add(co2);
				CustomOption co3=new CustomOption();
				co3.title=getResources().getString(R.string.bg_image);
				co3.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_image);
				list_co.add(co3);
				CustomOption co4=new CustomOption();
				co4.title=getResources().getString(R.string.bg_transparent);
				co4.icon=ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_transparent);
				list_co.add(co4);
				CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), list_co);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.background_menu);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Row 0 opens a color picker, row 1 the gradient dialog, row 2 the image
						// categories and row 3 transparent. Cancelling the picker or a dialog
						// leaves the settings as they were.
						switch(arg1){
						case 0:
							AmbilWarnaDialog color_dialog = new AmbilWarnaDialog(MainActivity.this, colorBg1, new AmbilWarnaDialog.OnAmbilWarnaListener() {
								@Override
								public void onCancel(AmbilWarnaDialog dialog) {}
								@Override
								public void onOk(AmbilWarnaDialog dialog, int color) {
									// Only OK changes the color and switches the background kind,
									// and only then is a render started.
									colorBg1 = color;
									backgroundType=SliceComp.BG_COLOR;
									new taskArt(iv).execute(uriPhoto);
								}
							});
							color_dialog.show();
							break;
						case 1:
							openGradientDialog();
							break;
						case 2:
							// The category list is read from this asset folder.
							new taskBackgroundImageCategory().execute("bg/category");
							break;
						default:
							backgroundType=SliceComp.BG_TRANSPARENT;
							new taskArt(iv).execute(uriPhoto);
						}
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
			}
		}
	};

	private View.OnClickListener clickSave=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// Unlike the menus, save and share do not check the loading text, so they can start
			// while a render is running.
			horizontalLV.setVisibility(View.GONE);
			new taskSaving().execute(uriPhoto);
		}
	};

	private View.OnClickListener clickShare=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			horizontalLV.setVisibility(View.GONE);
			new taskSharing().execute(uriPhoto);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo Uri is written here, but onCreate takes the photo from the intent rather than
		// from this Bundle.
		outState.putParcelable(id_uriPhoto, uriPhoto);
		outState.putString(id_frame, frame);
		outState.putString(id_frameEffect, frameEffect);
		outState.putString(id_effectPhoto, effectPhoto);
		outState.putInt(id_brightness, brightness);
		outState.putInt(id_red, red);
		outState.putInt(id_green, green);
		outState.putInt(id_blue, blue);
		outState.putInt(id_backgroundType, backgroundType);
		outState.putInt(id_colorBg1, colorBg1);
		outState.putInt(id_colorBg2, colorBg2);
		outState.putFloat(id_topGradient, topGradient);
		outState.putFloat(id_bottomGradient, bottomGradient);
		outState.putString(id_bgPath, bgPath);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-renders on every resume: the first start, a return from the share chooser, or coming
		// back from the background.
		new taskArt(iv).execute(uriPhoto);
	}
	
	/**
	 * Renders the art with the current settings into the main ImageView and hides the loading text
	 * once the render ends.
	 */
	private class taskArt extends AsyncTask<Uri, Void, Bitmap> {
		/**
		 * The task holds the view weakly, so a pending render does not keep the view alive.
		 */
		private final WeakReference<ImageView> ivRef;
		public taskArt(ImageView ivTask) {
			ivRef = new WeakReference<ImageView>(ivTask);
		}
		@Override
		protected void onPreExecute() {
			loadingTV.setText(R.string.applying);
			loadingTV.setVisibility(View.VISIBLE);
		}
		@Override
		protected Bitmap doInBackground(Uri... params) {
			// The fields are copied here on the worker thread, so any change made before this
			// point is part of the render.
			sc.frame=frame;
			sc.frameEffect=frameEffect;
			sc.effectPhoto=effectPhoto;
			sc.brightness=brightness;
			sc.red=red;
			sc.green=green;
			sc.blue=blue;
			sc.backgroundType=backgroundType;
			sc.colorBg1=colorBg1;
			sc.colorBg2=colorBg2;
			sc.topGradient=topGradient;
			sc.bottomGradient=bottomGradient;
			// Emptying bgPath means that picking the same image again after another background
			// kind counts as a change in taskBackgroundImage's path comparison.
			if(backgroundType!=SliceComp.BG_IMAGE){
				bgPath="";
			}
			sc.bgPath=bgPath;
			// The preview passes false here, and fileSave passes true to the same call.
			return SliceArt.createArt(sc, uriPhoto, MainActivity.this, false);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result keeps the last art; either way the menus are free again.
			if (result != null && ivRef != null) {
				ImageView imV = ivRef.get();
				if (imV != null) {
					imV.setImageBitmap(result);
				}
			}
			loadingTV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the strip of filter previews for the current photo and applies the one the user
	 * picks.
	 */
	private class taskFilterEffect extends AsyncTask<Uri, Void, BaseAdapter>{
		private final WeakReference<HorizontalListView> hlvRef;
		
		public taskFilterEffect(HorizontalListView hlv_ref){
			hlvRef=new WeakReference<HorizontalListView>(hlv_ref);
		}
		
		@Override
		protected void onPreExecute() {
			loadingTV.setText(R.string.preparing_effect);
			loadingTV.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected BaseAdapter doInBackground(Uri... arg0) {
			// Filter previews work on a 150-pixel centered square. getThumbPhoto returns null if
			// the photo cannot be read.
			Bitmap bm=getThumbPhoto(arg0[0], 150);
			final ArrayList<GridItem> list_gi=PhotoEffect.getListEffectItem(bm);
			// The adapter is built on the worker thread, but its views are made only by getView,
			// which runs when the strip lays out on the UI thread.
			final BaseAdapter filterAdapter=new BaseAdapter(){
				@Override
				public int getCount() {
					return list_gi.size();
				}

				@Override
				public Object getItem(int arg0) {
					return list_gi.get(arg0);
				}

				@Override
				public long getItemId(int arg0) {
					// All items share id 0. Click handling uses the position, not the id.
					return 0;
				}

				@Override
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					// A new view is inflated on every call, and any recycled view is ignored.
					View v=LayoutInflater.from(arg2.getContext()).inflate(R.layout.viewitem, null);
					ImageView iv_item=(ImageView)v.findViewById(R.id.itemImageView);
					GridItem item=list_gi.get(arg0);
					iv_item.setImageBitmap(item.gbr);
					return v;
				}};
			return filterAdapter;
		}
	
		@Override
		protected void onPostExecute(final BaseAdapter result) {
			if(result!=null&&hlvRef!=null){
				HorizontalListView hlv = hlvRef.get();
				if (hlv != null) {
					hlv.setAdapter(result);
					hlv.setVisibility(View.VISIBLE);
					hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							GridItem item=(GridItem)result.getItem(arg2);
							// A pick is ignored when it matches the current filter, compared
							// without case, or while a render is running. A new filter resets
							// brightness and the color levels to their neutral defaults.
							if(!item.text.equalsIgnoreCase(effectPhoto)&&loadingTV.getVisibility()==View.GONE){
								effectPhoto=item.text;
								brightness=100;
								red=300;
								green=300;
								blue=300;
								new taskArt(iv).execute(uriPhoto);
							}
						}
					});
					// The loading text is hidden only when the strip still exists.
					loadingTV.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Fills the strip with the thumbnails of one background category and applies the picked image.
	 */
	private class taskBackgroundImage extends AsyncTask<String, Void, BaseAdapter>{
		private final WeakReference<HorizontalListView> hlvRef;
		
		public taskBackgroundImage(HorizontalListView hlv_ref){
			hlvRef=new WeakReference<HorizontalListView>(hlv_ref);
		}
		
		@Override
		protected void onPreExecute() {
			loadingTV.setVisibility(View.VISIBLE);
			loadingTV.setText(R.string.preparing_bg_img);
		}
		
		@Override
		protected BaseAdapter doInBackground(String... arg0) {
			// The argument is the thumbnail folder made by taskBackgroundImageCategory.
			final ArrayList<GridItem> list_gi=HelperUI.listAssetImage(arg0[0], MainActivity.this);
			final BaseAdapter bgAdapter=new BaseAdapter(){
				@Override
				public int getCount() {
					return list_gi.size();
				}

				@Override
				public Object getItem(int arg0) {
					return list_gi.get(arg0);
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}

				@Override
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					View v=LayoutInflater.from(arg2.getContext()).inflate(R.layout.viewitem, null);
					ImageView iv_item=(ImageView)v.findViewById(R.id.itemImageView);
					GridItem item=list_gi.get(arg0);
					iv_item.setImageBitmap(item.gbr);
					return v;
				}};
			return bgAdapter;
		}
	
		@Override
		protected void onPostExecute(final BaseAdapter result) {
			if(result!=null){
				HorizontalListView hlv = hlvRef.get();
				if (hlv != null) {
					hlv.setAdapter(result);
					hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							GridItem item=(GridItem)result.getItem(arg2);
							// Every "thumb" in the item text becomes "big", so a text such as
							// bg/x/thumb/1.jpg selects bg/x/big/1.jpg.
							String path_bg=item.text.replace("thumb", "big");
							// The same image, or a busy render, leaves the settings unchanged.
							if(!bgPath.equalsIgnoreCase(path_bg)&&loadingTV.getVisibility()==View.GONE){
								bgPath=path_bg;
								backgroundType=SliceComp.BG_IMAGE;
								new taskArt(iv).execute(uriPhoto);
							}
						}
					});
					loadingTV.setVisibility(View.GONE);
					hlv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Shows a grid of background categories. A pick loads that category's thumbnails into the
	 * strip.
	 */
	private class taskBackgroundImageCategory extends AsyncTask<String, Void, Boolean>{
		private Dialog background_dialog;
		private GridView gv;
		
		@Override
		protected void onPreExecute(){
			loadingTV.setText(R.string.preparing_category);
			loadingTV.setVisibility(View.VISIBLE);
			// The dialog and grid are created on the UI thread before the worker starts.
			background_dialog = new Dialog(MainActivity.this);
			background_dialog.setContentView(R.layout.background_image_dialog);
			gv=(GridView)background_dialog.findViewById(R.id.backgroundImageGridView);
			background_dialog.setTitle(R.string.background_category);
		}
	
		@Override
		protected Boolean doInBackground(String... arg0) {
			ArrayList<String> list_bg=HelperUI.listAssetFiles(arg0[0], MainActivity.this);
			final GridViewPicassoAdapter adapter=new GridViewPicassoAdapter(MainActivity.this, R.layout.grid_item_layout, list_bg, true);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// A category item is turned into its thumbnail folder. For example,
					// bg/category/x.jpg loses "category/" and ".jpg" becomes "/thumb", giving
					// bg/x/thumb.
					String path_bg=((String)adapter.getItem(arg2)).replace("category/", "").replace(".jpg", "/thumb");
					// The dialog closes before the strip load starts, so the strip is not hidden
					// behind it.
					background_dialog.dismiss();
					new taskBackgroundImage(horizontalLV).execute(path_bg);
				}
			});
			// Always reports success, so onPostExecute always shows the dialog.
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null&&result) {
				loadingTV.setVisibility(View.GONE);
				background_dialog.show();
			}
		}
	}
	
	/**
	 * Brightness dialog with a live preview. The slider runs 0 to 200, which colorMixer receives
	 * as 0.0 to 2.0.
	 */
	private class taskBrightness extends AsyncTask<Uri, Void, Boolean>{
		private Dialog brightness_dialog;
		private ImageView brighnessIV;
		private SeekBar brightnessSB;
		private Button brighness_btn;
		private Bitmap bm;
		
		@Override
		protected void onPreExecute(){
			loadingTV.setText(R.string.preparing_brightness);
			loadingTV.setVisibility(View.VISIBLE);
			brightness_dialog = new Dialog(MainActivity.this);
			brightness_dialog.setContentView(R.layout.brightness_dialog);
			brightness_dialog.setTitle(R.string.brightness);
			brighnessIV=(ImageView)brightness_dialog.findViewById(R.id.sbImageView);
			brightnessSB=(SeekBar)brightness_dialog.findViewById(R.id.sbSeekbar);
			brighness_btn=(Button)brightness_dialog.findViewById(R.id.sbBtn);
		}
	
		@Override
		protected Boolean doInBackground(Uri... arg0) {
			// The preview is a 300-pixel square with the current filter already applied, so only
			// the color mix is redone while the slider moves.
			bm=PhotoEffect.getPhotoEffect(getThumbPhoto(arg0[0], 300), effectPhoto);
			brighnessIV.setImageBitmap(BitmapEncoder.colorMixer(bm, brightness/100f, red/100f, green/100f, blue/100f));
			brightnessSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					// Each slider step redraws the preview with the current red, green and blue
					// levels. For example, progress 150 gives a brightness factor of 1.5.
					brighnessIV.setImageBitmap(BitmapEncoder.colorMixer(bm, arg1/100f, red/100f, green/100f, blue/100f));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}});
			// The maximum is set before the progress, so a saved brightness above the default
			// maximum of 100 is not clamped.
			brightnessSB.setMax(200);
			brightnessSB.setProgress(brightness);
			brighness_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only OK stores the slider value. Closing the dialog any other way keeps the
					// old brightness.
					brightness=brightnessSB.getProgress();
					brightness_dialog.dismiss();
					// The preview bitmap is freed before the full render starts.
					if(bm!=null&&!bm.isRecycled()){
						bm.recycle();
						bm=null;
					}
					new taskArt(iv).execute(uriPhoto);
				}});
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null&&result) {
				loadingTV.setVisibility(View.GONE);
				brightness_dialog.show();
			}
		}
	}
	
	/**
	 * Color-mixer dialog with brightness and red, green, blue sliders and a live preview built
	 * from one filtered thumbnail.
	 */
	private class taskColormixDialog extends AsyncTask<Uri, Void, Boolean>{
		private Dialog colormix_dialog;
		private Bitmap bm;
		private ImageView cm_iv;
		private SeekBar brightness_sb,red_sb,green_sb,blue_sb;
		private Button reset_btn,ok_btn;
		
		@Override
		protected void onPreExecute(){
			loadingTV.setText(R.string.preparing_colormix);
			loadingTV.setVisibility(View.VISIBLE);
			colormix_dialog=new Dialog(MainActivity.this);
			colormix_dialog.setContentView(R.layout.color_mixer);
			colormix_dialog.setTitle(R.string.color_mixer);
			cm_iv=(ImageView)colormix_dialog.findViewById(R.id.cmImageView);
			brightness_sb=(SeekBar)colormix_dialog.findViewById(R.id.brightnessSeekBar);
			red_sb=(SeekBar)colormix_dialog.findViewById(R.id.redSeekBar);
			green_sb=(SeekBar)colormix_dialog.findViewById(R.id.greenSeekBar);
			blue_sb=(SeekBar)colormix_dialog.findViewById(R.id.blueSeekBar);
			reset_btn=(Button)colormix_dialog.findViewById(R.id.resetCMBtn);
			ok_btn=(Button)colormix_dialog.findViewById(R.id.okCMBtn);
		}
		
		@Override
		protected Boolean doInBackground(Uri... params) {
			bm=PhotoEffect.getPhotoEffect(getThumbPhoto(params[0], 300), effectPhoto);
			// ct starts from the current settings and tracks each slider, so every listener
			// redraws with all four live values.
			final ColorTemp ct=new ColorTemp();
			ct.br=brightness;
			ct.r=red;
			ct.g=green;
			ct.b=blue;
			brightness_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					ct.br=arg1;
					cm_iv.setImageBitmap(BitmapEncoder.colorMixer(bm, arg1/100f, ct.r/100f, ct.g/100f, ct.b/100f));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}});
			red_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					ct.r=arg1;
					cm_iv.setImageBitmap(BitmapEncoder.colorMixer(bm, ct.br/100f, ct.r/100f, ct.g/100f, ct.b/100f));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}});
			green_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					ct.g=arg1;
					cm_iv.setImageBitmap(BitmapEncoder.colorMixer(bm, ct.br/100f, ct.r/100f, ct.g/100f, ct.b/100f));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}});
			blue_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					ct.b=arg1;
					cm_iv.setImageBitmap(BitmapEncoder.colorMixer(bm, ct.br/100f, ct.r/100f, ct.g/100f, ct.b/100f));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}});
			reset_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// setProgress fires the listeners, which already update ct and the preview.
					// The explicit assignments below keep ct right even for a slider already at
					// that value.
					brightness_sb.setProgress(100);
					red_sb.setProgress(300);
					green_sb.setProgress(300);
					blue_sb.setProgress(300);
					ct.br=100;
					ct.r=300;
					ct.g=300;
					ct.b=300;
				}});
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// OK reads the sliders rather than ct. Closing the dialog any other way
					// discards the changes.
					brightness=brightness_sb.getProgress();
					red=red_sb.getProgress();
					green=green_sb.getProgress();
					blue=blue_sb.getProgress();
					colormix_dialog.dismiss();
					if(bm!=null&&!bm.isRecycled()){
						bm.recycle();
						bm=null;
					}
					new taskArt(iv).execute(uriPhoto);
				}});
			// The maximums must be set before the progress values: with the default maximum of
			// 100, a level of 300 would be clamped to 100.
			brightness_sb.setMax(200);
			red_sb.setMax(600);
			green_sb.setMax(600);
			blue_sb.setMax(600);
			brightness_sb.setProgress(brightness);
			red_sb.setProgress(red);
			green_sb.setProgress(green);
			blue_sb.setProgress(blue);
			// An explicit first preview, because the progress listeners fire only for values that
			// change the slider.
			cm_iv.setImageBitmap(BitmapEncoder.colorMixer(bm, brightness/100f, red/100f, green/100f, blue/100f));
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null&&result) {
				loadingTV.setVisibility(View.GONE);
				colormix_dialog.show();
			}
		}
	}

	// Decodes the centered square of the photo and scales it to size_bitmap x size_bitmap
	@SuppressLint("NewApi")
	private Bitmap getThumbPhoto(Uri uri, int size_bitmap) {
		// The photo is read twice: the first stream is used up by the bounds-only decode, so a
		// second stream feeds the region decoder.
		Bitmap bm = null;
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opt);
			is.close();
			int w = opt.outWidth;
			int h = opt.outHeight;
			// Takes the largest centered square. For 4000x3000 this gives m 3000, x 500 and y 0,
			// so the rectangle runs from (500,0) to (3500,3000).
			int m = Math.min(w, h);
			int x = (w - m) / 2;
			int y = (h - m) / 2;
			Rect r = new Rect();
			r.left = x;
			r.right = x + m;
			r.top = y;
			r.bottom = y + m;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
			Bitmap bm_square = decoder.decodeRegion(r, opt);
			decoder.recycle();
			in.close();
			bm = BitmapEncoder.getResizedBitmap(bm_square, size_bitmap, size_bitmap);
			if (bm_square != null && !bm_square.isRecycled()) {
				bm_square.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Every edit goes to gt first. The shared colors and stops change only on OK, and dismissing
	 * the dialog discards the edits.
	 */
	private void openGradientDialog(){
		final Dialog gradient_dialog = new Dialog(MainActivity.this);
		gradient_dialog.setContentView(R.layout.gradient_dialog);
		gradient_dialog.setTitle(R.string.bg_gradient);
		final ImageView gradient_iv=(ImageView)gradient_dialog.findViewById(R.id.gradientImageView);
		final ImageView color1_iv=(ImageView)gradient_dialog.findViewById(R.id.color1ImageView);
		final ImageView color2_iv=(ImageView)gradient_dialog.findViewById(R.id.color2ImageView);
		final SeekBar top_sb=(SeekBar)gradient_dialog.findViewById(R.id.topSeekBar);
		final SeekBar bottom_sb=(SeekBar)gradient_dialog.findViewById(R.id.bottomSeekBar);
		Button ok_gradient_btn=(Button)gradient_dialog.findViewById(R.id.okGradientBtn);
		top_sb.setMax(100);
		bottom_sb.setMax(100);
		// The stored stops are floats, and the sliders take whole percentages.
		top_sb.setProgress((int)topGradient);
		bottom_sb.setProgress((int)bottomGradient);
		color1_iv.setBackgroundColor(colorBg1);
		color2_iv.setBackgroundColor(colorBg2);
		// The preview uses the saved settings before any slider or color is touched.
		gradient_iv.setImageBitmap(createGradientBitmap(topGradient, bottomGradient, colorBg1, colorBg2));
		final gradientTemp gt=new gradientTemp();
		gt.topG=topGradient;
		gt.bottomG=bottomGradient;
		gt.colorTop=colorBg1;
		gt.colorBottom=colorBg2;
		top_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				gt.topG=arg1;
				gradient_iv.setImageBitmap(createGradientBitmap(gt.topG, gt.bottomG, gt.colorTop, gt.colorBottom));
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}});
		bottom_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				gt.bottomG=arg1;
				gradient_iv.setImageBitmap(createGradientBitmap(gt.topG, gt.bottomG, gt.colorTop, gt.colorBottom));
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}});
		color1_iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AmbilWarnaDialog color_dialog = new AmbilWarnaDialog(MainActivity.this, gt.colorTop, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {}
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						gt.colorTop = color;
						color1_iv.setBackgroundColor(color);
						gradient_iv.setImageBitmap(createGradientBitmap(gt.topG, gt.bottomG, gt.colorTop, gt.colorBottom));
					}
				});
				color_dialog.show();
			}});
		color2_iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AmbilWarnaDialog color_dialog = new AmbilWarnaDialog(MainActivity.this, gt.colorBottom, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {}
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						gt.colorBottom = color;
						color2_iv.setBackgroundColor(color);
						gradient_iv.setImageBitmap(createGradientBitmap(gt.topG, gt.bottomG, gt.colorTop, gt.colorBottom));
					}
				});
				color_dialog.show();
			}});
		ok_gradient_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				colorBg1=gt.colorTop;
				colorBg2=gt.colorBottom;
				topGradient=gt.topG;
				bottomGradient=gt.bottomG;
				// OK also switches the background kind to gradient, even when nothing was changed.
				backgroundType=SliceComp.BG_GRADIENT;
				new taskArt(iv).execute(uriPhoto);
				gradient_dialog.dismiss();
			}});
		gradient_dialog.show();
	}
	
	/**
	 * Draws the gradient preview on a 300x300 canvas. The line runs from (300·top/100, 0) to
	 * (300·bottom/100, 300): for example, top 0 and bottom 100 gives a diagonal from (0,0) to
	 * (300,300).
	 */
	private Bitmap createGradientBitmap(float top, float bottom, int color1, int color2){
		Bitmap bm=Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bm);
		Paint p=new Paint();
		// With MIRROR, corners that project past the line's ends reflect the colors back. For
		// example, with a line from (0,0) to (100,300) the corner (300,300) projects to 1.2.
		Shader shader = new LinearGradient(300f * top / 100f, 0f, 300f * bottom / 100f, 300f, color1, color2, Shader.TileMode.MIRROR);
		p.setShader(shader);
		c.drawPaint(p);
		return bm;
	}
	
	private File fileSave(Uri uri){
		// Only one folder level is created, under the external storage root.
		File dir=new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save);
		if (!dir.exists()){
			dir.mkdir();
		}else{
			if (!dir.isDirectory()){
				dir.mkdir();
			}
		}
		String ext=".png";
		// A transparent background is written as PNG so the alpha is kept. Any other background
		// becomes JPEG, and the extension matches the format.
		if(sc.backgroundType!=SliceComp.BG_TRANSPARENT){
			ext=".jpg";
		}
		// The current time in milliseconds makes each save a new file.
		String file_name = "samplestudio_" + Long.toString(System.currentTimeMillis()) + ext;
		File f = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save + "/" + file_name);
		// Renders again from sc with the flag set to true. This runs on the caller's worker
		// thread.
		Bitmap bmArt=SliceArt.createArt(sc, uri, MainActivity.this, true);
		boolean berhasil=BitmapEncoder.saveImage(bmArt, f, sc.backgroundType==SliceComp.BG_TRANSPARENT?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG);
		// On a failed write the method returns null, and callers test for that null.
		if(!berhasil){
			f=null;
		}
		return f;
	}
	
	private class taskSaving extends AsyncTask<Uri, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			loadingTV.setText(R.string.saving);
			loadingTV.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Boolean doInBackground(Uri... arg0) {
			File f=fileSave(arg0[0]);
		    if(f!=null){
		    	// The media-scan broadcast lets the gallery list the new file.
		    	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    Uri contentUri = Uri.fromFile(f);
			    mediaScanIntent.setData(contentUri);
			    sendBroadcast(mediaScanIntent);
		    }
			// The "file saved" dialog appears only when the file was written.
			return f!=null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			loadingTV.setVisibility(View.GONE);
			if (result != null && result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		        builder.setTitle(R.string.file_saved);
		        builder.setMessage(getResources().getString(R.string.file_saved));
		        builder.setCancelable(true);
		        builder.setIcon(R.drawable.saved);
		        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		            }
		        });
				// The positive button also calls cancel, so closing the dialog either way shows
				// the interstitial if one has loaded.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						if(mInterstitialAd.isLoaded()){
							mInterstitialAd.show();
						}
					}});
		        AlertDialog dialog_sukses = builder.create();
		        dialog_sukses.show();
			}
		}
	}
	
	/**
	 * Writes a new file on each share, then offers it through the system chooser.
	 */
	private class taskSharing extends AsyncTask<Uri, Void, File>{
		@Override
		protected void onPreExecute(){
			loadingTV.setText(R.string.preparing_share);
			loadingTV.setVisibility(View.VISIBLE);
		}
		@Override
		protected File doInBackground(Uri... arg0) {
			// Same save-and-scan path as taskSaving, but it returns the file so onPostExecute can
			// share it.
			File f=fileSave(arg0[0]);
			if(f!=null){
		    	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    Uri contentUri = Uri.fromFile(f);
			    mediaScanIntent.setData(contentUri);
			    sendBroadcast(mediaScanIntent);
		    }
			return f;
		}
		@Override
		protected void onPostExecute(File result) {
			// When saving fails no chooser appears.
			loadingTV.setVisibility(View.GONE);
			if(result!=null){
				Intent share_intent = new Intent(Intent.ACTION_SEND);
				share_intent.setType("image/*");
				// The file is shared by a file Uri.
				Uri uri_share = Uri.fromFile(result);
				share_intent.putExtra(Intent.EXTRA_STREAM, uri_share);
				String share_text=getResources().getString(R.string.share);
				startActivity(Intent.createChooser(share_intent, share_text));
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		// The first back press only closes the strip. Otherwise the user is asked before the
		// activity finishes, and "no" just dismisses the question.
		if(horizontalLV.getVisibility()==View.VISIBLE){
			horizontalLV.setVisibility(View.GONE);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.back_home));
	        builder.setCancelable(true);
	        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                finish();
	            }
	        });
	        builder.setNegativeButton(getResources().getString(R.string.no), null);
	        AlertDialog dialog = builder.create();
	        dialog.show();
		}
	}
}
