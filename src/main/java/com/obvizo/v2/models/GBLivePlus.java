/*
 * Models one now-playing song. The base constructor parses the shared fields, then this one adds
 * artist, song image and duration. Parcel restore goes through the base constructor, which calls
 * the overriding getFromParcel. That method reads these three fields after the base ones, matching
 * writeToParcel.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One song of a live radio's now-playing feed. The duration is in seconds.
 */
public class GBLivePlus extends GBItem {

    private String artist;
    private String songImage;
    private int duration;

    public GBLivePlus(JSONObject json) {
        super(json);
        // A missing artist becomes "" while a missing songImage stays null.
        artist = retrieveStringValueFromJsonObject(json, "artist", "");
        songImage = retrieveStringValueFromJsonObject(json, "songImage", null);
        // optInt yields 0 when the duration is missing or not numeric.
        duration = json.optInt("duration");
    }

    /**
     * The body stays empty: super(in) runs the overriding getFromParcel, and no field initializers
     * overwrite its values afterwards.
     */
    protected GBLivePlus(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        artist = in.readString();
        songImage = in.readString();
        // Order of reads is artist, songImage, duration, exactly as written below.
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(artist);
        dest.writeString(songImage);
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<GBLivePlus> CREATOR = new Parcelable.Creator<GBLivePlus>() {
        @Override
        public GBLivePlus createFromParcel(Parcel in) {
            return new GBLivePlus(in);
        }

        @Override
        public GBLivePlus[] newArray(int size) {
            return new GBLivePlus[size];
        }
    };

    @Override
    public GBItemType getItemType() {
        return GBItemType.LIVEPLUS;
    }

    public String getArtist() {
        return artist;
    }

    public String getSongImage() {
        return songImage;
    }

    public int getDuration() {
        return duration;
    }
}
