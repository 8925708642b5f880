/*
 * Composes an 850 by 850 ARGB image from a SliceComp, a photo Uri and app assets. The background
 * is drawn according to backgroundType, and BG_TRANSPARENT matches no branch, so nothing is drawn
 * for it. Next comes an optional frame-effect image from assets. Then the photo is read through
 * the content resolver, filtered by PhotoEffect and, unless the color values are neutral, by
 * BitmapEncoder.colorMixer. It is masked by a same-named frame asset and centered. Frame file
 * names come from SliceComp.frame and are resolved under different asset folders for the effect
 * layer and the mask.
 */
package com.bradano.slicephotowallart;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.io.InputStream;

public class SliceArt {
		
	/**
	 * The side of the square output. Every centering offset is computed against it.
	 */
	private static final int SIZE_ART = 850;
	/**
	 * Layers are drawn in order: background, frame effect, masked photo, then watermark;
	 * reordering changes what covers what. Returns null when the photo or its mask can't be read.
	 */
	public static Bitmap createArt(SliceComp sc, Uri uriPhoto, Context context, boolean isWatermark){
		AssetManager am = context.getAssets();
		
		// CREATE BITMAP
		Bitmap result = Bitmap.createBitmap(SIZE_ART, SIZE_ART, Bitmap.Config.ARGB_8888);
		
		// CREATE CANVAS
		Canvas canvas = new Canvas(result);
		        
        // DRAW BACKGROUND
        if (sc.backgroundType == SliceComp.BG_COLOR){
        	Paint p_color = new Paint();
        	p_color.setColor(sc.colorBg1);
			p_color.setStyle(Paint.Style.FILL);			
			canvas.drawPaint(p_color);
			
        }else if (sc.backgroundType == SliceComp.BG_GRADIENT){
        	Paint p_gradient = new Paint();
    		// The gradient runs from (850*topGradient/100, 0) to (850*bottomGradient/100, 850).
    		// With the defaults of 50 and 50, both x values are 425, so the blend is purely
    		// vertical. MIRROR repeats it past the ends.
    		p_gradient.setShader(new LinearGradient(
    				(SIZE_ART*sc.topGradient)/100, 0, (SIZE_ART*sc.bottomGradient)/100, SIZE_ART,
    				sc.colorBg1,sc.colorBg2, Shader.TileMode.MIRROR));
    		canvas.drawPaint(p_gradient);
    		
        }else if (sc.backgroundType == SliceComp.BG_IMAGE){
        	try{
	        	// bgPath is relative to the assets root. The image is drawn at the origin without
	        	// scaling, so anything beyond 850 pixels is cut off.
	        	InputStream is_bg = am.open(sc.bgPath);
	            Bitmap bg_bm = BitmapFactory.decodeStream(is_bg);
	            canvas.drawBitmap(bg_bm, 0,0, null);
	            is_bg.close();
	            
	            // Recycling after drawBitmap is fine because the pixels are already in result.
	            if(bg_bm != null && !bg_bm.isRecycled()){
	            	bg_bm.recycle();
            	}
        	}catch (IOException e) {
    			e.printStackTrace();
    		}
        }
                
        // DRAW FRAME EFFECT
        if (!sc.frameEffect.equalsIgnoreCase(SliceComp.FRAME_NORMAL)){
        	try {    			
		        // frameEffect (stroke, shadow or glow) is used as a folder name under frame/, and
		        // frame is the file inside it.
		        InputStream fe_is = am.open("frame/"
		        		+ sc.frameEffect + "/" + sc.frame);
		        
		        Bitmap fe_bm = BitmapFactory.decodeStream(fe_is);    		        
		        fe_is.close();
		        
		        int w_fe = fe_bm.getWidth();
				int h_fe = fe_bm.getHeight();
				// Centers the effect layer with integer division. For example, 700 wide gives
				// (850-700)/2 = 75.
				int x_fe = (SIZE_ART-w_fe)/2;
				int y_fe = (SIZE_ART-h_fe)/2;
		        canvas.drawBitmap(fe_bm, x_fe, y_fe, null);
		        
		        // RECYCLE
	            if(fe_bm != null && !fe_bm.isRecycled()){
	            	fe_bm.recycle();
	            }
        	}catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        
        // DRAW PHOTO
		try {
			InputStream photo_is = context.getContentResolver().openInputStream(uriPhoto);
            Bitmap photo_bm = BitmapFactory.decodeStream(photo_is);
            int w = photo_bm.getWidth();
            int h = photo_bm.getHeight();
            photo_is.close();
            
            // The constructor defaults of 100, 300, 300 and 300 count as neutral and skip
            // colorMixer. Otherwise each value is divided by 100, so the default red of 300 would
            // become a factor of 3.0.
            if (sc.brightness == 100 
            		&& sc.green == 300 
            		&& sc.red == 300 
            		&& sc.blue == 300){
            	
            	// GENERATE EFFECT PHOTO
                photo_bm = PhotoEffect.getPhotoEffect(photo_bm, sc.effectPhoto);
            }else{
            	photo_bm = BitmapEncoder.colorMixer(
                		PhotoEffect.getPhotoEffect(photo_bm, sc.effectPhoto), 
                		sc.brightness/100f, 
                		sc.red/100f, 
                		sc.green/100f, 
                		sc.blue/100f);
            }  
            
            // CREATE BITMAP FOR LAYER2 WITH MASK
		    Bitmap layer2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		    Canvas canvas2 = new Canvas(layer2);
		    
            // The layer is exactly the photo's size, so the photo fills it from the origin.
            canvas2.drawBitmap(photo_bm, 0,0, null);
            if(photo_bm != null && !photo_bm.isRecycled()){
            	photo_bm.recycle();
            } 
            
            // DRAW MASK   			
            InputStream frame_is = am.open("frame/big/" + sc.frame);
            
            Bitmap frame_bm = BitmapFactory.decodeStream(frame_is);            
            frame_is.close();
            
            Paint paint = new Paint();
		    // DST_IN keeps the photo's pixels scaled by the mask's alpha, so the photo survives
		    // only where the mask is opaque. The mask is drawn unscaled at the origin and aligns
		    // to the photo's top-left corner.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		    
			canvas2.drawBitmap(frame_bm, 0,0, paint);
			
			if(frame_bm != null && !frame_bm.isRecycled()){
            	frame_bm.recycle();
            }
			
			// SOLVE SIZE
			int x = (SIZE_ART-w)/2;
			// For a photo larger than 850 pixels, the offset is negative and the edges are cut
			// off. For example, 1000 wide gives -75.
			int y = (SIZE_ART-h)/2;
			
			// DRAW TO FINAL CANVAS
            canvas.drawBitmap(layer2, x,y, null);
            
            // RECYCLE
            if(layer2 != null && !layer2.isRecycled()){
            	layer2.recycle();
            }
        	       
		} catch (IOException e) {
			e.printStackTrace();
			// Drops the partly drawn result and returns null, so callers must handle null.
			return null;
		}
		
		// DRAWING TEXT WATERMARK
		if (isWatermark){
			// DRAW TEXTBOX
			int w_wm = 210;
			// The box spans 620 to 830 horizontally and 766 to 830 vertically, leaving a 20-pixel
			// margin on the right and bottom of the 850 canvas.
			int h_wm = 64;
			
			Rect rect = new Rect();			
			rect.left = 620;
			rect.right = rect.left + w_wm;
			rect.top = 766;
			rect.bottom = rect.top + h_wm;
			
			Paint p_rect = new Paint();
			p_rect.setColor(Color.BLACK);
			// Alpha 55 out of 255 keeps the dark box translucent over the art.
			p_rect.setAlpha(55);			
			canvas.drawRect(rect, p_rect);
			
			// DRAW TEXT IN RECT 
			TextPaint pText = new TextPaint();
			pText.setColor(Color.WHITE);
		    pText.setStyle(Paint.Style.FILL);
		    pText.setAntiAlias(true);
			pText.setTextSize(36);
			
			// The text wraps at the box width and is centered horizontally inside it.
			StaticLayout staticLayout = new StaticLayout("examplestudio", pText, 
        			w_wm, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
			
			// TRANSLATE ADJUST POS
			float y_wm = rect.top+((h_wm-staticLayout.getHeight())/2);
			float x_wm = rect.left;
			// Moving the origin lets StaticLayout, which draws from (0,0), land inside the box.
			// The translation is not undone, but nothing is drawn on this canvas afterward.
			canvas.translate(x_wm, y_wm);
			
			// DRAW TO CANVAS
			staticLayout.draw(canvas);
		}		
		// On success, returns the composed bitmap.
		return result;
	}
	
}
