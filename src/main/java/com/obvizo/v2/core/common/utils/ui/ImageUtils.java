/*
 * Resolves a picture Uri to a file path, hands that path to the media scanner, and rounds bitmap
 * corners. getPath tries the file scheme, then document providers (from KitKat on) or the content
 * provider's data column, and as a last resort copies the content into the cache directory.
 * Failures of the queries and of the copy are logged and become null rather than exceptions.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.obvizo.v2.core.common.utils.GBLog;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files: paths behind content Uris, media scanning, rounded corners.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Makes the picture visible in the device gallery.
     */
    public static void addMediaToGallery(Context context, Uri uri) {
        // A null path, for a Uri that is neither file nor content or whose content could not be
        // read, is only logged.
        String path = getPath(context, uri);
        if (path != null) {
            // Null MIME types let the scanner infer the type from the file extension; a null
            // callback means completion is not reported.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            GBLog.w(TAG, "No file to add to the gallery for " + uri);
        }
    }

    /**
     * Path of the file behind a file or content Uri (media, downloads and external storage
     * documents included). Content that has no file of its own is copied to the cache directory.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        String path = null;
        // Document Uris exist only from KitKat on; older or non-document content Uris are queried
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }

        // A null from either lookup on a content Uri falls back to copying its bytes, so content
        // with no file path still yields one; other schemes end with null.
        if (path == null && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        // Document ids look like "type:rest"; "primary:DCIM/a.jpg" splits into primary and
        // DCIM/a.jpg.
        String[] split = documentId.split(":");

        if ("com.android.externalstorage.documents".equals(authority)) {
            // Only the primary volume is mapped, to the external storage directory plus
            // "/DCIM/a.jpg"; other volumes return null here and are then copied by getPath.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            try {
                // A numeric id names a row of the public downloads table; a non-numeric id throws
                // NumberFormatException and goes to the catch.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                // "raw:/path" ids carry the path itself
                return documentId.startsWith("raw:") ? documentId.substring(4) : null;
            }
        } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
            Uri contentUri;
            // "image:42" queries the images table for _id 42; any type other than video or audio
            // also uses the images table.
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return null;
    }

    /**
     * The "_data" column (file path) of the content, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Any exception, such as a provider without a _data column, is logged and gives null; the
        // cursor is closed in every case.
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            GBLog.w(TAG, "No file path for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The timestamp gives each copy a new name; the file is created only once the output
        // stream opens.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; no file is written then.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            IOUtils.copy(in, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to read " + uri, e);
            return null;
        } finally {
            // Both streams are closed on every path, early returns included; close ignores null.
            close(in);
            close(out);
        }
    }

    /**
     * A failing close is logged and swallowed so it cannot replace the result or an earlier
     * exception.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                GBLog.w(TAG, "Close failed");
            }
        }
    }

    /**
     * Copy of the bitmap with its corners rounded to the radius (pixels).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
        // where the mask is opaque, so the corners stay transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
