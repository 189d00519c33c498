package com.obvizo.mygoodbarber.utils;

import android.graphics.BitmapFactory;

public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * Largest power of two that keeps both decoded sides at or above the requested size, from the
	 * outWidth and outHeight of a bounds-only decode. For example, 4000x3000 to 600x600 gives 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Halves are compared, so both decoded sides stay at or above the request. 4000x3000
			// to 600x600: 1500 and 750 pass, 375 fails, so 4.
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
