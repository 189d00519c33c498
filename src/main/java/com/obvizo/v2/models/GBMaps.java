/*
 * Holds one map place (address, contact details, coordinates, pin style, distance, comment
 * settings and photos), built either from a server JSON object or from a Parcel, and turns it back
 * into a Parcel or into display text. The JSON constructor fills each field with a default for a
 * missing key. getFromParcel and writeToParcel must handle the same fields in the same order,
 * after the parent's own data. The display helpers format the distance by the unit preference and
 * fill bracketed tags such as [ADDRESS] in a template, then pass it to the parent's tag
 * replacement.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {
    private static final String TAG = GBMaps.class.getSimpleName();
    private String address; // JSON: "address": "",
    private String phoneNumber;
    private String email; // JSON: "email": "",
    private String website; // JSON: "website": "",
    private float longitude; // JSON: "longitude": 14.54321,
    private float latitude; // JSON: "latitude": 44.54321,
    private String content; // JSON: "content": "Paris",
    private String thumbnail; // JSON: "thumbnail": "url",
    private String smallThumbnail;
    private String largeThumbnail;
    private String pinIconUrl;
    /**
     * ARGB color int. It is 0, a fully transparent value, when the JSON gave "transparent", an
     * empty string or no value.
     */
    private int pinIconColor;
    private String leadin; // JSON: "leadin": "",
    private String summary; // JSON: "summary": "",
    /**
     * Kilometres, as getDistanceString reads it. -1 marks an unknown distance, and any value of 0
     * or less formats as an empty string.
     */
    private float distance; // JSON: "distance" : 12.00
    private String categoryLabel;
    private int nbComments;
    private List<GBItemPhoto> images;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private boolean isHeadline; //JSON: "isHeadline": false,
    private String contentTemplate;
    private String disqusUrl; // JSON: "disqusUrl": <url>,
    private String disqusIdentifier; // JSON: "disqusIdentifier": <disqus identifier>,
    /**
     * The "filtering" JSON object kept as text and re-parsed by getFiltering. It is empty when the
     * key is absent or is not an object.
     */
    private String filtering;

    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {
        @Override
        public GBMaps createFromParcel(Parcel in) {
            return new GBMaps(in);
        }

        @Override
        public GBMaps[] newArray(int size) {
            return new GBMaps[size];
        }
    };

    /**
     * The super constructor fills every field. So distance is not set here, because the parcel has
     * already restored it.
     */
    private GBMaps(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        // The parent data comes first, then every field in exactly the order writeToParcel writes
        // them. A change on one side must be mirrored on the other, or later reads pick up the
        // wrong values.
        super.getFromParcel(in);
        address = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        website = in.readString();
        longitude = in.readFloat();
        latitude = in.readFloat();
        categoryLabel = in.readString();
        // Content travels as a byte length followed by a byte array, and a length of 0 stands for
        // null. An empty string also writes 0, so it comes back as null rather than "".
        int contentLength = in.readInt();
        if(contentLength == 0)
        {
            content = null;
        }
        else {
            byte [] contentStrBytes = new byte[contentLength];

            // readByteArray checks the array length stored in the parcel against this buffer's
            // size, so the length prefix and the written array must agree.
            in.readByteArray(contentStrBytes);

            // This decodes with the platform default charset, the same one getBytes uses in
            // writeToParcel.
            content = new String(contentStrBytes);
        }
        thumbnail = in.readString();
        smallThumbnail = in.readString();
        largeThumbnail = in.readString();
        pinIconUrl = in.readString();
        pinIconColor = in.readInt();
        leadin = in.readString();
        summary = in.readString();
        distance = in.readFloat();
        // Booleans are stored as one byte, 1 for true and 0 for false.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        isHeadline = in.readByte() == 1;
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        filtering = in.readString();
        // createTypedArrayList gives null when a null list was written, so it is swapped for an
        // empty list that callers can iterate.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if(images == null) images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeFloat(longitude);
        dest.writeFloat(latitude);
        dest.writeString(categoryLabel);
        // content can be null here when a parcel restored it as null. The 0 length marks that case
        // for getFromParcel.
        if(content != null) {
            byte[] contentBytes = content.getBytes();

            dest.writeInt(contentBytes.length);

            dest.writeByteArray(contentBytes);
        }
        else {
            dest.writeInt(0);
        }
        dest.writeString(thumbnail);
        dest.writeString(smallThumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);
        dest.writeString(leadin);
        dest.writeString(summary);
        dest.writeFloat(distance);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeByte((byte) (isHeadline ? 1 : 0));
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeString(filtering);
        dest.writeTypedList(images);
    }

    public GBMaps(JSONObject jsonobject) {

        super(jsonobject);
        // Sets the unknown marker first; the "distance" key read below overwrites it.
        distance = -1;

        address = jsonobject.optString("address", "");
        phoneNumber = jsonobject.optString("phoneNumber", "");
        email = jsonobject.optString("email", "");
        website = jsonobject.optString("website", "");
        longitude = (float) jsonobject.optDouble("longitude", 0);
        latitude = (float) jsonobject.optDouble("latitude", 0);
        categoryLabel = jsonobject.optString("categoryLabel", "");
        content = jsonobject.optString("content", "");
        thumbnail = jsonobject.optString("thumbnail", "");
        smallThumbnail = jsonobject.optString("smallThumbnail", "");
        largeThumbnail = jsonobject.optString("largeThumbnail", "");
        // Unlike the other text fields, a missing pin icon URL stays null rather than "".
        pinIconUrl = jsonobject.optString("pinIconUrl", null);
        String pinColor = jsonobject.optString("pinIconColor", "transparent");
        if (pinColor.contentEquals("transparent") || pinColor.contentEquals(""))
        {
            pinIconColor = 0;
        } else {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException out of the constructor for text it cannot read. For
            // example, "#FF0000" gives 0xFFFF0000.
            pinIconColor = Color.parseColor(pinColor);
        }
        leadin = jsonobject.optString("leadin", "");
        summary = jsonobject.optString("summary", "");
        // Distance is read as a string and parsed (a JSON null is no distance). A non-numeric
        // value throws NumberFormatException out of the constructor.
        String dist = jsonobject.isNull("distance") ? null : jsonobject.optString("distance", null);
        distance = dist != null ? Float.parseFloat(dist) : -1;
        // optBoolean and optInt give false and 0 for missing keys. The comment count key is the
        // lower-case "nbcomments".
        commentsEnabled = jsonobject.optBoolean("commentsEnabled");
        commentsUrl = jsonobject.optString("commentsUrl", null);
        commentsPostUrl = jsonobject.optString("commentsPostUrl", null);
        nbComments = jsonobject.optInt("nbcomments");

        isHeadline = jsonobject.optBoolean("isHeadline", false);
        contentTemplate = jsonobject.optString("contentTemplate", null);
        // Android's org.json returns a JSON null as the text "null", so that text is turned back
        // into a real null.
        if(contentTemplate != null && contentTemplate.contentEquals("null")) contentTemplate = null;

        // Without a fallback, optString gives "" for a missing key, so these two fields are never
        // null on this path.
        disqusUrl = jsonobject.optString("disqusUrl");
        disqusIdentifier = jsonobject.optString("disqusIdentifier");
        JSONObject o = jsonobject.optJSONObject("filtering");
        filtering = o == null ? "" : o.toString();

        images = new ArrayList<GBItemPhoto>();
        JSONArray jsonArray = jsonobject.optJSONArray("images");
        if (jsonArray != null) {
            JSONObject image = null;
            // Elements that are not objects are skipped. A missing "url" or "id" is passed to
            // GBItemPhoto as null.
            for (int i = 0; i < jsonArray.length(); i++) {
                image = jsonArray.optJSONObject(i);
                if (image != null) {
                    String url = image.optString("url", null);
                    String id = image.optString("id", null);
                    images.add(new GBItemPhoto(id, url));
                }
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    // Get a well-formatted url which leads for an expected action on a smartphone
    public String getPhoneNumberUrl() {
        // The regex removes every non-digit character except '+', so "+33 (0)1 23" becomes
        // "tel:+330123". phoneNumber must be non-null, or replaceAll throws.
        return new StringBuffer("tel:").append(phoneNumber.replaceAll("(?=[^\\+])\\D", "")).toString();
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public int getPinIconColor() {
        return pinIconColor;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public String getLeadin() {
        return leadin;
    }

    public String getSummary() {
        return summary;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public int getNbComments() {
        return nbComments;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public boolean isHeadLine() {
        return isHeadline;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    @Override
    public GBItemType getItemType() {

        return GBItemType.MAPS;
    }

    /**
     * Re-parses the stored text on each call and returns a new object. Empty filtering text fails
     * to parse; the JSONException is logged and null is returned.
     */
    public JSONObject getFiltering() {
        JSONObject o = null;
        try {
            o = new JSONObject(filtering);
        } catch (JSONException e) {
            GBLog.e("error while parsing filtering gmap", e.toString());
        }
        return o;
    }
    public String getDistanceString() {
        String distStr = "";

        // Values of 0 or less, including the -1 unknown marker, give an empty string.
        if (distance > 0) {
            if (Utils.useMilesFromPreferences()) {

                float distMiles = Utils.convertKmIntoMiles(distance);
                if (distMiles < 100) {
                    // "###.#" keeps at most one decimal, drops a trailing zero and uses the
                    // default locale's separator: 12.34 gives "12.3" and 5.0 gives "5".
                    DecimalFormat df = new DecimalFormat("###.#");
                    distStr = df.format(distMiles) +" miles";
                } else {
                    // Distances of 100 or more are truncated to whole units, so 123.9 shows as
                    // "123 miles".
                    distStr = (int)distMiles +" miles";
                }

            }
            else {

                if (distance < 1.0) {
                    // Below 1 km the distance shows in whole metres, truncated: 0.4567 becomes
                    // "456m".
                    distStr = ((int)(distance * 1000)) + "m";
                } else if (distance < 100) {
                    DecimalFormat df = new DecimalFormat("###.#");
                    distStr = df.format(distance) +"km";
                } else {
                    distStr = (int)distance +"km";
                }
            }
        }
        return distStr;
    }

    @Override
    public String replaceTagsInString(String str) {
        // Replacements run in sequence. If any value is null, String.replace throws, the exception
        // is logged and the tags after it stay unreplaced. The partly filled string still goes to
        // the parent.
        try {
            //Data
            str = str.replace("[CONTENT]", getContent() == null ? "" : getContent());
            str = str.replace("[COMMENTS]", getCommentsTagValue());
            str = str.replace("[SUMMARY]", getSummary());
            str = str.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            str = str.replace("[LEADIN]", getLeadin());

            //Data for map
            str = str.replace("[ADDRESS]", getAddress());
            str = str.replace("[MAIL]", getEmail());
            str = str.replace("[WEBSITE]", getWebsite());
            str = str.replace("[PHONE]", getPhoneNumber());
            // Coordinates are inserted as float text, so 44.54321 gives "44.54321".
            str = str.replace("[LAT]", "" + getLatitude());
            str = str.replace("[LONG]", "" + getLongitude());

        }
        catch (Exception e){
            GBLog.important(TAG, e.getMessage());
        }
        // The parent then replaces its own tags in the result.
        return super.replaceTagsInString(str);
    }

    private String getCommentsTagValue() {
        String pattern;
        // Exactly 1 uses the singular pattern, while 0 and every other count use the plural one.
        // For a pattern such as "[X] comments", a count of 3 gives "3 comments".
        if (nbComments != 1) {
            pattern = Languages.getXComments();
        } else {
            pattern = Languages.getXComment();
        }
        return pattern.replace("[X]", String.valueOf(nbComments));
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public String formatSubtitle(String type) {
        // The template comes from the settings for this section type. When none is set, the
        // address-only subtitle pattern is used, and replaceTagsInString then fills its tags.
        String template = Settings.getGbsettingsSectionsInfoscontenttype(type, Settings.getGbsettingsMapinfoscontenttype());
        if (template == null) {
            template = Languages.getEventSubtitlePatternAdressOnly();
        }
        return replaceTagsInString(template);
    }
}
