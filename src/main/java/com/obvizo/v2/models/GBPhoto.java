/*
 * Models a photo item built from server JSON or from a Parcel, with text, comment settings, tags,
 * coordinates and a set of image variants in different sizes. The variants are kept in one list
 * whose positions follow PHOTO_IMAGES_TYPES, so the PhotoSizes ordinals index straight into it.
 * The image getters choose a variant by the screen density from the app resources. getFromParcel
 * and writeToParcel must handle the same fields in the same order, after the parent data.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPhoto extends GBItem {

	private String content;
	private List<GBPhotoImage> images;
	private int nbLikes;
	private int nbComments;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private List<String> tags;
	private String longitude;
	private String latitude;
	private String urlPhoto;

	/**
	 * The order must stay in step with PhotoSizes, because each enum ordinal is used as an index
	 * into images.
	 */
	public static final String[] PHOTO_IMAGES_TYPES = {"large", "largesquare",
			"medium", "small", "square", "veryLarge", "original"};

	public enum PhotoSizes {LARGE, LARGESQUARE, MEDIUM, SMALL, SQUARE, VERYLARGE, ORIGINAL}

	/**
	 * One image variant. Height and width stay as the JSON text, and the parcel holds url, height
	 * and width in that order.
	 */
	public static class GBPhotoImage implements Parcelable, Serializable {

		public GBPhotoImage(Parcel source) {
			getFromParcel(source);
		}

		public void getFromParcel(Parcel in) {
			url = in.readString();
			height = in.readString();
			width = in.readString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(url);
			parcel.writeString(height);
			parcel.writeString(width);
		}

		private String url;
		private String height;
		private String width;

		public static final Creator<GBPhotoImage> CREATOR = new Creator<GBPhotoImage>() {
			@Override
			public GBPhotoImage createFromParcel(Parcel source) {
				return new GBPhotoImage(source);
			}

			@Override
			public GBPhotoImage[] newArray(int size) {
				return new GBPhotoImage[size];
			}
		};

		public GBPhotoImage(String url, String height, String width) {
			this.url = url;
			this.height = height;
			this.width = width;
		}

		public String getUrl() {

			return url;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {

			return "URL " + url + " SIZE : " + width + "/" + height;
		}
	}

	public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {

		@Override
		public GBPhoto createFromParcel(Parcel source) {
			return new GBPhoto(source);
		}

		@Override
		public GBPhoto[] newArray(int size) {
			return new GBPhoto[size];
		}
	};

	public GBPhoto(JSONObject json) {
		super(json);

		content = json.optString("content", "");
		// A JSON null comes back from optString as the text "null" and is mapped to "". This keeps
		// content non-null, which writeToParcel needs for getBytes.
		content = "null".equals(content) ? "" : content;

		nbLikes = json.optInt("likes");
		nbComments = json.optInt("nbcomments");
		commentsEnabled = json.optBoolean("commentsEnabled");
		commentsUrl = json.optString("commentsUrl", null);
		commentsPostUrl = json.optString("commentsPostUrl", null);
		longitude = json.optString("longitude", null);
		latitude = json.optString("latitude", null);
		urlPhoto = json.optString("urlPhoto", null);

		JSONArray jsonArray = json.optJSONArray("tags");
		if (jsonArray != null) {
			tags = new ArrayList<String>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				tags.add(jsonArray.optString(i, null));
			}
		}

		// The list is filled only when an "images" object exists. Otherwise it stays empty, and
		// the size getters below throw IndexOutOfBoundsException.
		images = new ArrayList<GBPhoto.GBPhotoImage>();

		JSONObject jsonImages = json.optJSONObject("images");
		if (jsonImages != null) {
			for (String photoType : PHOTO_IMAGES_TYPES) {
				addPhotoImage(jsonImages, photoType);
			}
		}
	}

	/**
	 * Adds exactly one entry per call, null when that size is missing. This keeps seven slots in
	 * PHOTO_IMAGES_TYPES order.
	 */
	private void addPhotoImage(JSONObject jsonImages, String photoType) {
		JSONObject jsonOb = jsonImages.optJSONObject(photoType);
		if (jsonOb != null) {

			String url = jsonOb.optString("url", null);
			String height = jsonOb.optString("height", null);
			String width = jsonOb.optString("width", null);

			images.add(new GBPhotoImage(url, height, width));
		} else
			images.add(null);
	}

	protected GBPhoto(Parcel in) {
		super(in);
	}

	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		nbComments = in.readInt();
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();

		// Content is a length-prefixed byte array, and readByteArray checks the stored length
		// against this buffer. An empty string round-trips as a zero-length array.
		int contentLength = in.readInt();

		byte[] contentStrBytes = new byte[contentLength];

		in.readByteArray(contentStrBytes);

		content = new String(contentStrBytes);
		// Null slots written by writeTypedList come back as null entries, so each size keeps its
		// index.
		images = in.createTypedArrayList(GBPhotoImage.CREATOR);
		if (images == null) {
			images = new ArrayList<GBPhotoImage>();
		}
		urlPhoto = in.readString();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(nbComments);
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);

		// content must be non-null here; the JSON constructor guarantees this by mapping missing
		// or null content to "".
		byte[] contentBytes = content.getBytes();

		dest.writeInt(contentBytes.length);

		dest.writeByteArray(contentBytes);

		dest.writeTypedList(images);

		dest.writeString(urlPhoto);

	}

	public String getContent() {
		return content;
	}

	public List<GBPhotoImage> getImages() {
		return images;
	}

	public int getNbComments() {
		return nbComments;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	/**
	 * Low and medium densities get the SQUARE variant, and every other density gets LARGESQUARE.
	 * The result is null when that size was absent from the JSON.
	 */
	public GBPhotoImage getPhotoImageSquare() {
		// Smaller image on low and medium density screens
		int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;

		if (dpi == DisplayMetrics.DENSITY_LOW
				|| dpi == DisplayMetrics.DENSITY_MEDIUM) {
			return images.get(PhotoSizes.SQUARE.ordinal());
		}
		return images.get(PhotoSizes.LARGESQUARE.ordinal());
	}

	/**
	 * Low density gets SMALL, medium gets MEDIUM, and any other density gets LARGE.
	 */
	public GBPhotoImage getPhotoImage() {
		// Image size chosen by screen density
		int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
			case DisplayMetrics.DENSITY_LOW:
				return images.get(PhotoSizes.SMALL.ordinal());
			case DisplayMetrics.DENSITY_MEDIUM:
				return images.get(PhotoSizes.MEDIUM.ordinal());
		}
		return images.get(PhotoSizes.LARGE.ordinal());
	}

	/**
	 * Low density gets SMALL, and every other density gets MEDIUM.
	 */
	public GBPhotoImage getPhotoImagePinterest() {
		// Image size chosen by screen density
		int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;

		switch (dpi) {
			case DisplayMetrics.DENSITY_LOW:
				return images.get(PhotoSizes.SMALL.ordinal());
			default:
				return images.get(PhotoSizes.MEDIUM.ordinal());
		}
	}

	/**
	 * Low density gets LARGE, medium gets VERYLARGE, and any other density gets the ORIGINAL size.
	 */
	public GBPhotoImage getOriginalImage() {
		// Image size chosen by screen density
		int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
			case DisplayMetrics.DENSITY_LOW:
				return images.get(PhotoSizes.LARGE.ordinal());
			case DisplayMetrics.DENSITY_MEDIUM:
				return images.get(PhotoSizes.VERYLARGE.ordinal());
		}
		return images.get(PhotoSizes.ORIGINAL.ordinal());
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.PHOTO;

	}

	@Override
	public int describeContents() {
		return 0;
	}

}
