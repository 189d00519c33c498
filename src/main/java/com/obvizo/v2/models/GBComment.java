package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Comment of an item (comment feeds of articles, videos, photos, events and places).
 */
public class GBComment extends GBItem {

    /**
     * No initializer on purpose: a field initializer runs after super(in) returns, so it would
     * overwrite the value getFromParcel has just restored.
     */
    private String content;

    public GBComment(JSONObject json) {
        super(json);
        // A missing key, JSON null or the text "null" all give "".
        content = retrieveStringValueFromJsonObject(json, "content", "");
    }

    protected GBComment(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // Read right after the base fields, at the same position where writeToParcel writes it.
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<GBComment> CREATOR = new Parcelable.Creator<GBComment>() {
        @Override
        public GBComment createFromParcel(Parcel in) {
            return new GBComment(in);
        }

        @Override
        public GBComment[] newArray(int size) {
            return new GBComment[size];
        }
    };

    @Override
    public GBItemType getItemType() {
        return GBItemType.COMMENT;
    }

    public String getContent() {
        return content;
    }

    /**
     * Date as sent by the feed (ISO text), formatted by the comment cells.
     */
    public String getDate() {
        return date;
    }
}
