package com.obvizo.v2.core.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps sampled down close to a requested size, to limit memory use.
 * A requested width or height of 0 or less leaves that side unconstrained; both unset decodes
 * the full size.
 */
public class ImageResizer {

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this only fills outWidth and outHeight; no bitmap is
        // allocated.
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second call would also return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Largest power of two that keeps both decoded sides at least as large as requested.
     * Example: a 4000x3000 image asked at 1000x700 gives 4 (1000x750).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (reqWidth <= 0 && reqHeight <= 0) {
            return inSampleSize;
        }

        final int halfWidth = width / 2;
        final int halfHeight = height / 2;
        // An unreadable file reports a width of -1. The loop then never runs, the sample stays 1
        // and the decode returns null.
        while ((reqWidth <= 0 || halfWidth / inSampleSize >= reqWidth)
                && (reqHeight <= 0 || halfHeight / inSampleSize >= reqHeight)) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
