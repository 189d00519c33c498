/*
 * Models an audio item built from a JSON object on top of the shared GBItem fields. It adds
 * comment, purchase, stream and thumbnail links, text content and a list of attached images. As a
 * Parcelable, writeToParcel writes the GBItem part first and then these fields, and getFromParcel
 * reads them back in the same order, so the two must change together. formatSubtitle fills a
 * section-specific template, or a language default, with this item's tags through
 * replaceTagsInString. The purchase and thumbnail getters choose among several fields with
 * fallbacks.
 */
package com.obvizo.v2.models;

import android.os.Parcel;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSound extends GBItem {
	
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private String downloadUrl;
	private int length;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String purchaseUrlAndroid;
	private String streamUrl;
	private String summary;
	private String thumbnail;
    private String smallThumbnail;
    private String largeThumbnail;
    private String originalThumbnail;
	private String disqusUrl;
	private String disqusIdentifier;
   private List<GBItemPhoto> images;


	public GBSound(JSONObject item) {
		super(item);

		this.commentsEnabled = item.optBoolean("commentsEnabled");
		this.commentsUrl = item.optString("commentsUrl",null);
		this.commentsPostUrl = item.optString("commentsPostUrl",null);
		// Content and summary default to empty rather than null. This keeps content.getBytes() in
		// writeToParcel and the tag replacements from receiving null.
		this.content = item.optString("content","");
		this.downloadUrl = item.optString("downloadUrl",null);
		this.length = item.optInt("length");
		this.nbFavoritings = item.optInt("nbFavoritings");
		this.nbcomments = item.optInt("nbcomments");
		this.purchaseUrl = item.optString("purchaseUrl", null);
        this.purchaseUrlAndroid = item.optString("purchaseUrlAndroid", null);
		this.streamUrl = item.optString("streamUrl",null);
		this.summary = item.optString("summary", "");
		this.thumbnail = item.optString("thumbnail", null);
        this.smallThumbnail = item.optString("smallThumbnail", null);
        this.largeThumbnail = item.optString("largeThumbnail", null);
        this.originalThumbnail = item.optString("originalThumbnail", null);
		// optString without a default gives an empty string when the key is absent, unlike the
		// null defaults above.
		this.disqusUrl = item.optString("disqusUrl");
		this.disqusIdentifier = item.optString("disqusIdentifier");

        this.images = new ArrayList<>();
        JSONArray imagesData = item.optJSONArray("images");
        if (imagesData != null) {
            for(int i = 0; i<imagesData.length(); i++) {
                JSONObject mediaObj = imagesData.optJSONObject(i);
                // Entries that are not objects are skipped, and the url and id of each photo may
                // be null.
                if (mediaObj != null) {
                    String imageUrl = mediaObj.optString("url", null);
                    String imageId  = mediaObj.optString("id", null);
                    images.add(new GBItemPhoto(imageId, imageUrl));
                }
            }
        }
	}


    /**
     * Only calls the GBItem constructor. The fields declared here are set only by getFromParcel.
     */
    protected GBSound(Parcel in) {
        super(in);
    }


    @Override
    public void getFromParcel(Parcel in) {
    	super.getFromParcel(in);

		this.commentsEnabled = in.readByte() == 1;
		this.commentsUrl = in.readString();
		this.commentsPostUrl = in.readString();

		// Content is stored as a length-prefixed byte array, and the array is sized from that
		// count because readByteArray expects the exact stored length. The platform charset (UTF-8
		// on Android) decodes it to mirror getBytes on write, so "é" takes 2 bytes.
		int contentLength = in.readInt();
		byte[] contentbytes = new byte[contentLength];
		in.readByteArray(contentbytes);
		this.content = new String(contentbytes);

		this.downloadUrl = in.readString();
		this.length = in.readInt();
		this.nbFavoritings = in.readInt();
		this.nbcomments = in.readInt();
		this.purchaseUrl = in.readString();
        this.purchaseUrlAndroid = in.readString();
		this.streamUrl = in.readString();
		this.summary = in.readString();
		this.thumbnail = in.readString();
        this.smallThumbnail = in.readString();
        this.largeThumbnail = in.readString();
        this.originalThumbnail = in.readString();
		this.disqusUrl = in.readString();
		this.disqusIdentifier = in.readString();
		this.images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        // Falls back to an empty list if the parcel yields null, so getImages never returns null
        // after unparceling.
        if(images == null) {
            images = new ArrayList<>();
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);

		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);

		byte[] contentbytes = content.getBytes();
		dest.writeInt(contentbytes.length);
		dest.writeByteArray(contentbytes);

		dest.writeString(downloadUrl);
		dest.writeInt(length);
		dest.writeInt(nbFavoritings);
		dest.writeInt(nbcomments);
		dest.writeString(purchaseUrl);
        dest.writeString(purchaseUrlAndroid);
		dest.writeString(streamUrl);
		dest.writeString(summary);
		dest.writeString(thumbnail);
        dest.writeString(smallThumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(originalThumbnail);
		dest.writeString(disqusUrl);
		dest.writeString(disqusIdentifier);
        dest.writeTypedList(images);
    }
    
    public String formatSubtitle(String sectionId) {
        // The section's own content-type template is used first, with the sound-wide setting
        // passed as its fallback. Only a null result falls back to the language subtitle.
        String contentType = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsSoundinfoscontenttype());
        if(contentType == null) {
            contentType = Languages.getSoundSubtitle();
        }
        return replaceTagsInString(contentType);
    }

    @Override
    public String replaceTagsInString(String src) {
        // Sound tags are replaced before GBItem handles the rest, and in sequence, so a
        // "[SUMMARY]" appearing inside the content is itself replaced.
        src = src.replace("[CONTENT]", getContent());
        src = src.replace("[SUMMARY]", getSummary());
        return super.replaceTagsInString(src);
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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPurchaseUrl() {
		// Prefers the Android-specific purchase link whenever it is a valid string.
		return Utils.isStringValid(purchaseUrlAndroid) ? purchaseUrlAndroid : purchaseUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnail() {
		return thumbnail;
	}

    public String getLargeThumbnail() {
		return largeThumbnail != null ? largeThumbnail : getThumbnail();
	}

    public String getSmallThumbnail() {
		return smallThumbnail;
	}

	public String getOriginalThumbnail() {
		// Falls back from original to large to the plain thumbnail, checking only for null, so an
		// empty string is returned as it is.
		return originalThumbnail != null ? originalThumbnail : getLargeThumbnail();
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

    @Override
	public GBItemType getItemType() {
		return GBItemType.SOUND;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<GBSound> CREATOR = new Creator<GBSound>() {
		@Override
		public GBSound createFromParcel(Parcel in) {
			return new GBSound(in);
		}
		
		@Override
		public GBSound[] newArray(int size) {
			return new GBSound[size];
		}
	};
}
