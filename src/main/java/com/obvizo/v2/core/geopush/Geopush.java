/*
 * Holds one geopush entry read from the push API's JSON list, and carries it between Android
 * components as a Parcelable or through Java serialization. The JSON constructor gives every field
 * a fallback that hasArea rejects, so a caller can build from any entry and then keep only those
 * with a usable area. The Parcel constructor and writeToParcel must read and write the eight
 * fields in the same order and with the same types, or the fields after the first mismatch come
 * back wrong.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A message shown when the user enters a circular area: an entry of the geopush list
 * {"id", "message", "section_id", "item_id", "url", "lat", "lng", "radius" (meters)}.
 */
public class Geopush implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private int mId;
    private String mMessage;
    private String mSectionId;
    private String mItemId;
    private String mUrl;
    private double mLatitude;
    private double mLongitude;
    private float mRadius;

    public Geopush(JSONObject item) {
        // The fallbacks of -1, NaN, NaN and 0 each make hasArea false, so an entry missing its id,
        // a coordinate or its radius is never treated as an area.
        mId = item.optInt("id", -1);
        mMessage = item.optString("message", "");
        // These three go through the helper so that a missing key, a JSON null or the text "null"
        // all end as a Java null rather than a string.
        mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(item, "section_id", null);
        mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(item, "item_id", null);
        mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(item, "url", null);
        mLatitude = item.optDouble("lat", Double.NaN);
        mLongitude = item.optDouble("lng", Double.NaN);
        // The radius is narrowed to float, and a missing radius stays 0.
        mRadius = (float) item.optDouble("radius", 0);
    }

    protected Geopush(Parcel in) {
        mId = in.readInt();
        mMessage = in.readString();
        mSectionId = in.readString();
        mItemId = in.readString();
        mUrl = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mRadius = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mMessage);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);
        dest.writeString(mUrl);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeFloat(mRadius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Geopush> CREATOR = new Creator<Geopush>() {
        @Override
        public Geopush createFromParcel(Parcel in) {
            return new Geopush(in);
        }

        @Override
        public Geopush[] newArray(int size) {
            return new Geopush[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getUrl() {
        return mUrl;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * True when the entry has an id and a usable area.
     */
    public boolean hasArea() {
        // For example {"id":3,"lat":48.85,"lng":2.35,"radius":150} passes, while a latitude of 91,
        // a radius of 0 or a missing "lng" (NaN) each fail.
        return mId >= 0 && !Double.isNaN(mLatitude) && !Double.isNaN(mLongitude)
                && Math.abs(mLatitude) <= 90 && Math.abs(mLongitude) <= 180 && mRadius > 0;
    }
}
