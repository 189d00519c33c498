package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Software blur (three box-blur passes in each direction, close to a gaussian blur) and screen
 * captures to blur.
 */
public class Blur {

    private static final int PASSES = 3;

    /**
     * Returns a blurred copy of the bitmap; the given bitmap is left as it is.
     *
     * @param radius blur strength in pixels; below 1 the copy is not blurred
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // A mutable ARGB_8888 copy, so the caller's bitmap and its config stay untouched.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Three box passes of radius r spread like a gaussian of deviation r, half the radius
        int boxRadius = Math.max(1, radius / 2);
        // Each pass goes from pixels into buffer along the rows, then from buffer back into pixels
        // along the columns, so the result always ends in pixels.
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, boxRadius, true);
            boxBlur(buffer, pixels, width, height, boxRadius, false);
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs the region (x, y, width, height) of the bitmap, clipped to the bitmap, and returns it
     * as a new bitmap of the region's size.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, int x, int y, int width, int height) {
        // The region is clamped into the bitmap and is at least 1x1. On a bitmap 100 wide, x 120
        // gives left 99 and width 1; x -5 with width 50 gives left 0 and width 50.
        int left = Math.max(0, Math.min(x, sentBitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, sentBitmap.getHeight() - 1));
        int regionWidth = Math.max(1, Math.min(width, sentBitmap.getWidth() - left));
        int regionHeight = Math.max(1, Math.min(height, sentBitmap.getHeight() - top));
        Bitmap region = Bitmap.createBitmap(sentBitmap, left, top, regionWidth, regionHeight);
        return fastblur(context, region, radius);
    }

    /**
     * Draws the activity's window into a bitmap of its size.
     */
    public static Bitmap takeScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One box-blur pass along the rows (horizontal) or the columns, from in to out, each channel
     * averaged over 2 * radius + 1 pixels with the edge pixels repeated.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Columns advance by a whole row in the flat array.
        int step = horizontal ? 1 : width;
        int divisor = 2 * radius + 1;

        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                // The starting window for pixel 0 covers positions -radius to radius. Indexes
                // outside the line read the edge pixel, so with radius 2 pixel 0 is counted three
                // times.
                int pixel = in[start + Math.max(0, Math.min(i, length - 1)) * step];
                // >>> keeps the alpha between 0 and 255, where >> would spread the sign bit.
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xFF;
                sumG += (pixel >> 8) & 0xFF;
                sumB += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((sumA / divisor) << 24) | ((sumR / divisor) << 16) | ((sumG / divisor) << 8) | (sumB / divisor);

                // The window slides one pixel at a time: the pixel entering at i + radius + 1 is
                // added and the one leaving at i - radius is dropped, both clamped to the edges.
                // Each pixel therefore costs the same whatever the radius.
                int added = in[start + Math.min(i + radius + 1, length - 1) * step];
                int removed = in[start + Math.max(i - radius, 0) * step];
                sumA += (added >>> 24) - (removed >>> 24);
                sumR += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                sumG += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                sumB += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }
}
