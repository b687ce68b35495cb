/*
 * Decodes images in two passes: the first reads only the size, the second decodes a reduced copy.
 */
package com.miverix.gis.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public class BitmapHelper {

	/**
	 * Decodes image bytes into a bitmap of exactly width x height (e.g. a share thumbnail). The
	 * image is first sampled down by a power of two while it stays at least twice the target,
	 * then scaled. Returns null when the bytes are not an image.
	 */
	public static Bitmap compressBitmap(byte[] data, int width, int height) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass fills in only the outWidth and outHeight fields of opts and allocates no
		// pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example for a 1600x1200 image and a 150x150 target: 800x600 and 400x300 both keep at
		// least 300 per side, so sample reaches 4. 200x150 does not, so the loop stops, the decode
		// gives about 400x300, and that is scaled to 150x150.
		while (opts.outWidth / (sample * 2) >= width * 2 && opts.outHeight / (sample * 2) >= height * 2) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (decoded == null) {
			return null;
		}
		if (decoded.getWidth() == width && decoded.getHeight() == height) {
			return decoded;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
		// createScaledBitmap may return the same object, so the source is recycled only when a new
		// bitmap was made.
		if (scaled != decoded) {
			decoded.recycle();
		}
		return scaled;
	}
}
