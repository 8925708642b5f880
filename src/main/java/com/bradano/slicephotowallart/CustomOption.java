/*
 * Holds an icon, title, font and text color for one option; the color starts as a fixed hex value.
 */
package com.bradano.slicephotowallart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CustomOption {
	public Drawable icon;
	public CharSequence title;
	public Typeface font;
	public int colorText;
	
	public CustomOption(){		
		colorText = Color.parseColor("#0996c7");
	}

}
