/*
 * Plain holder of a bitmap, its text and a background color.
 */
package com.bradano.slicephotowallart;

import android.graphics.Bitmap;

public class GridItem {
	public int bgColor = 0;
	public Bitmap gbr;
	public String text;
	public GridItem(){
		;
	}
}
