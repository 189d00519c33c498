/*
 * Bundles a map Marker with the place id, list position, pin icon URL and color, and the GBItem it
 * stands for. The constructor sets every value once, there are no setters, and each getter returns
 * its stored value.
 */
package com.obvizo.v2.core.maps.utils;

import com.obvizo.v2.models.GBItem;
import com.google.android.gms.maps.model.Marker;

public class GBMapMarkerKeeper {


    private String mPlaceId;
    private int mPlacePositionInList;
    private String mPinIconUrl;
    private int mPinIconColor;
    private Marker mMarker;
    private GBItem mItem;

    public GBMapMarkerKeeper(Marker marker, String placeId, int placePositionInList, String pinIconUrl, int pinIconColor, GBItem item) {
        super();
        mPlaceId = placeId;
        mPlacePositionInList = placePositionInList;
        mPinIconUrl = pinIconUrl;
        mPinIconColor = pinIconColor;
        mMarker = marker;
        mItem = item;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * Returns the position given to the constructor as placePositionInList.
     */
    public int getItemPositionInList() {
        return mPlacePositionInList;
    }

    public int getPinIconColor() {
        return mPinIconColor;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public GBItem getItem() {
        return mItem;
    }
}
