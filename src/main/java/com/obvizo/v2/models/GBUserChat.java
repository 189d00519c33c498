/*
 * Lightweight chat contact parsed from a user JSON object. The id, name, photo URL and display
 * name default to "" when missing, and allows_message comes from the attribs "allow_contact"
 * value. Instances travel through a Parcel in a fixed five-field order and sort by name.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class GBUserChat implements Parcelable, Serializable, Comparable<GBUserChat> {
	
	private String displayName = "";
	private String name = "";
	private String userId = "";
	private String urlPhoto = "";
	private boolean allows_message;
	
	
	public GBUserChat(){
		
	}
	
	public GBUserChat(JSONObject json){
		Log.d("CHAT", "JSON USER : " + json.toString());
		userId = json.optString("userId");
		name = json.optString("name");
		urlPhoto = json.optString("urlPhoto");
		displayName = json.optString("displayName");
		
		JSONObject attributes = json.optJSONObject("attribs");

		if (attributes != null) {
			// Without attribs the flag stays false. With attribs it is true unless "allow_contact"
			// is present and not exactly "1".
			allows_message = attributes.optString("allow_contact", "1").equals("1");
		}
		Log.d("CHAT", "user: " + this.name.toString());
	}
	
	private GBUserChat(Parcel in) {
		this.displayName = in.readString();
		this.name = in.readString();
		this.userId = in.readString();
		this.urlPhoto = in.readString();
		// Reads in the same order writeToParcel writes, and any nonzero byte counts as true.
		this.allows_message = in.readByte() != 0;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getUserId() {
		return userId;
	}
	
	public String getUrlPhoto() {
		return urlPhoto;
	}
	
	public boolean isAllows_message() {
		return allows_message;
	}

	@Override
	public int compareTo(GBUserChat another) {
		// Uses case-sensitive String order, so "Bob" sorts before "alice". The JSON constructor
		// never leaves name null, because optString returns "" when the key is absent.
		return this.name.compareTo(another.name);
	}
	
	public static final Parcelable.Creator<GBUserChat> CREATOR = new Parcelable.Creator<GBUserChat>() {
		public GBUserChat createFromParcel(Parcel in) {
			return new GBUserChat(in);
		}

		public GBUserChat[] newArray(int size) {
			return new GBUserChat[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(displayName);
		out.writeString(name);
		out.writeString(userId);
		out.writeString(urlPhoto);
		out.writeByte((byte) (allows_message ? 1 : 0));
	}
}
