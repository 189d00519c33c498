/*
 * Models an audio track built from a JSON object on top of GBItem. It adds a stream link, covers
 * in several sizes, duration, genre, label, and favorite and play counts. As a Parcelable it
 * follows the GBSound pattern, writing the GBItem fields first and then these, but in its own
 * field order, which getFromParcel must mirror exactly. Only some fields have getters; the others
 * are carried through parcels.
 */
package com.obvizo.v2.models;

import android.os.Parcel;

import org.json.JSONObject;

public class GBSoundCloud extends GBItem {
	
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String streamUrl;
	private String thumbnail;
    private String smallThumbnail;
    private String largeThumbnail;
	private String image;
	private String cover100;
	private String cover300;
	private String cover500;
	private String coverOriginal;
	private int duration;
	private String genre;
	private String label;
	private int playbackCount;
	

	public GBSoundCloud(JSONObject item) {
		super(item);

		this.commentsEnabled = item.optBoolean("commentsEnabled");
		this.commentsUrl = item.optString("commentsUrl",null);
		this.commentsPostUrl = item.optString("commentsPostUrl",null);
		// Defaults to empty because writeToParcel calls content.getBytes(), which cannot run on
		// null.
		this.content = item.optString("content", "");
		this.nbFavoritings = item.optInt("nbFavoritings");
		this.nbcomments = item.optInt("nbcomments");
		this.purchaseUrl = item.optString("purchaseUrl", null);
		this.streamUrl = item.optString("streamUrl",null);
		this.thumbnail = item.optString("thumbnail", null);
        this.smallThumbnail = item.optString("smallThumbnail", null);
        this.largeThumbnail = item.optString("largeThumbnail", null);
		this.image = item.optString("image", null);
		this.cover100 = item.optString("cover100", null);
		this.cover300 = item.optString("cover300", null);
		this.cover500 = item.optString("cover500", null);
		this.coverOriginal = item.optString("coverOriginal", null);
		// optInt yields 0 for absent keys, so a missing duration, favorite count or play count
		// looks the same as a real zero.
		this.duration = item.optInt("duration");
		this.genre = item.optString("genre", null);
		this.label = item.optString("label", null);
		this.playbackCount = item.optInt("playbackCount");
	}


    /**
     * Only calls the GBItem constructor. The fields declared here are set only by getFromParcel.
     */
    protected GBSoundCloud(Parcel in) {
        super(in);
    }


    @Override
    public void getFromParcel(Parcel in) {
    	super.getFromParcel(in);

		this.commentsEnabled = in.readByte() == 1;
		this.commentsUrl = in.readString();
		this.commentsPostUrl = in.readString();

		// Reads a length-prefixed byte array sized from the stored count, since readByteArray
		// needs the exact length. It is decoded with the platform charset to mirror getBytes on
		// write.
		int contentLength = in.readInt();
		byte[] contentbytes = new byte[contentLength];
		in.readByteArray(contentbytes);
		this.content = new String(contentbytes);

		this.nbFavoritings = in.readInt();
		this.nbcomments = in.readInt();
		this.purchaseUrl = in.readString();
        this.streamUrl = in.readString();
        this.thumbnail = in.readString();
        this.smallThumbnail = in.readString();
        this.largeThumbnail = in.readString();
        this.image = in.readString();
        this.cover100 = in.readString();
        this.cover300 = in.readString();
        this.cover500 = in.readString();
        this.coverOriginal = in.readString();
        // Here and in writeToParcel, duration follows coverOriginal. Adding a field means
        // inserting it at the same position in both lists.
        this.duration = in.readInt();
        this.genre = in.readString();
        this.label = in.readString();
        this.playbackCount = in.readInt();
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

		dest.writeInt(nbFavoritings);
		dest.writeInt(nbcomments);
		dest.writeString(purchaseUrl);
		dest.writeString(streamUrl);
        dest.writeString(thumbnail);
        dest.writeString(smallThumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(image);
        dest.writeString(cover100);
        dest.writeString(cover300);
        dest.writeString(cover500);
        dest.writeString(coverOriginal);
        dest.writeInt(duration);
        dest.writeString(genre);
        dest.writeString(label);
        dest.writeInt(playbackCount);
    }

	public int getNbFavoritings() {
		return nbFavoritings;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

    public String getLargeThumbnail() {
        // Unlike GBSound, there is no fallback to the plain thumbnail, so this may return null.
        return largeThumbnail;
    }

    public String getCover300() {
		return cover300;
	}

	public int getDuration() {
		return duration;
	}

	public int getPlaybackCount() {
		return playbackCount;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUNDCLOUD;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<GBSoundCloud> CREATOR = new Creator<GBSoundCloud>() {
		@Override
		public GBSoundCloud createFromParcel(Parcel in) {
			return new GBSoundCloud(in);
		}
		
		@Override
		public GBSoundCloud[] newArray(int size) {
			return new GBSoundCloud[size];
		}
	};

}
