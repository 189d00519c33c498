/*
 * Jackson builds a User through the no-argument constructor and the setters. The Parcel
 * constructor and writeToParcel move the five plain fields through a Parcel in one fixed order,
 * and CREATOR ties them together for Android. The bitmap is set on the device through setBitmap
 * and is lost whenever a User is unparcelled.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One user of an app, as listed by the users API. The avatar bitmap is loaded on the device and is
 * neither read from JSON nor parcelled.
 */
public class User implements Parcelable {

	private String name;
	private String photo;
	private String location;
	private int followers;
	private int friends;

	@JsonIgnore
	private Bitmap bitmap;

	public User() {
	}

	/**
	 * Reads in the exact order writeToParcel writes: name, photo, location, followers, friends.
	 * Reordering either side would shift every later value. bitmap is not read, so it is null
	 * after unparcelling.
	 */
	public User(Parcel parcel) {
		name = parcel.readString();
		photo = parcel.readString();
		location = parcel.readString();
		followers = parcel.readInt();
		friends = parcel.readInt();
	}

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(photo);
		parcel.writeString(location);
		parcel.writeInt(followers);
		parcel.writeInt(friends);
	}

	/**
	 * Parcelable needs this static CREATOR: Android uses it to rebuild Users from a Parcel and to
	 * allocate typed arrays.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel parcel) {
			return new User(parcel);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Null when the user shares no location.
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public int getFriends() {
		return friends;
	}

	public void setFriends(int friends) {
		this.friends = friends;
	}

	@JsonIgnore
	public Bitmap getBitmap() {
		return bitmap;
	}

	@JsonIgnore
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		// The bitmap is left out of the text.
		return "User [name=" + name + ", photo=" + photo + ", location=" + location
				+ ", followers=" + followers + ", friends=" + friends + "]";
	}
}
