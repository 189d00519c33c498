package com.obvizo.mygoodbarber.utils;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files that the statistics charts load from a web view: each URL is stored under a name made of
 * the URL with every run of non-word characters turned into "_", which is the name the chart
 * pages use ("./<name>") with this directory as base URL.
 */
public class WebCacheManager {

	private static final String TAG = "WebCacheManager";
	private static final String DIR_NAME = "mygb_web_cache";

	private static WebCacheManager instance;

	private final File mCacheDir;

	private WebCacheManager(Context context) {
		mCacheDir = new File(context.getCacheDir(), DIR_NAME);
		if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
			GBLog.e(TAG, "cannot create " + mCacheDir);
		}
	}

	public static synchronized WebCacheManager getInstance(Context context) {
		if (instance == null) {
			// The application context is used instead of the caller's, so the singleton does not
			// hold an activity.
			instance = new WebCacheManager(context.getApplicationContext());
		}
		return instance;
	}

	private static String fileName(String url) {
		// Distinct URLs can give one name: "a/b" and "a-b" both give "a_b", and the later store
		// replaces the earlier file.
		return url.replaceAll("\\W+", "_");
	}

	public synchronized void storeToCache(String url, byte[] data) {
		File file = new File(mCacheDir, fileName(url));
		FileOutputStream out = null;
		try {
			// Creates the file or truncates an existing one of that name.
			out = new FileOutputStream(file);
			out.write(data);
			GBLog.d(TAG, "stored " + file.getName() + " (" + data.length + " bytes)");
		} catch (IOException e) {
			GBLog.e(TAG, "cannot store " + url + ": " + e);
			// Removes the partial file, so exists does not report a broken entry.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
					// the data is already written or the file removed
				}
			}
		}
	}

	public boolean exists(String url) {
		return new File(mCacheDir, fileName(url)).exists();
	}

	/**
	 * Logs the name and size of each cached file.
	 */
	public void listCacheFiles() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			GBLog.d(TAG, "no cache files");
			return;
		}
		for (File file : files) {
			GBLog.d(TAG, file.getName() + " " + file.length());
		}
	}

	/**
	 * Absolute path of the cache directory, ending with "/" so that "./<name>" resolves inside it.
	 */
	public String getCacheDir() {
		return mCacheDir.getAbsolutePath() + File.separator;
	}
}
