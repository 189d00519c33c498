package com.obvizo.mygoodbarber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap cache on disk, one entry per key, stored as "<key>.0" next to a "journal" file in a
 * directory of the app's cache.
 */
public class DiskLruImageCache {

	/**
	 * Implemented by screens that own a cache other screens need to reach.
	 */
	public interface Cacheable {
		DiskLruImageCache getCache();
	}

	private static final String TAG = "DiskLruImageCache";
	/**
	 * DiskLruCache discards existing entries when this number differs from the one stored in the
	 * journal.
	 */
	private static final int APP_VERSION = 1;
	/**
	 * One value per entry, written and read at index 0.
	 */
	private static final int VALUE_COUNT = 1;
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	private final File mDirectory;
	private final long mMaxSize;
	private final Bitmap.CompressFormat mCompressFormat;
	private final int mCompressQuality;
	/**
	 * Null when opening failed; every method then does nothing or reports a miss.
	 */
	private DiskLruCache mDiskCache;

	public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
			Bitmap.CompressFormat compressFormat, int quality) {
		mDirectory = getDiskCacheDir(context, uniqueName);
		mMaxSize = diskCacheSize;
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
		open();
	}

	private void open() {
		try {
			mDiskCache = DiskLruCache.open(mDirectory, APP_VERSION, VALUE_COUNT, mMaxSize);
		} catch (IOException e) {
			GBLog.e(TAG, "cannot open the cache in " + mDirectory + ": " + e);
			mDiskCache = null;
		}
	}

	/**
	 * The directory holding the entries: a folder of the app's cache directory.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir().getPath() + File.separator + uniqueName);
	}

	/**
	 * synchronized with reads and clearCache, so a clear cannot run during a write.
	 */
	public synchronized void put(String key, Bitmap data) {
		if (mDiskCache == null || data == null) {
			return;
		}
		DiskLruCache.Editor editor = null;
		try {
			editor = mDiskCache.edit(key);
			if (editor == null) {
				// another edit of this key is in progress
				return;
			}
			// A failed compress is aborted, so no partial file is kept under the key.
			if (writeBitmapToFile(data, editor)) {
				editor.commit();
				// Writes the journal at once, so the entry outlives the process being killed.
				mDiskCache.flush();
				GBLog.d(TAG, "image put on disk cache " + key);
			} else {
				editor.abort();
				GBLog.d(TAG, "ERROR on: image put on disk cache " + key);
			}
		} catch (IOException e) {
			GBLog.d(TAG, "ERROR on: image put on disk cache " + key);
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
				// the entry stays absent
			}
		}
	}

	/**
	 * The stream is closed in every case, before put commits or aborts.
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
			return bitmap.compress(mCompressFormat, mCompressQuality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * The cached bitmap, or null on a miss or a read error.
	 */
	public synchronized Bitmap getBitmap(String key) {
		if (mDiskCache == null || key == null) {
			// A null key is a miss; other invalid keys throw IllegalArgumentException, caught
			// below.
			return null;
		}
		Bitmap bitmap = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			if (snapshot == null) {
				return null;
			}
			InputStream in = snapshot.getInputStream(0);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in, IO_BUFFER_SIZE));
			}
		} catch (IOException | IllegalArgumentException e) {
			GBLog.d(TAG, "cannot read " + key + ": " + e);
		} finally {
			if (snapshot != null) {
				// Closed in every case; the decoded bitmap no longer needs the stream.
				snapshot.close();
			}
		}
		return bitmap;
	}

	public synchronized boolean containsKey(String key) {
		if (mDiskCache == null || key == null) {
			return false;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			// Only the presence of the snapshot counts; the entry is not decoded.
			return snapshot != null;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
	}

	/**
	 * Deletes every entry, then opens an empty cache in the same directory.
	 */
	public synchronized void clearCache() throws IOException {
		GBLog.d(TAG, "disk cache CLEARED");
		if (mDiskCache != null) {
			// delete closes the cache and removes its files, so it must be opened again before
			// use.
			mDiskCache.delete();
		}
		// Runs even when the cache was null, so an earlier failed open is tried again.
		open();
	}
}
