/*
 * Keeps decoded bitmaps in an in-memory LRU cache whose budget is counted in kilobytes. Entries
 * are keyed by a name combined with the requested width and height. ImageCacheParams supplies the
 * budget, and the constructor builds the LruCache once. Add and get both derive the key through
 * formatName, so the same name at another size is a separate entry. Every hundredth put or hit
 * logs the statistics from getInfos.
 */
package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.Locale;

public class BitmapCache {

	private static final String TAG = BitmapCache.class.getSimpleName();
	private LruCache<String, Bitmap> mMemoryCache = null;
	
	public static class ImageCacheParams {
		  
        /**
         * This is in kilobytes, since sizeOf reports each bitmap in KB, so 5*1024 is a 5120 KB
         * budget.
         */
        public int memCacheSize = 5*1024; // 5 mb by default
		 

        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.02f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.02 and 0.8 (inclusive)");
            }
            // Converts a share of the VM's maximum heap into KB. For example, 0.1 of a
            // 67108864-byte heap gives 6710886.4 / 1024 = 6553.6, which rounds to 6554 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
        
        
    }
	
	public BitmapCache(ImageCacheParams cacheParams) {
        init(cacheParams);
    }

	
	private void init(ImageCacheParams cacheParams) {
        GBLog.i(TAG, "Memory cache created (size = " + cacheParams.memCacheSize + ")");
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                int bitmapSize = getBitmapSize(bitmap) / 1024;
                // Floors the weight at 1 so bitmaps under 1 KB still count against the budget; a
                // 100x100 ARGB_8888 bitmap is 40000 bytes and weighs 39.
                return bitmapSize == 0 ? 1 : bitmapSize;
            }
        };
	}

    private String formatName(String name, int width, int height){
        // For example, "logo" with 100 and 50 becomes "logo10050".
        return name + width + height;
    }

	public void addBitmapToCache(String name, Bitmap bitmap, int width, int height) {
		if (name == null || bitmap == null) return;
		name = formatName(name, width, height);
        // An entry already stored under the key is kept rather than replaced, and this lookup also
        // counts toward the hit and miss totals.
        if (mMemoryCache != null && mMemoryCache.get(name) == null) {
            mMemoryCache.put(name, bitmap);
            if (mMemoryCache.putCount() % 100 == 0)
                GBLog.i(TAG, getInfos());
        }
	}
	
	public Bitmap getBitmapFromMemCache(String name, int width, int height) {
		    Bitmap result = null;
	    	if (mMemoryCache != null) {
                name = formatName(name, width, height);
	    		result = mMemoryCache.get(name);
                if (result != null && mMemoryCache.hitCount() % 100 == 0)
                    GBLog.i(TAG, getInfos());
	    	}
	    	return result;
	}

	public void clearCache() {

		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
            GBLog.i(TAG, "Memory cache cleared");
		}

	}
	
	public static int getBitmapSize(Bitmap bitmap) {
	    return bitmap.getByteCount();
	}


    public String getInfos() {
        int sizeAvailable = mMemoryCache.size();
        int maxSize = mMemoryCache.maxSize();
        int cacheHits = mMemoryCache.hitCount();
        int cacheCalls = mMemoryCache.hitCount() + mMemoryCache.missCount();
        // Used size is shown against the maximum, both in KB, followed by the hits as a percentage
        // of all lookups.
        int ratio = cacheHits * 100 / cacheCalls;
        int putCalls = mMemoryCache.putCount();
        return String.format(Locale.getDefault(), "Mem cache status : %d/%d KB available, " +
                " %d/%d cache calls (%d %%). %d puts calls\n",
                sizeAvailable, maxSize, cacheHits, cacheCalls, ratio, putCalls);
    }

	
}
