/*
 * Holds one image as an id and url pair, set once at construction and never changed. It is
 * Parcelable, so lists of it can be written into an Android Parcel alongside items such as
 * GBVideo, and it is also Serializable.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One image of an item ("images" array entry: id and url).
 */
public class GBItemPhoto implements Parcelable, Serializable {

    private String id;
    private String url;

    public GBItemPhoto(String id, String url) {
        this.id = id;
        this.url = url;
    }

    /**
     * Reads in the same order writeToParcel writes: id, then url.
     */
    protected GBItemPhoto(Parcel in) {
        id = in.readString();
        url = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.createTypedArrayList uses this creator to rebuild image lists.
     */
    public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
        @Override
        public GBItemPhoto createFromParcel(Parcel in) {
            return new GBItemPhoto(in);
        }

        @Override
        public GBItemPhoto[] newArray(int size) {
            return new GBItemPhoto[size];
        }
    };
}
