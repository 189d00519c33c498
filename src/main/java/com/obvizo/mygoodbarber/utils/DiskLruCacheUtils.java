package com.obvizo.mygoodbarber.utils;

import java.io.File;

public final class DiskLruCacheUtils {

	private DiskLruCacheUtils() {
	}

	/**
	 * The files of the directory, or null when it does not exist or cannot be listed.
	 */
	public static File[] getFilesFromDir(File dir) {
		if (dir == null) {
			return null;
		}
		return dir.listFiles();
	}

	/**
	 * A key that the disk cache accepts ([a-z0-9_-]): the SHA-1 of the URL.
	 */
	public static String asCacheKey(String url) {
		// String.valueOf turns a null URL into "null", so a null URL still gets a key instead of
		// throwing.
		return HashUtils.toSHA1(String.valueOf(url).getBytes());
	}
}
