/*
 * Builds an AlertDialog whose view is a colour swatch above three SeekBars for hue, saturation and
 * value. The sliders share the hsv array and the picked field: moving a slider rewrites its hsv
 * entry, recomputes picked and repaints the swatch. The OK and Cancel buttons and the cancel
 * listener only pass picked, or the cancel, on to the listener. show() displays the dialog the
 * constructor built.
 */
package com.bradano.slicephotowallart.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

/**
 * A small colour picker: hue, saturation and value sliders under a swatch of the colour being
 * picked. OK hands that colour to the listener; Cancel or back calls onCancel.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	/**
	 * Holds hue in degrees and saturation and value as fractions from 0 to 1, seeded from the
	 * starting colour.
	 */
	private final float[] hsv = new float[3];
	private final View swatch;
	private int picked;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		// picked starts as the given colour, so OK without touching a slider returns that colour
		// unchanged, alpha included.
		picked = color;
		Color.colorToHSV(color, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 150);
		// Hue runs 0 to 360 degrees; saturation and value 0 to 100 percent.
		int[] max = {360, 100, 100};
		for (int i = 0; i < 3; i++) {
			final int index = i;
			// Hue progress is in degrees as stored, while saturation and value progress is in
			// percent; for example, saturation 0.42 shows as 42, and progress 42 stores 0.42.
			final float unit = i == 0 ? 1f : 100f;
			SeekBar sb = new SeekBar(context);
			sb.setMax(max[i]);
			// The progress is set before the listener is attached, so these first positions do not
			// recompute picked from rounded values.
			sb.setProgress(Math.round(hsv[i] * unit));
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					hsv[index] = progress / unit;
					// HSVToColor builds an opaque colour from all three current entries.
					picked = Color.HSVToColor(hsv);
					swatch.setBackgroundColor(picked);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
			layout.addView(sb);
		}
		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, picked);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}
}
