package com.obvizo.mygoodbarber.datamodels;

import android.graphics.Bitmap;

/**
 * A downloaded image with its list position and its cache key. The bitmap is null when the
 * download failed.
 */
public class ImageForCache {

	/**
	 * All fields are final and set only by the constructor; the bitmap may still be null.
	 */
	private final int position;
	private final String id;
	private final Bitmap bitmap;

	public ImageForCache(int position, String id, Bitmap bitmap) {
		this.position = position;
		this.id = id;
		this.bitmap = bitmap;
	}

	public int getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
