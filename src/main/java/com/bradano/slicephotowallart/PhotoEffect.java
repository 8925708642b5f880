/*
 * Turns an effect name into a filtered bitmap and builds the list of labeled effect previews.
 * getPhotoEffect compares the name case-insensitively against the constant values (not the field
 * names) and calls the matching BitmapEncoder filter with fixed arguments. A name with no branch,
 * such as NORMAL, returns the input reference unchanged. getListEffectItem builds fourteen
 * GridItems, NORMAL plus thirteen effects, each labeled with the same string it was made from.
 * That label can later be passed back to getPhotoEffect, which SliceArt does with
 * SliceComp.effectPhoto.
 */
package com.bradano.slicephotowallart;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PhotoEffect {
    /**
     * No branch in getPhotoEffect matches this value, so selecting it leaves the photo untouched.
     */
    public final static String NORMAL = "NORMAL";	
 
    public final static String GREYSCALE = "GREYSCALE";
    public final static String CONTRAS = "CONTRAS";
    public final static String POLAROID = "POLAROID";        
    public final static String SEPIA_RED = "SEPIA_RED";
    public final static String SEPIA_BLUE = "SEPIA_BLUE";
    public final static String SEPIA_YELLOW = "SEPIA_YELLOW";

    /**
     * The string value, not the field name, is what is matched and shown. OVERLAY, SCREEN and SOFT
     * are the labels users see.
     */
    public final static String SHINE_OVERLAY = "OVERLAY";
    public final static String SHINE_SCREEN = "SCREEN";
    public final static String SHINE_SOFT = "SOFT";
    
    public final static String SWAP = "SWAP";
    /**
     * These three values contain a space. They still round-trip, because the label is compared
     * against the same constant.
     */
    public final static String WARM_RED = "WARM RED";
    public final static String WARM_GREEN = "WARM GREEN";
    public final static String WARM_BLUE = "WARM BLUE";
    
    /**
     * efek must be non-null because it is the receiver of every equalsIgnoreCase call. Matching
     * ignores case, so a label stored in upper or lower case selects the same filter.
     */
    public static Bitmap getPhotoEffect(Bitmap bm, String efek){
    	
    	if (efek.equalsIgnoreCase(PhotoEffect.SHINE_OVERLAY)){
    		bm = BitmapEncoder.shineOverlay(bm);
    		
		} else if (efek.equalsIgnoreCase(PhotoEffect.SHINE_SCREEN)){
			bm = BitmapEncoder.shineScreen(bm);
			
		} else if (efek.equalsIgnoreCase(PhotoEffect.SHINE_SOFT)){
			bm = BitmapEncoder.shineSoft(bm);
			
		}else if (efek.equalsIgnoreCase(PhotoEffect.GREYSCALE)){
			bm = BitmapEncoder.greyscaleBitmap(bm);
			
		} else if (efek.equalsIgnoreCase(PhotoEffect.CONTRAS)){
			// The contrast and sepia arguments are fixed here. Changing them changes both the
			// preview thumbnails and the final art, because both paths call this method.
			bm = BitmapEncoder.doContrast(bm, 80);
			
		} else if (efek.equalsIgnoreCase(PhotoEffect.SEPIA_RED)){
			// The three sepia variants use the same filter and differ only in their arguments.
			bm = BitmapEncoder.createSepiaToningEffect(bm, 60, 0.6, 0.2, 0.1);			
		}else if (efek.equalsIgnoreCase(PhotoEffect.SEPIA_BLUE)){
			bm = BitmapEncoder.createSepiaToningEffect(bm, 80, 0.1, 0.3, 0.1);
			
		}else if (efek.equalsIgnoreCase(PhotoEffect.SEPIA_YELLOW)){
			bm = BitmapEncoder.createSepiaToningEffect(bm, 50, 0.6, 0.4, 0.1);
			
		}else if (efek.equalsIgnoreCase(PhotoEffect.SWAP)){
			// Has no parameters, unlike the other filters, so it always gives the same output for
			// the same input.
			bm = BitmapEncoder.rgbTobgrBitmap(bm);
			
		} else if (efek.equalsIgnoreCase(PhotoEffect.WARM_RED)){
			// channel 1 = red
			bm = BitmapEncoder.boost(bm, 1, 0.3f);
		
		} else if (efek.equalsIgnoreCase(PhotoEffect.WARM_GREEN)){
			// channel 2 = green
			bm = BitmapEncoder.boost(bm, 2, 0.2f);
		
		} else if (efek.equalsIgnoreCase(PhotoEffect.WARM_BLUE)){
			// channel 3 = blue
			bm = BitmapEncoder.boost(bm, 3, 0.2f);
		
		} else if (efek.equalsIgnoreCase(PhotoEffect.POLAROID)){
			// Placed last in the chain. Order does not matter, because the constant values are
			// distinct.
			bm = BitmapEncoder.polaroidBitmap(bm);	
			
		} 
    	
    	
		// Returns whatever the matching filter returned, or the original bm when no branch
		// matched.
		return bm;
    }
    
    /**
     * Each call runs all thirteen filters on bm, so the cost grows with bm's pixel count. Callers
     * should pass a thumbnail-sized bitmap. Every filter call receives the same bm reference.
     */
    public static ArrayList<GridItem> getListEffectItem(Bitmap bm){
    	
    	ArrayList<GridItem> list_item = new ArrayList<GridItem>();
    	
    	// NORMAL
    	GridItem item1 = new GridItem();
    	item1.text = PhotoEffect.NORMAL;
    	// NORMAL skips getPhotoEffect and uses Bitmap.createBitmap(bm) as its preview.
    	item1.gbr = Bitmap.createBitmap(bm);
    	list_item.add(item1);
    	
    	// OVERLAY
    	GridItem item2 = new GridItem();
    	item2.text = PhotoEffect.SHINE_OVERLAY;
    	item2.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SHINE_OVERLAY); 
    	list_item.add(item2);
    	
    	// SCREEN
    	GridItem item3 = new GridItem();
    	item3.text = PhotoEffect.SHINE_SCREEN;
    	item3.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SHINE_SCREEN);
    	list_item.add(item3);
    	
    	// SOFT
    	GridItem item4 = new GridItem();
    	item4.text = PhotoEffect.SHINE_SOFT;
    	item4.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SHINE_SOFT); 
    	list_item.add(item4);
    	
    	// GREYSCALE
    	GridItem item5 = new GridItem();
    	item5.text = PhotoEffect.GREYSCALE;
    	item5.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.GREYSCALE);
    	list_item.add(item5);
    	
    	// CONTRAS
    	GridItem item6 = new GridItem();
    	item6.text = PhotoEffect.CONTRAS;
    	item6.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.CONTRAS); 
    	list_item.add(item6);
    	
    	// POLAROID
    	GridItem item7 = new GridItem();
    	item7.text = PhotoEffect.POLAROID;
    	item7.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.POLAROID);
    	list_item.add(item7);
    	
    	// SEPIA_RED
    	GridItem item8 = new GridItem();
    	item8.text = PhotoEffect.SEPIA_RED;
    	item8.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SEPIA_RED); 
    	list_item.add(item8);
    	
    	// SEPIA_BLUE
    	GridItem item9 = new GridItem();
    	item9.text = PhotoEffect.SEPIA_BLUE;
    	item9.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SEPIA_BLUE);
    	list_item.add(item9);
    	
    	// SEPIA_YELLOW
    	GridItem item10 = new GridItem();
    	item10.text = PhotoEffect.SEPIA_YELLOW;
    	item10.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SEPIA_YELLOW); 
    	list_item.add(item10);
    	
    	// SWAP
    	GridItem item11 = new GridItem();
    	item11.text = PhotoEffect.SWAP;
    	item11.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.SWAP);
    	list_item.add(item11);
    	
    	// WARM_RED
    	GridItem item12 = new GridItem();
    	item12.text = PhotoEffect.WARM_RED;
    	item12.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.WARM_RED); 
    	list_item.add(item12);
    	
    	// WARM_GREEN
    	GridItem item13 = new GridItem();
    	item13.text = PhotoEffect.WARM_GREEN;
    	item13.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.WARM_GREEN);
    	list_item.add(item13);
    	
    	// WARM_BLUE
    	GridItem item14 = new GridItem();
    	item14.text = PhotoEffect.WARM_BLUE;
    	item14.gbr = PhotoEffect.getPhotoEffect(bm, PhotoEffect.WARM_BLUE); 
    	list_item.add(item14);
    	
    	// List order is the display order: NORMAL first, then the shine, tone and warm effects.
    	return list_item;
    }
}
