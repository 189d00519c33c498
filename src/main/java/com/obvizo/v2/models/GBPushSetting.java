/*
 * Holds one push subscription choice, a section and sub-section with an enabled flag, and passes
 * it between Android components as a Parcelable. Booleans travel as single bytes, 1 for true, so
 * the Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GBPushSetting implements Parcelable, Serializable {

    private String mId;
    /**
     * Starts true and is changed only by the Parcel constructor. The public constructor leaves it
     * true and leaves mId null.
     */
    private boolean mIsActive = true;
    private String mSectionId;
    private String mSubSectionId;
    private boolean mIsEnabled = true;

    protected GBPushSetting(Parcel in) {
        mId = in.readString();
        mIsActive = in.readByte() == 1;
        mSectionId = in.readString();
        mSubSectionId = in.readString();
        mIsEnabled = in.readByte() == 1;
    }

    public GBPushSetting(String sectionId, String subSectionId, boolean isEnabled) {
        this.mIsEnabled = isEnabled;
        this.mSectionId = sectionId;
        mSubSectionId = subSectionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mSectionId);
        dest.writeString(mSubSectionId);
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
    }

    public String getId() {
        return mId;
    }

    public String getSubSectionId() {
        return mSubSectionId;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBPushSetting> CREATOR = new Creator<GBPushSetting>() {
        @Override
        public GBPushSetting createFromParcel(Parcel in) {
            return new GBPushSetting(in);
        }

        @Override
        public GBPushSetting[] newArray(int size) {
            return new GBPushSetting[size];
        }
    };
}
