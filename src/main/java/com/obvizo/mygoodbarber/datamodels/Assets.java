/*
 * Holds two string arrays, image and script URLs for a chart page, with accessors and a toString
 * that prints the contents of both arrays.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.Arrays;

/**
 * URLs of the images and scripts a chart page needs.
 */
public class Assets {

	private String[] images;
	private String[] js;

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String[] getJs() {
		return js;
	}

	public void setJs(String[] js) {
		this.js = js;
	}

	@Override
	public String toString() {
		return "Assets [images=" + Arrays.toString(images) + ", js=" + Arrays.toString(js) + "]";
	}
}
