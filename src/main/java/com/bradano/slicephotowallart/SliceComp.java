/*
 * Holds every setting SliceArt.createArt reads to build one image. All fields are public and read
 * directly. The constructor sets the photo effect to NORMAL, the frame to 01.png and no frame
 * effect. It also sets the neutral color values that make createArt skip colorMixer, and a
 * transparent background.
 */
package com.bradano.slicephotowallart;

import android.graphics.Color;

public class SliceComp {
	
	// BACKGROUND TYPE
	public static final int BG_TRANSPARENT = 0;	
	public static final int BG_COLOR = 1;
	public static final int BG_GRADIENT = 2;
	public static final int BG_IMAGE = 3;
	
	/**
	 * createArt compares this value case-insensitively. The other three values are used as asset
	 * folder names.
	 */
	public static final String FRAME_NORMAL = "Normal";
	public static final String FRAME_STROKE = "stroke";
	public static final String FRAME_SHADOW = "shadow";
	public static final String FRAME_GLOW = "glow";
	
	// REGULAR VARIABLE
	public String effectPhoto;
	public String frame;
	public String frameEffect;
	
	public int brightness;
	public int red;
	public int green;
	public int blue;
	
	public int backgroundType;
	public int colorBg1, colorBg2;
	public float topGradient, bottomGradient;
	public String bgPath;
	
	public SliceComp(){
		effectPhoto = PhotoEffect.NORMAL;
		frame = "01.png";
		frameEffect = SliceComp.FRAME_NORMAL;		
		
		// Leaving all four values at these defaults is what makes createArt skip the color mixer.
		brightness = 100;
		red = 300;
		green = 300;
		blue = 300;
		
		backgroundType = SliceComp.BG_TRANSPARENT;
	    colorBg1 = Color.parseColor("#fa36e5");
	    colorBg2 = Color.GREEN;
	    topGradient = 50f;
	    bottomGradient = 50f;
	}
}
