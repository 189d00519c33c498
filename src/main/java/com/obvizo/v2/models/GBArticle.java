/*
 * Models an article for display, built either from a server JSON object or from a native ad, and
 * carried between Android components as a Parcelable. The JSON constructor fills the fields, the
 * image list and a map of section ids to subsection names; writeToParcel and getFromParcel then
 * move the same fields in one fixed order, which both must keep. replaceTagsInString fills
 * bracketed tags such as [CONTENT] and [MAP] in a template from these fields, also fills CAT_
 * tokens from the subsections when Settings.isLaProvenceGroup is true, and then hands the rest to
 * the parent class; formatSubtitle uses it to build a subtitle from settings.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBArticle extends GBItem{

    private static final String TAG = "GBArticle";

    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String content;
    private String thumbnail;
    private String largeThumbnail;
    private String originalThumbnail;
    private String summary;
    private String subtitle;
    private String latitude;
    private String longitude;
    private String leadin;
    private String isFeatured;
    private String contentTemplate;

    private String disqusUrl;
    private String disqusIdentifier;
    private List<GBItemPhoto> images;
    private boolean isHeadline;
    private int nbComments;
    private String distance;
    /**
     * Section id to subsection names; only the first name of each list is used, for CAT_ tokens.
     * The JSON, parcel and native-ad paths all set it to a non-null map, which writeToParcel
     * needs, while the bare no-arg constructor leaves it null.
     */
    private Map<String, List<String>> subsections;

    private GBNativeAd mNativeAd; // If set, this article is not a standard article, it will contain properties for the ad

    public GBArticle() {

    }
    public int getNbComments() {
        return nbComments;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {

        return commentsUrl;
    }

    public String getCommentsPostUrl() {

        return commentsPostUrl;
    }

    public String getContent() {

        return content;
    }

    public String getThumbnail() {

        return thumbnail;
    }

    public String getLargeThumbnail() {
        // A null large thumbnail falls back to the plain thumbnail, which may itself be null.
        return largeThumbnail != null ? largeThumbnail : thumbnail;
    }

    public String getOriginalThumbnail() {
        // Falls back through the large and then the plain thumbnail when Utils.isStringValid
        // rejects the original one.
        return Utils.isStringValid(originalThumbnail) ? originalThumbnail : getLargeThumbnail();
    }

    public String getSummary() {

        return summary;
    }

    /**
     * A null summary gives a single space. A summary at least letterCounts long keeps its first
     * letterCounts - 1 characters plus "...", e.g. "Hello world" with 5 gives "Hell..."; in either
     * case runs of tabs and line breaks become one space. letterCounts must be at least 1, since
     * otherwise substring throws once the length test passes.
     */
    public String getSummaryWithCesure(int letterCounts) {

        if (summary == null) {
            return " ";
        } else if (summary.length() >= letterCounts) {
            return new String(summary.substring(0, letterCounts - 1).concat("..."))
                    .replaceAll("[\\t\\n\\r]+"," ");

        } else
        return summary.replaceAll("[\\t\\n\\r]+"," ");
    }

    public String getSubtitle() {

        return subtitle;
    }

    public String getLatitude() {

        return latitude;
    }

    public String getLongitude() {

        return longitude;
    }

    public String getLeadin() {
        return leadin;
    }

    public String getIsfeatured() {
        return isFeatured;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public boolean hasValidCoordinates() {
        // Valid when both coordinates are present and not both the literal text "0"; ("0", "5.4")
        // passes, and so does ("0.0", "0.0") because only "0" is checked.
        boolean isValid = (latitude != null && longitude != null && (!latitude.contentEquals("0") || !longitude.contentEquals("0")));
        return isValid;
    }

    public boolean isHeadLine() {
        return isHeadline;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Get the first subsection of a section
     */
    private String getFirstSubsectionForSectionId(String sectionId) {
        // Gives "" when the section is absent or its list is empty; subsections must be non-null,
        // which the only caller checks first.
        String result = "";
        List<String> values = subsections.get(sectionId);
        if (null != values && ! values.isEmpty()) {
            result = values.get(0);
        }
        return result;
    }

    @Override
    public String replaceTagsInString(String in) {

        // Any exception, such as a null subtitle or leadin reaching String.replace, ends the
        // replacements early; the string as replaced so far still goes to the parent.
        try {
            in = in.replace("[CONTENT]", getContent() != null ? getContent() : "");
            in = in.replace("[COMMENTS]", getCommentsTagValue());
            in = in.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            in = in.replace("[SUBTITLE]", getSubtitle());
            in = in.replace("[LEADIN]", getLeadin());
            in = in.replace("[SUMMARY]", getSummary() != null ? getSummary() : "");

            /* Geolocalisation */
            if (hasValidCoordinates()) {
                in = in.replace("[MAP]", "<a href=\"http://maps.google.com/maps?ll=" + getLatitude() + "," + getLongitude() + "&q=" + getLatitude() + "," + getLongitude() + "\">" +
                        "<img src=\"http://maps.googleapis.com/maps/api/staticmap?center=" + getLatitude() + "," + getLongitude() + "&markers=color:red%7C" + getLatitude() +
                        "," + getLongitude() + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>");
            } else {
                in = in.replace("[MAP]","");
            }

            // This is a special case as the PROGROUP has a token for tags with a little ID that cannot be included in a classical token.
            // We have to replace it before calling the super to avoid removing CAT token by mistake.
            if (Settings.isLaProvenceGroup()) {
                in = processCatReplacement(in);
                // replace escaped "\n" sequences by real line breaks
                in = in.replace("\\n", '\n' + "");
            }
        }

        catch(Exception e) {
            // Only the exception message is logged, with no stack trace.
            GBLog.important(TAG, e.getMessage());
        }

        // The parent's tag replacement always runs, even after an exception above.
        return super.replaceTagsInString(in);
    }

    /**
     * Get the number of comments and adapt, 'comment', 'comments', or 'xxx comments'
     */
    private String getCommentsTagValue() {
        // Only a count of exactly 1 uses the singular text, so 0 gets the plural; [X] then takes
        // the count, e.g. 3 fills the plural text with "3".
        String stringTag = (nbComments != 1 ) ? Languages.getXComments() : Languages.getXComment();
        stringTag = stringTag.replace("[X]", String.valueOf(nbComments));
        return stringTag;
    }

    /**
     * process custom token. The custom tokens must be like: CAT_{VALUE}. Each ID getting its first subsection
     */
    private String processCatReplacement(String in) {
        // Each section id becomes a CAT_ token holding its first subsection, e.g. {"12": ["Sport",
        // "Foot"]} maps CAT_12 to "Sport", and an empty list maps to "".
        if (null != subsections && !subsections.isEmpty()) {
            Map<String, String> token2ValuesMap = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : subsections.entrySet()) {
                token2ValuesMap.put("CAT_" + entry.getKey(), getFirstSubsectionForSectionId(entry.getKey()));
            }
            in = TokenSystem.replaceGBAttributes(in, token2ValuesMap);
        }
        // Runs even when there are no subsections to substitute.
        return TokenSystem.removeEmptyTokens(in);
    }

    public String formatSubtitle(String sid) {
        // Compute the string from general and section settings
        String subtitleCustom = Settings.getGbsettingsSectionsInfoscontenttype(sid, Settings.getGbsettingsArticleinfoscontenttype());
        // When the settings lookup for this section gives null, the language's default article
        // subtitle is used.
        String subtitle = (null != subtitleCustom) ? subtitleCustom : Languages.getArticleSubtitle();
        // The result depends on this article's fields and, for CAT_ tokens, on
        // Settings.isLaProvenceGroup.
        subtitle = replaceTagsInString(subtitle);
        return subtitle;
    }

    /**
     * Used only by CREATOR. mNativeAd and cta are never parcelled, so an article rebuilt here has
     * both null.
     */
    private GBArticle(android.os.Parcel inputParcel) {
        super(inputParcel);
    }

    @Override
    public void getFromParcel(android.os.Parcel inputParcel) {
        super.getFromParcel(inputParcel);
        nbComments = inputParcel.readInt();
        commentsEnabled = inputParcel.readByte() == 1;
        commentsUrl = inputParcel.readString();
        commentsPostUrl = inputParcel.readString();
        // Content travels as a length-prefixed byte array; both sides use the platform default
        // charset, and an empty array gives the empty string, not null.
        int contentLength = inputParcel.readInt();
        byte[] textbyte = new byte[contentLength];
        inputParcel.readByteArray(textbyte);
        content = new String(textbyte);
        thumbnail = inputParcel.readString();
        largeThumbnail = inputParcel.readString();
        originalThumbnail = inputParcel.readString();
        summary = inputParcel.readString();
        subtitle = inputParcel.readString();
        latitude = inputParcel.readString();
        longitude = inputParcel.readString();
        leadin = inputParcel.readString();
        isFeatured = inputParcel.readString();
        contentTemplate = inputParcel.readString();
        disqusUrl = inputParcel.readString();
        disqusIdentifier = inputParcel.readString();
        // A list written as null comes back as null here, so it is replaced by an empty list.
        images = inputParcel.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null) {
                images = new ArrayList<GBItemPhoto>();
        }
        isHeadline = inputParcel.readByte() == 1;
        distance = inputParcel.readString();
        // The map is rebuilt from a count followed by that many key and list pairs.
        subsections = new HashMap<String, List<String>>();
        int sizeForMap = inputParcel.readInt();
        for (int i = 0; i < sizeForMap; i++) {
            String key = inputParcel.readString();
            List<String> values = new ArrayList<String>();
            // Elements are read back as generic list items; the lists written hold strings.
            inputParcel.readList(values, List.class.getClassLoader());
            subsections.put(key, values);
        }
    }

    @Override
    public void writeToParcel(android.os.Parcel outputParcel, int writeReturnType) {

        // The parent writes first, and every field follows in getFromParcel's order.
        super.writeToParcel(outputParcel, writeReturnType);
        outputParcel.writeInt(nbComments);
        outputParcel.writeByte((byte) (commentsEnabled ? 1 : 0));
        outputParcel.writeString(commentsUrl);
        outputParcel.writeString(commentsPostUrl);
        // A null content, which can happen when the JSON had no "content" or the
        // article came from createArticleFromNativeAd, is written as an empty array.
        byte[] textbyte = content != null ? content.getBytes() : new byte[0];
        outputParcel.writeInt(textbyte.length);
        outputParcel.writeByteArray(textbyte);
        outputParcel.writeString(thumbnail);
        outputParcel.writeString(largeThumbnail);
        outputParcel.writeString(originalThumbnail);
        outputParcel.writeString(summary);
        outputParcel.writeString(subtitle);
        outputParcel.writeString(latitude);
        outputParcel.writeString(longitude);
        outputParcel.writeString(leadin);
        outputParcel.writeString(isFeatured);
        outputParcel.writeString(contentTemplate);
        outputParcel.writeString(disqusUrl);
        outputParcel.writeString(disqusIdentifier);
        // A null image list is written as a null typed list, which getFromParcel turns into an
        // empty one.
        outputParcel.writeTypedList(images);
        outputParcel.writeByte((byte) (isHeadline ? 1 : 0));
        outputParcel.writeString(distance);
        // Write subsections
        outputParcel.writeInt(subsections.size());
        // Needs a non-null subsections map; each entry is written as its key, then its list, after
        // the count above.
        for (Map.Entry<String, List<String>> entry : subsections.entrySet()) {
            outputParcel.writeString(entry.getKey());
            outputParcel.writeList(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
        @Override
        public GBArticle createFromParcel(android.os.Parcel inputParcel) {
            return new GBArticle(inputParcel);
        }

        @Override
        public GBArticle[] newArray(int size) {
            return new GBArticle[size];
        }

    };

    public GBArticle(JSONObject data) {
        super(data);
        // A missing comment count gives 0, and a missing commentsEnabled gives false.
        this.nbComments = data.optInt("nbcomments");
        this.commentsEnabled = data.optBoolean("commentsEnabled");
        // A null fallback leaves missing keys as null instead of the empty string.
        this.commentsUrl = data.optString("commentsUrl", null);
        this.commentsPostUrl = data.optString("commentsPostUrl", null);
        this.content = data.optString("content", null);
        this.thumbnail = data.optString("thumbnail", null);
        this.largeThumbnail = retrieveStringValueFromJsonObject(data, "largeThumbnail", null);
        this.originalThumbnail = retrieveStringValueFromJsonObject(data, "originalThumbnail", null);
        this.summary = data.optString("summary", null);
        // Every run of whitespace, line breaks included, becomes one space, e.g. "a\n\n b" becomes
        // "a b".
        if (summary != null) this.summary = this.summary.replaceAll("\\s+", " ");
        // Subtitle and leadin default to "" so their tags can be replaced with them.
        this.subtitle = data.optString("subtitle", "");
        this.latitude = data.optString("latitude", null);
        this.longitude = data.optString("longitude", null);
        this.leadin = data.optString("leadin", "");
        this.isFeatured = data.optString("isFeatured", null);
        this.contentTemplate = data.optString("contentTemplate", null);
        // org.json's optString returns a JSON null as the text "null", so it is turned back into a
        // Java null here.
        if (contentTemplate!=null && contentTemplate.contentEquals("null"))
                contentTemplate=null;
        // Without a fallback these are "" when absent, never null.
        this.disqusUrl = data.optString("disqusUrl");
        this.disqusIdentifier = data.optString("disqusIdentifier");

        this.images = new ArrayList<GBItemPhoto>();

        JSONArray ja = data.optJSONArray("images");

        if(ja != null) {
            for (int i = 0; i < ja.length(); i++) {

                // Entries that are not objects are skipped; an image may still have a null url or
                // id.
                JSONObject jo = ja.optJSONObject(i);

                if(jo != null) {

                    String iurl = jo.optString("url", null);
                    String iid = jo.optString("id", null);
                    images.add(new GBItemPhoto(iid, iurl));
                }
            }
        }

        // Only the value 1 marks a headline; a missing key or any other number gives false.
        this.isHeadline = data.optInt("isHeadline", 0) == 1;
        this.distance = data.optString("distance", null);

        subsections = new HashMap<String, List<String>>();
        // Each key keeps its array as strings in order; a key whose value is not an array gets an
        // empty list, e.g. {"12": ["Sport"], "7": "x"} gives 12 to [Sport] and 7 to [].
        JSONObject subsectionsJson = data.optJSONObject("subsections");
        if (subsectionsJson != null) {
            for (Iterator<String> keys=subsectionsJson.keys();keys.hasNext();) {
                String sectionId = keys.next();
                List<String> values = new ArrayList<String>();
                JSONArray jsonArray = subsectionsJson.optJSONArray(sectionId);
                if (null != jsonArray) {
                    int length = jsonArray.length();
                    for(int i = 0 ; i < length ; i ++){
                        values.add(jsonArray.optString(i));
                    }
                }
                subsections.put(sectionId,values);
            }
        }
    }

    /**
     * Creates an article that carries only the ad, type, title and call to action, with an empty
     * subsections map so it can be parcelled; the other fields stay unset and several getters
     * return null.
     */
    public static GBArticle createArticleFromNativeAd(GBNativeAd nAd) {
        GBArticle article = new GBArticle();
        article.mNativeAd = nAd;
        article.type = nAd.getType();
        article.title = nAd.getTitle();
        article.cta = nAd.getCallToAction();
        article.subsections = new HashMap<String, List<String>>();
	    return article;
    }

    public GBNativeAd getNativeAd(){
        return mNativeAd;
    }

    /**
     * Set only by createArticleFromNativeAd; JSON and parcelled articles have it null.
     */
    private String cta;
    public String getCta() {
        return cta;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.ARTICLE;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }
}
