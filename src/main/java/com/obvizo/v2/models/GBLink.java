/*
 * Models a shared link item. The base constructor parses the common fields, then this one adds
 * thumbnail, link target, description and content. On restore from a Parcel, the base constructor
 * calls the overriding getFromParcel. That method reads the base fields first, then the link
 * fields, in the order writeToParcel writes them.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Shared link of a Facebook wall.
 */
public class GBLink extends GBItem {

    private String thumbnail;
    private String link;
    private String description;
    private String content;

    public GBLink(JSONObject json) {
        super(json);
        thumbnail = retrieveStringValueFromJsonObject(json, "thumbnail", null);
        // super(json) has already set the url, so getUrl() is a valid fallback here when "link" is
        // missing or null.
        link = retrieveStringValueFromJsonObject(json, "link", getUrl());
        description = retrieveStringValueFromJsonObject(json, "description", "");
        content = retrieveStringValueFromJsonObject(json, "content", "");
    }

    /**
     * The body stays empty because super(in) calls the overriding getFromParcel. These fields have
     * no initializers, so nothing resets them after that call.
     */
    protected GBLink(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // Must follow the same order as writeToParcel below, or the fields would be read shifted.
        thumbnail = in.readString();
        link = in.readString();
        description = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnail);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<GBLink> CREATOR = new Parcelable.Creator<GBLink>() {
        @Override
        public GBLink createFromParcel(Parcel in) {
            return new GBLink(in);
        }

        @Override
        public GBLink[] newArray(int size) {
            return new GBLink[size];
        }
    };

    @Override
    public GBItemType getItemType() {
        return GBItemType.LINK;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Target of the shared link; the item url when the feed gives no separate link.
     */
    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}
