package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Engine UI helpers: units and screen, colours and CSS, bitmap tinting, background and separator
 * drawables, list setup, keyboard.
 */
public class UiUtils {

    private static final String TAG = UiUtils.class.getSimpleName();

    /** Darkening of the pressed states */
    private static final float PRESSED_DARKEN_FACTOR = 0.2f;
    /** Black veil drawn over a pressed icon */
    private static final int PRESSED_VEIL_COLOR = 0x55000000;
    /** Opacity of a disabled icon */
    private static final int DISABLED_ALPHA = 0x80;
    private static final int CORNER_RADIUS_DP = 4;
    private static final int BORDER_WIDTH_DP = 1;

    //region UNITS AND SCREEN

    public static int convertDpToPixel(float dp, Context context) {
        // Rounds to the nearest pixel. At density 0.75, 1 dp gives 1 px instead of being truncated
        // to 0. At density 2.0 it gives 2 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertPixelsToDp(float px, Context context) {
        // There is no rounding, so the result may be fractional: 3 px at density 2.0 gives 1.5 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Size of the screen in pixels, without the system bars.
     */
    public static Point getScreenDimensions(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * True on screens of 3x density (xxhdpi and above), which use the "iphone6plus" images of the
     * settings.
     */
    public static boolean useImages3x() {
        // DENSITY_XXHIGH is 480 dpi, three times the 160 dpi baseline.
        return GBApplication.getAppResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    /**
     * Top padding of a section list whose first cell already takes the navbar place: the
     * section's top margin, in pixels.
     */
    public static int calculateListTopPadding(Context context, String sectionId) {
        return convertDpToPixel(Settings.getGbsettingsSectionsMarginTop(sectionId, false), context);
    }

    //endregion

    //region COLOURS AND CSS

    /**
     * The colour with its alpha scaled by the opacity (0 to 1); a transparent colour stays transparent.
     * Example: addOpacity(0xFF336699, 0.5f) gives 0x80336699.
     */
    public static int addOpacity(int color, float opacity) {
        // The opacity is clamped to 0..1 so the alpha byte cannot wrap. The unsigned shift reads
        // an opaque alpha as 255, not -1. A zero alpha stays zero whatever the opacity.
        int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * (color >>> 24));
        // Only the top byte changes; red, green and blue are kept as they are.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Colour of a pressed state: 20 % darker.
     */
    public static int getDarkenColor(int color) {
        return ColorUtils.darken(color, PRESSED_DARKEN_FACTOR);
    }

    /**
     * CSS form of the colour, e.g. "rgba(51,102,153,0.50)".
     */
    public static String colorForCss(int color) {
        // Locale.US keeps a dot as the decimal separator whatever the device language. A comma
        // would break the rgba() value. Alpha 0x80 gives 128/255 = 0.50.
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    /**
     * CSS border-style of a separator type: "solid", "dashed" or "dotted".
     */
    public static String borderTypeForCss(SettingsConstants.SeparatorType separatorType) {
        if (separatorType == SettingsConstants.SeparatorType.DASHED) {
            return "dashed";
        } else if (separatorType == SettingsConstants.SeparatorType.POINT) {
            return "dotted";
        }
        // Any other type, including null, gives "solid".
        return "solid";
    }

    //endregion

    //region BITMAPS

    /**
     * The shape of the bitmap (its alpha) filled with the colour.
     */
    public static Bitmap createColoredBitmap(Bitmap bitmap, int color) {
        return createTexturedOrColoredBitmap(bitmap, null, color);
    }

    /**
     * The shape of the mask (its alpha) filled with the texture stretched to the mask size, or
     * with the colour when there is no texture. Null when there is no mask.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap mask, Bitmap texture, int color) {
        if (mask == null) {
            GBLog.w(TAG, "No bitmap to color");
            return null;
        }
        // The result always has the mask's size and ARGB_8888, so it holds alpha whatever the
        // mask's config.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (texture != null) {
            // The null source rect takes the whole texture and scales it into the mask bounds.
            // Filtering smooths that scaling.
            canvas.drawBitmap(texture, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            canvas.drawColor(color);
        }
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The order matters. The fill is drawn first, then DST_IN keeps it only where the mask has
        // alpha, scaled by that alpha. Drawing the mask first would leave nothing to cut.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        return result;
    }

    /**
     * The bitmap darkened, for pressed states.
     */
    public static Bitmap createPressedBitmap(Bitmap bitmap) {
        // This is a mutable copy, since the Canvas needs a mutable bitmap. The caller's bitmap is
        // left untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // SRC_ATOP lays the veil only over existing pixels. Transparent areas stay transparent, so
        // the icon's outline is kept.
        new Canvas(result).drawColor(PRESSED_VEIL_COLOR, PorterDuff.Mode.SRC_ATOP);
        return result;
    }

    /**
     * The bitmap in grey and half transparent, for disabled states.
     */
    public static Bitmap createDisabledBitmap(Bitmap bitmap) {
        ColorMatrix greyMatrix = new ColorMatrix();
        // Saturation 0 turns each pixel into its grey level.
        greyMatrix.setSaturation(0f);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
        // 0x80 is 128 of 255, about half. It multiplies the bitmap's own alpha.
        paint.setAlpha(DISABLED_ALPHA);
        return drawWithPaint(bitmap, paint);
    }

    /**
     * The bitmap drawn with the alpha (0 to 255).
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int alpha) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The paint alpha multiplies each pixel's own alpha, so transparent pixels stay
        // transparent.
        paint.setAlpha(alpha);
        return drawWithPaint(bitmap, paint);
    }

    private static Bitmap drawWithPaint(Bitmap bitmap, Paint paint) {
        // The result is ARGB_8888 so the reduced alpha can be stored even when the source has no
        // alpha channel.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * The centre square of the bitmap cut as a disc.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // Example: a 300x200 bitmap gives size 200, left 50 and top 0, so 50 px are cut from each
        // side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The disc is drawn first. SRC_IN then keeps the bitmap only where the disc is, including
        // its anti-aliased rim.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return result;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The bitmap is scaled to exactly width x height, without keeping its ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Turns the bitmap decoded from the file upright, following the file's EXIF orientation.
     */
    public static Bitmap imageFileRotationFix(String path, Bitmap bitmap) {
        int degrees;
        try {
            // A file without the tag reads as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Mirrored and transposed orientations also end here and are left as decoded.
                default:
                    degrees = 0;
                    break;
            }
        } catch (IOException e) {
            // A file that cannot be read leaves the bitmap as decoded.
            GBLog.w(TAG, "No orientation for " + path);
            return bitmap;
        }
        // Without rotation the same bitmap object is returned, not a copy.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 degrees, width and height swap: 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //endregion

    //region DRAWABLES

    /**
     * The nine-patch bitmap filled with the colour, still stretching as a nine-patch.
     */
    public static Drawable getNinePatchColored(Bitmap bitmap, int color) {
        Resources res = GBApplication.getAppResources();
        Bitmap colored = createColoredBitmap(bitmap, color);
        // The chunk is read from the source bitmap, because the coloured copy is a new bitmap
        // without one.
        byte[] chunk = bitmap.getNinePatchChunk();
        // Without a valid chunk, the coloured bitmap stretches as a whole.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(res, colored, chunk, getNinePatchPadding(chunk), null);
        }
        return new BitmapDrawable(res, colored);
    }

    /**
     * Padding stored in a nine-patch chunk: after 4 count bytes and 2 offsets come the left,
     * right, top and bottom paddings.
     */
    private static Rect getNinePatchPadding(byte[] chunk) {
        // The chunk is laid out in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // 4 count bytes plus two 4-byte offsets make 12 bytes.
        buffer.position(12);
        int left = buffer.getInt();
        int right = buffer.getInt();
        int top = buffer.getInt();
        int bottom = buffer.getInt();
        // The read order is left, right, top, bottom; Rect takes left, top, right, bottom.
        return new Rect(left, top, right, bottom);
    }

    /**
     * A horizontal line of 1 dp in the colour: plain, dashed or dotted. It fills the width of its
     * view.
     */
    public static Drawable getListSeparator(Context context, SettingsConstants.SeparatorType separatorType, int color) {
        int thickness = convertDpToPixel(BORDER_WIDTH_DP, context);
        GradientDrawable line = new GradientDrawable();
        line.setShape(GradientDrawable.LINE);
        if (separatorType == SettingsConstants.SeparatorType.DASHED) {
            // Dashes of 6 dp with 3 dp gaps.
            line.setStroke(thickness, color, convertDpToPixel(6, context), convertDpToPixel(3, context));
        } else if (separatorType == SettingsConstants.SeparatorType.POINT) {
            // A dash as long as the line is thick draws square dots of 1 dp, with 2 dp gaps.
            line.setStroke(thickness, color, thickness, convertDpToPixel(2, context));
        } else {
            line.setStroke(thickness, color);
        }
        // Width -1 gives no intrinsic width, so the line spans the view's bounds. The intrinsic
        // height is the stroke thickness.
        line.setSize(-1, thickness);
        return line;
    }

    public static Drawable createOvalBackground(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }

    /**
     * An oval of the background colour with a 1 dp border.
     */
    public static Drawable createOvalBackground(Context context, int backgroundColor, int borderColor) {
        // The cast holds because the one-argument overload always builds a GradientDrawable.
        GradientDrawable oval = (GradientDrawable) createOvalBackground(backgroundColor);
        oval.setStroke(convertDpToPixel(BORDER_WIDTH_DP, context), borderColor);
        return oval;
    }

    /**
     * A rectangle of the background colour with a 1 dp border, with rounded corners if asked.
     */
    public static Drawable createRoundedBackground(Context context, int backgroundColor, int borderColor, boolean rounded) {
        GradientDrawable rectangle = createRectangle(context, backgroundColor, rounded);
        rectangle.setStroke(convertDpToPixel(BORDER_WIDTH_DP, context), borderColor);
        return rectangle;
    }

    /**
     * A transparent rectangle with a 1 dp border of the colour.
     */
    public static Drawable generateBackgroundBorder(Context context, int color) {
        GradientDrawable border = createRectangle(context, Color.TRANSPARENT, false);
        border.setStroke(convertDpToPixel(BORDER_WIDTH_DP, context), color);
        return border;
    }

    /**
     * Button background of the colour, darker while pressed, with rounded corners if asked.
     */
    public static StateListDrawable createButtonBackgroundWithPressedState(Context context, int color, boolean rounded) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come first. StateListDrawable uses the first match, and the empty
        // state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, createRectangle(context, getDarkenColor(color), rounded));
        states.addState(new int[]{}, createRectangle(context, color, rounded));
        return states;
    }

    private static GradientDrawable createRectangle(Context context, int color, boolean rounded) {
        GradientDrawable rectangle = new GradientDrawable();
        rectangle.setShape(GradientDrawable.RECTANGLE);
        rectangle.setColor(color);
        if (rounded) {
            // 4 dp in pixels, e.g. 8 px at density 2.0.
            rectangle.setCornerRadius(convertDpToPixel(CORNER_RADIUS_DP, context));
        }
        return rectangle;
    }

    //endregion

    //region LISTS AND KEYBOARD

    /**
     * Sets a section list for drawing over the section background: transparent, no divider nor
     * selector (the cells draw their own), no overscroll glow nor fading edge, content scrolling
     * through the padding (under the navbar).
     */
    public static void reinitListView(AbsListView listView) {
        listView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent cache hint stops the list from filling its background with a solid colour
        // while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both calls are made: no divider drawable, and no space reserved for one.
        if (listView instanceof ListView) {
            ((ListView) listView).setDivider(null);
            ((ListView) listView).setDividerHeight(0);
        }
        prepareScrollingView(listView);
    }

    /**
     * Same setup for the staggered grids shown in a RecyclerView.
     */
    public static void reinitNewStaggeredGridView(RecyclerView recyclerView) {
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        prepareScrollingView(recyclerView);
    }

    /**
     * Shared by the ListView and RecyclerView setups, so a change here applies to both.
     */
    private static void prepareScrollingView(ViewGroup view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setVerticalFadingEdgeEnabled(false);
        view.setHorizontalFadingEdgeEnabled(false);
        // Without this, a list with top padding (see calculateListTopPadding) would be cut at the
        // padding edge instead of scrolling under the navbar.
        view.setClipToPadding(false);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the window token
        // hideSoftInputFromWindow needs.
        View tokenView = (focused != null) ? focused : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
    }

    //endregion
}
