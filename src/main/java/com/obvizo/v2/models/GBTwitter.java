/*
 * Models a tweet item. The JSON constructor fills the author, timestamp, text and two thumbnail
 * URLs, and writeToParcel and getFromParcel carry the same fields through a Parcel, with CREATOR
 * rebuilding instances. getLargeThumbnail falls back to the small thumbnail when no large one was
 * supplied.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 *
 * GBItem Twitter covered type
 *
 *
 */
public class GBTwitter extends GBItem {

	private String authorAccount;
	private double since;
	private String content;
	private String thumbnail;
	private String largeThumbnail;

	public GBTwitter(JSONObject jsonItem) {

		super(jsonItem);

		authorAccount = jsonItem.optString("authorAccount", null);
		// optDouble gives NaN when "since" is absent or not numeric.
		since = jsonItem.optDouble("since");
		content = jsonItem.optString("content", null);
		thumbnail = jsonItem.optString("thumbnail", null);
		largeThumbnail = jsonItem.optString("thumbnailLarge", null);

	}

	private GBTwitter(Parcel in) {
		super(in);

	}

	@Override
	public void getFromParcel(Parcel in) {
		// Reads must mirror writeToParcel field for field, after the base fields, or every later
		// value is taken from the wrong position.
		super.getFromParcel(in);
		authorAccount = in.readString();
		since = in.readDouble();
		content = in.readString();
		thumbnail = in.readString();
		largeThumbnail = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(authorAccount);
		dest.writeDouble(since);
		dest.writeString(content);
		dest.writeString(thumbnail);
		dest.writeString(largeThumbnail);
	}

	//Getters and setters part
	public String getAuthorAccount(){
		return authorAccount;
	}

	public String getContent(){
		return content;
	}

	public String getThumbnail(){
		return thumbnail;
	}

	public String getLargeThumbnail() {
		// A null large thumbnail, for example from JSON without "thumbnailLarge", returns the
		// plain thumbnail, which may itself be null.
		if (largeThumbnail != null) {
			return largeThumbnail;
		} else {
			return thumbnail;
		}
	}
	
	public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() {
		public GBTwitter createFromParcel(Parcel in) {
			return new GBTwitter(in);
		}

		public GBTwitter[] newArray(int size) {
			return new GBTwitter[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.TWITTER;
	}

}
