/*
 * Fills grid cells with images loaded by Picasso, from either app assets or the save folder on
 * external storage. It highlights the cell whose position equals selected. Callers set selected
 * and call notifyDataSetChanged to move the highlight; -1 means no cell is highlighted.
 */
package com.bradano.slicephotowallart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GridViewPicassoAdapter extends ArrayAdapter {
	private int layoutResourceId;
	private Context context;
	private ArrayList data = new ArrayList();
	
	private boolean isAsset = false;
	public int selected = -1;
	public GridViewPicassoAdapter(Context context, int layoutResourceId,
			ArrayList data, boolean isAsset) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.isAsset = isAsset;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ImageView iv;
				
		if (convertView == null) {
			// The context is cast to Activity for its inflater, so the adapter must be built with
			// an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();			
			v = inflater.inflate(layoutResourceId, parent, false);
			if (layoutResourceId == R.layout.grid_item_layout) {
				iv = (ImageView) v.findViewById(R.id.gridImageView);
			} else {
				iv = (ImageView) v.findViewById(R.id.gridBigImageView);
			}

			// The ImageView is stored as the tag so recycled cells skip the lookup.
			v.setTag(iv);

		} else {
			iv = (ImageView) v.getTag();
		}
		
		// The background is reset on other positions too, since a recycled cell may still carry
		// the highlight.
		if (position == selected) {
			iv.setBackgroundColor(Color.parseColor("#058ab9"));
		} else {
			iv.setBackgroundColor(0);
		}
		
		String file_name = (String) data.get(position);		
		
		if(isAsset){
		Picasso.with(context)
				.load("file:///android_asset/" + file_name)
				.into(iv);
		} else {
			File f = new File(Environment.getExternalStorageDirectory(), HelperUI.folder_save + "/" + file_name );
			Picasso.with(context)
			.load(f)
			.into(iv);			
		}

		return v;
	}
}
