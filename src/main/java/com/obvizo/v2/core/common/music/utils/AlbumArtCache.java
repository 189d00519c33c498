/*
 * Keeps downloaded album art in one process-wide LruCache keyed by url, each entry holding two
 * bitmaps decoded from the same bytes: a large one bounded by 800x480 and an icon bounded by
 * 128x128. fetch answers from the cache when it can, otherwise downloads on an AsyncTask, decodes
 * both sizes with decodeScaled, stores the pair and hands it to the listener in onPostExecute.
 * getBigImage only reads the cache. The cache budget is counted in bytes of both bitmaps together.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

/**
 * Memory cache of the album art shown by the music notification. Each url keeps a big image
 * (for the notification) and an icon.
 */
public final class AlbumArtCache {
    private static final String TAG = "AlbumArtCache";

    private static final int MAX_ALBUM_ART_CACHE_SIZE = 12 * 1024 * 1024;
    private static final int MAX_ART_WIDTH = 800;
    private static final int MAX_ART_HEIGHT = 480;
    private static final int MAX_ART_WIDTH_ICON = 128;
    private static final int MAX_ART_HEIGHT_ICON = 128;

    private static final int BIG_BITMAP_INDEX = 0;
    private static final int ICON_BITMAP_INDEX = 1;

    private static AlbumArtCache sInstance;

    private final LruCache<String, Bitmap[]> mCache;

    /**
     * Synchronized lazy creation, so concurrent first calls still share a single cache.
     */
    public static synchronized AlbumArtCache getInstance() {
        if (sInstance == null) {
            sInstance = new AlbumArtCache();
        }
        return sInstance;
    }

    private AlbumArtCache() {
        // The budget is the smaller of 12 MiB and a quarter of the heap; with a 32 MiB heap it is
        // 8 MiB. The long quarter is capped at Integer.MAX_VALUE first so the cast to int cannot
        // wrap.
        int maxSize = Math.min(MAX_ALBUM_ART_CACHE_SIZE,
                (int) (Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 4)));
        mCache = new LruCache<String, Bitmap[]>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap[] value) {
                // Sizes are byte counts, so the cache limit is in bytes. Both bitmaps must be
                // present, which fetch ensures by storing only complete pairs.
                return value[BIG_BITMAP_INDEX].getByteCount() + value[ICON_BITMAP_INDEX].getByteCount();
            }
        };
    }

    /**
     * The big image of the url if it was already fetched, else null.
     */
    public Bitmap getBigImage(String artUrl) {
        if (artUrl == null) {
            return null;
        }
        Bitmap[] result = mCache.get(artUrl);
        return result == null ? null : result[BIG_BITMAP_INDEX];
    }

    /**
     * Downloads the image of the url in the background and gives it to the listener on the main
     * thread; an image already in the cache is given at once. Nothing is called back when the
     * download fails.
     */
    public void fetch(final String artUrl, final FetchListener listener) {
        if (artUrl == null || listener == null) {
            return;
        }
        // A hit calls the listener right away on the caller's thread, before fetch returns; a miss
        // calls it later from onPostExecute.
        Bitmap[] cached = mCache.get(artUrl);
        if (cached != null) {
            listener.onFetched(artUrl, cached[BIG_BITMAP_INDEX], cached[ICON_BITMAP_INDEX]);
            return;
        }

        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... params) {
                try {
                    HttpResult result = GBNetworkManager.instance().get(artUrl, null);
                    // A non-2xx answer or a missing body returns null, so onPostExecute calls no
                    // one.
                    if (!result.is2XX() || result.getDownloadStream() == null) {
                        GBLog.w(TAG, "album art not downloaded, HTTP code " + result.getHTTPCode());
                        return null;
                    }
                    byte[] data;
                    InputStream stream = result.getDownloadStream();
                    try {
                        // The whole body is read into memory because each of the two sizes decodes
                        // the same bytes twice.
                        data = IOUtils.toByteArray(stream);
                    } finally {
                        stream.close();
                    }
                    Bitmap bitmap = decodeScaled(data, MAX_ART_WIDTH, MAX_ART_HEIGHT);
                    Bitmap icon = decodeScaled(data, MAX_ART_WIDTH_ICON, MAX_ART_HEIGHT_ICON);
                    // Both sizes must decode; storing a pair with a null would break sizeOf.
                    if (bitmap == null || icon == null) {
                        return null;
                    }
                    Bitmap[] bitmaps = new Bitmap[]{bitmap, icon};
                    mCache.put(artUrl, bitmaps);
                    return bitmaps;
                } catch (Exception e) {
                    GBLog.e(TAG, "error while fetching album art " + artUrl, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                if (bitmaps != null) {
                    listener.onFetched(artUrl, bitmaps[BIG_BITMAP_INDEX], bitmaps[ICON_BITMAP_INDEX]);
                }
            }
        }.execute();
    }

    /**
     * Decodes the image so that it fits in maxWidth x maxHeight, keeping its aspect ratio.
     */
    private static Bitmap decodeScaled(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the dimensions without allocating pixels; a width or height
        // of zero or less means the bytes are not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while halving again still leaves both sides at or above the
        // bounds. Example: 3000x2000 for 800x480 goes to 2, since 3000/4 = 750 is under 800, so it
        // decodes at 1500x1000.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        // Fresh options so the real decode is no longer bounds-only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded == null) {
            return null;
        }
        // Continuing the example: min(800/1500, 480/1000) = 0.48, so 1500x1000 becomes 720x480.
        double scale = Math.min((double) maxWidth / decoded.getWidth(), (double) maxHeight / decoded.getHeight());
        // An image that already fits, including one smaller than the bounds, is returned as
        // decoded and never enlarged.
        if (scale >= 1) {
            return decoded;
        }
        // The floor of 1 keeps a very thin image from scaling to a zero side, which
        // createScaledBitmap rejects.
        int width = Math.max(1, (int) (decoded.getWidth() * scale));
        int height = Math.max(1, (int) (decoded.getHeight() * scale));
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }

    public interface FetchListener {
        void onFetched(String artUrl, Bitmap bigImage, Bitmap iconImage);
    }
}
