/*
 * Turns CustomOption entries into list rows: ArrayAdapter builds or reuses a plain one-line text
 * row, and getView then sets that row's text, text color, font when the option has one, and left
 * icon from the option at that position.
 */
package com.bradano.slicephotowallart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Menu rows that show each option's icon and title, in its font and text color.
 */
public class CustomOptionAdapter extends ArrayAdapter<CustomOption> {

	public CustomOptionAdapter(Context context, ArrayList<CustomOption> options) {
		// The platform's simple_list_item_1 layout is a single TextView, which is why getView can
		// cast the row the superclass returns.
		super(context, android.R.layout.simple_list_item_1, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		CustomOption co = getItem(position);
		tv.setText(co.title);
		tv.setTextColor(co.colorText);
		if (co.font != null) {
			tv.setTypeface(co.font);
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(co.icon, null, null, null);
		tv.setCompoundDrawablePadding(16);
		return tv;
	}
}
