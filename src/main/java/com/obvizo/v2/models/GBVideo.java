/*
 * Builds a video item from JSON: comment settings, text fields, several thumbnail sizes, stream
 * url, length, Disqus ids and an image list. Getters fill gaps through fallback chains: original
 * thumbnail, then large, then thumbnail; image, then large thumbnail; video url, then the item
 * url. Subtitles come from a section template whose tags are replaced first by this class and then
 * by the base class. On restore from a Parcel, the base constructor calls getFromParcel, which
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video item (video sections and Facebook walls). The length is in seconds.
 */
public class GBVideo extends GBItem {

    private static final String TAG = GBVideo.class.getSimpleName();

    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    private String content;
    private String summary;
    private String subtitle;
    private String thumbnail;
    private String largeThumbnail;
    private String originalThumbnail;
    private String image;
    private String videoUrl;
    private int length;
    private String contentTemplate;
    private String disqusUrl;
    private String disqusIdentifier;
    private List<GBItemPhoto> images;

    public GBVideo(JSONObject json) {
        super(json);
        // optBoolean gives false when the key is missing.
        commentsEnabled = json.optBoolean("commentsEnabled");
        commentsUrl = retrieveStringValueFromJsonObject(json, "commentsUrl", null);
        commentsPostUrl = retrieveStringValueFromJsonObject(json, "commentsPostUrl", null);
        // The JSON key is all lower case, "nbcomments", unlike the field name.
        nbComments = json.optInt("nbcomments");
        content = retrieveStringValueFromJsonObject(json, "content", "");
        summary = retrieveStringValueFromJsonObject(json, "summary", "");
        subtitle = retrieveStringValueFromJsonObject(json, "subtitle", "");
        thumbnail = retrieveStringValueFromJsonObject(json, "thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        image = retrieveStringValueFromJsonObject(json, "image", null);
        videoUrl = retrieveStringValueFromJsonObject(json, "videoUrl", null);
        length = json.optInt("length");
        contentTemplate = retrieveStringValueFromJsonObject(json, "contentTemplate", null);
        // These use optString without a default, so a missing key gives "" rather than null,
        // unlike the strings above.
        disqusUrl = json.optString("disqusUrl");
        disqusIdentifier = json.optString("disqusIdentifier");

        // The list is always created, even when the array is missing, so getImages never returns
        // null after JSON parsing.
        images = new ArrayList<GBItemPhoto>();
        JSONArray jsonImages = json.optJSONArray("images");
        if (jsonImages != null) {
            for (int i = 0; i < jsonImages.length(); i++) {
                JSONObject jsonImage = jsonImages.optJSONObject(i);
                // Entries that are not objects are skipped; a missing id or url within an entry
                // becomes null.
                if (jsonImage != null) {
                    images.add(new GBItemPhoto(jsonImage.optString("id", null), jsonImage.optString("url", null)));
                }
            }
        }
    }

    /**
     * The body stays empty: super(in) calls the overriding getFromParcel, and no field
     * initializers run afterwards to undo it.
     */
    protected GBVideo(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // The boolean travels as one byte, 1 for true and 0 for false, as written at the matching
        // step below.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        content = in.readString();
        summary = in.readString();
        subtitle = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        originalThumbnail = in.readString();
        image = in.readString();
        videoUrl = in.readString();
        length = in.readInt();
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        // createTypedArrayList returns null when a null list was written, so an empty list
        // replaces it to keep getImages non-null.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null) {
            images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeString(content);
        dest.writeString(summary);
        dest.writeString(subtitle);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(image);
        dest.writeString(videoUrl);
        dest.writeInt(length);
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        // Written last, and read last with GBItemPhoto.CREATOR.
        dest.writeTypedList(images);
    }

    public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
        @Override
        public GBVideo createFromParcel(Parcel in) {
            return new GBVideo(in);
        }

        @Override
        public GBVideo[] newArray(int size) {
            return new GBVideo[size];
        }
    };

    @Override
    public GBItemType getItemType() {
        return GBItemType.VIDEO;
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

    public int getNbComments() {
        return nbComments;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLargeThumbnail() {
        // Only null falls back; an empty largeThumbnail string is returned as is.
        return largeThumbnail != null ? largeThumbnail : thumbnail;
    }

    public String getOriginalThumbnail() {
        // Tested with Utils.isStringValid rather than a null check, then handed down the chain:
        // original, large, thumbnail.
        return Utils.isStringValid(originalThumbnail) ? originalThumbnail : getLargeThumbnail();
    }

    /**
     * Preview picture (Facebook videos); falls back to the large thumbnail.
     */
    public String getImage() {
        return image != null ? image : getLargeThumbnail();
    }

    /**
     * Stream or page of the video; the item url when the feed gives no separate video url.
     */
    public String getVideoUrl() {
        return Utils.isStringValid(videoUrl) ? videoUrl : getUrl();
    }

    /**
     * Length in seconds, 0 when unknown.
     */
    public int getLength() {
        return length;
    }

    /**
     * Length as a timer, e.g. "03:25" or "01:02:05".
     */
    public String getDuration() {
        return Utils.secondsToTimer(length);
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public String formatSubtitle(String sectionId) {
        // The video default setting is passed as the fallback for the section lookup. If both give
        // null, the localized article subtitle template is used.
        String template = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsVideoinfoscontenttype());
        if (template == null) {
            template = Languages.getArticleSubtitle();
        }
        // This dispatches to the override below, so video tags are replaced before the base tags.
        return replaceTagsInString(template);
    }

    /**
     * Replaces video-specific tags, then passes the string to the base class for [TITLE], [AUTHOR]
     * and the date tags. Because the base runs afterwards, a content or summary value that itself
     * contains "[TITLE]" is expanded too.
     */
    @Override
    public String replaceTagsInString(String in) {
        if (in == null) {
            return null;
        }
        // [COMMENTS] takes the singular template only when nbComments is 1. With a plural template
        // "[X] comments", a count of 3 gives "3 comments", and 0 also uses the plural form.
        try {
            in = in.replace("[CONTENT]", content != null ? content : "");
            in = in.replace("[SUMMARY]", summary != null ? summary : "");
            in = in.replace("[SUBTITLE]", subtitle != null ? subtitle : "");
            in = in.replace("[COMMENTS]", (nbComments != 1 ? Languages.getXComments() : Languages.getXComment()).replace("[X]", String.valueOf(nbComments)));
            in = in.replace("[NBCOMMENTS]", String.valueOf(nbComments));
        } catch (Exception e) {
            // After a failure the exception is logged, and the partly replaced string still goes
            // on to the base class.
            GBLog.important(TAG, e.getMessage());
        }
        return super.replaceTagsInString(in);
    }
}
