/*
 * Converts a bitmap to PNG bytes, optionally recycling the bitmap once it has been compressed.
 */
package com.miverix.gis.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

/**
 * 分享用的图片工具。
 */
public class Util {

	/**
	 * 把图片压缩成 PNG 字节；needRecycle 为 true 时随后回收图片。
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has read the pixels. The caller must not use the bitmap
			// afterwards.
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
