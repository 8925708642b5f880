package com.bradano.slicephotowallart;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo filters and bitmap helpers. Every filter returns a new bitmap of the same size, keeps the
 * alpha and leaves its input unchanged.
 */
public class BitmapEncoder {

	/**
	 * Each channel times brightness times its own factor over 3, so 1.0 and 3.0 give the picture
	 * back unchanged.
	 */
	public static Bitmap colorMixer(Bitmap bm, float brightness, float red, float green, float blue){
		// Example: brightness 0.5 with every factor 3 gives 0.5 per channel, so 100, 150, 200
		// become 50, 75, 100.
		float r = brightness * red / 3f, g = brightness * green / 3f, b = brightness * blue / 3f;
		return applyMatrix(bm, new float[]{
				r, 0, 0, 0,
				0, g, 0, 0,
				0, 0, b, 0});
	}

	// The picture blended with itself: overlay, screen and soft light.
	public static Bitmap shineOverlay(Bitmap bm){
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			float a = i / 255f;
			// Below the middle this is 2a², above it the mirrored curve. 0 and 255 map to
			// themselves, and every entry stays in 0..255.
			table[i] = Math.round(255 * (a < 0.5f ? 2 * a * a : 1 - 2 * (1 - a) * (1 - a)));
		}
		return applyTable(bm, table);
	}

	public static Bitmap shineScreen(Bitmap bm){
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			float a = i / 255f;
			// Example: 100 gives 1 − 0.608² = 0.6305, so round(160.78) = 161.
			table[i] = Math.round(255 * (1 - (1 - a) * (1 - a)));
		}
		return applyTable(bm, table);
	}

	public static Bitmap shineSoft(Bitmap bm){
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			float a = i / 255f;
			// This equals 3a² − 2a³, which runs from 0 to 1 without leaving that range, so every
			// entry stays in 0..255.
			table[i] = Math.round(255 * ((1 - 2 * a) * a * a + 2 * a * a));
		}
		return applyTable(bm, table);
	}

	public static Bitmap greyscaleBitmap(Bitmap bm){
		// Depth 0 leaves only the luminance grey. For 100, 150, 200 that is 29.9 + 88.05 + 22.8 =
		// 140.75, so 141.
		return createSepiaToningEffect(bm, 0, 0, 0, 0);
	}

	/**
	 * Spreads each channel away from the middle grey by the factor ((100 + value) / 100)^2.
	 */
	public static Bitmap doContrast(Bitmap bm, double value){
		// Value 0 gives k 1 and d 0, so nothing changes. Value 80 gives k 3.24 and d −285.6, so
		// 100, 150, 200 become 38, 200 and 362.4, and the last clamps to 255.
		float k = (float) Math.pow((100 + value) / 100, 2);
		float d = 127.5f * (1 - k);
		return applyMatrix(bm, new float[]{
				k, 0, 0, d,
				0, k, 0, d,
				0, 0, k, d});
	}

	/**
	 * The luminance grey plus depth times each channel's weight.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap bm, int depth, double red, double green, double blue){
		// Example: depth 60 with 0.6, 0.2, 0.1 adds 36, 12 and 6 to the grey 140.75, giving 177,
		// 153, 147.
		return applyMatrix(bm, new float[]{
				0.299f, 0.587f, 0.114f, (float) (depth * red),
				0.299f, 0.587f, 0.114f, (float) (depth * green),
				0.299f, 0.587f, 0.114f, (float) (depth * blue)});
	}

	public static Bitmap rgbTobgrBitmap(Bitmap bm){
		return applyMatrix(bm, new float[]{
				0, 0, 1, 0,
				0, 1, 0, 0,
				1, 0, 0, 0});
	}

	/**
	 * Raises one channel by percent: type 1 red, 2 green, 3 blue.
	 */
	public static Bitmap boost(Bitmap bm, int type, float percent){
		float[] m = {
				1, 0, 0, 0,
				0, 1, 0, 0,
				0, 0, 1, 0};
		// Indexes 0, 5 and 10 are the diagonal of the 4-wide rows. Type must be 1, 2 or 3; any
		// other value indexes outside the 12 entries and throws. Percent is a fraction: 0.3 turns
		// red 100 into 130.
		m[(type - 1) * 5] = 1 + percent;
		return applyMatrix(bm, m);
	}

	// A warm, faded tone: red lifted, blue lowered, the shadows raised.
	public static Bitmap polaroidBitmap(Bitmap bm){
		return applyMatrix(bm, new float[]{
				0.9f, 0.1f, 0, 30,
				0.05f, 0.85f, 0.05f, 20,
				0, 0.1f, 0.75f, 15});
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int width, int height){
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * Returns false when there is no bitmap or the file cannot be written.
	 */
	public static boolean saveImage(Bitmap bm, File file, Bitmap.CompressFormat format){
		if (bm == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The false result of compress is passed on. Quality 100 matters only for lossy
			// formats.
			boolean done = bm.compress(format, 100, out);
			out.close();
			return done;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// m holds three rows (red, green, blue) of: red, green, blue factor and an offset.
	private static Bitmap applyMatrix(Bitmap bm, float[] m){
		int[] px = getPixels(bm);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			// Alpha is copied as is. Each channel is clamped before its shift, so a result outside
			// 0..255 cannot spill into its neighbour.
			px[i] = (c & 0xff000000)
					| clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16
					| clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8
					| clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
		}
		return toBitmap(bm, px);
	}

	private static Bitmap applyTable(Bitmap bm, int[] table){
		int[] px = getPixels(bm);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			px[i] = (c & 0xff000000) | table[(c >> 16) & 0xff] << 16
					| table[(c >> 8) & 0xff] << 8 | table[c & 0xff];
		}
		return toBitmap(bm, px);
	}

	private static int clamp(float v){
		// Example: 255.4 gives 255, −3 gives 0 and 127.5 rounds to 128.
		return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
	}

	private static int[] getPixels(Bitmap bm){
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// The stride equals the width, so rows sit back to back: pixel (x, y) is at y × width + x.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return px;
	}

	private static Bitmap toBitmap(Bitmap bm, int[] px){
		// The result is always a new ARGB_8888 bitmap, whatever the input's config.
		return Bitmap.createBitmap(px, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
