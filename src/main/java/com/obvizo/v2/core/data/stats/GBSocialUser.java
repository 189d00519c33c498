/*
 * Wraps a signed-in social profile from either of two services into one serializable record. Each
 * constructor fills the shared fields from that service's profile object and sets fields the
 * service lacks to empty strings. It then reports the user to StatsManager and starts a background
 * download of one profile picture, so mProfilePicture stays null until that download ends. Custom
 * serialization leaves the picture out of the stream.
 */
package com.obvizo.v2.core.data.stats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds a user's data after he logs into a social API. Abstracts Facebook's and Twitter's data models
 * (i.e. GBUserFacebookProfile, TwitterPerson) by parsing owned parts of them to attributes in this
 * class. Among those parts we have id, name, picture, birthdate, location, gender, language and
 * email.
 * 
 */
public class GBSocialUser implements Serializable
{
	
	public static String SERVICE_TYPE_FACEBOOK = "facebook";
	public static String SERVICE_TYPE_TWITTER = "twitter";
	
	
	@JsonProperty("id") 
	public String mUserId;	
	
	@JsonProperty("name") 
	public String mName;
	
	@JsonProperty("username") 
	public String mUsername;
	
	@JsonProperty("profileUrl") 
	public String mProfileUrl;
	
	@JsonProperty("birthdate") 
	public String mBirthdate;
	
	@JsonProperty("location") 
	public String mLocalization;
	
	@JsonProperty("gender") 
	public String mGender;
	
	@JsonProperty("language") 
	public String mLanguage;
	
	@JsonProperty("serviceType") 
	public String mSocialServiceType;
	
	@JsonProperty("profilePictureUrl") 
	public String mProfilePictureUrl;
	
	public String mProfilePictureUrlBig;
	public String mProfilePictureUrlOriginal;
	/**
	 * Set from a background thread by DownloadAsyncTask. It is null until the download finishes,
	 * and stays null if the connection throws an IOException or the bytes don't decode.
	 */
	public Bitmap mProfilePicture;
	
	@JsonProperty("nbConnections") 
	public int mNbConnections;
	
	public String mEmail;
	
	public GBSocialUser(FacebookManager.GBUserFacebookProfile userFacebookProfile) {
		mSocialServiceType = SERVICE_TYPE_FACEBOOK;
		mUserId = userFacebookProfile.getId();
		mProfileUrl = userFacebookProfile.getProfileUrl();
		mUsername = "";
		mName = userFacebookProfile.getName();
		// Facebook supplies only the big picture URL here, so the small and original URLs are left
		// empty and the big one is the one downloaded.
		mProfilePictureUrl = "";
		mProfilePictureUrlBig = userFacebookProfile.getPicturBigUrl();
		mProfilePictureUrlOriginal = "";
		mGender = userFacebookProfile.getGender();
		mEmail = userFacebookProfile.getEmail();
		mBirthdate = userFacebookProfile.getBirthday();
		mLanguage = userFacebookProfile.getLanguage();
		mLocalization = userFacebookProfile.getLocation();
		downloadAndSetBitmap(userFacebookProfile.getPicturBigUrl());
		mSocialServiceType = SERVICE_TYPE_FACEBOOK;
		// Records in StatsManager that a Facebook user has been built.
		StatsManager.getInstance().setGotFbSocialUser(true);
	}
	
	public GBSocialUser(TwitterSharer.TwitterPerson twitterProfile) {
		// A null profile leaves every field null or zero and registers nothing with StatsManager.
		if (twitterProfile != null){
			mSocialServiceType = SERVICE_TYPE_TWITTER;
			mUserId = twitterProfile.getId();
			mUsername = twitterProfile.getScreenName();
			// The profile URL is built from the screen name rather than read from the profile.
			mProfileUrl = "https://twitter.com/"+mUsername;
			mName = twitterProfile.getName();
			mProfilePictureUrl = twitterProfile.getProfileImageURL();
			mProfilePictureUrlBig = twitterProfile.getBiggerProfileImageURL();
			mProfilePictureUrlOriginal = twitterProfile.getOriginalProfileImageURL();
			mGender = "";
			mBirthdate = "";
			mEmail = "";
			mLanguage = twitterProfile.getLang();
			mLocalization = twitterProfile.getLocation();
			// The follower count arrives as a string. A value that isn't a plain decimal integer
			// makes Integer.parseInt throw NumberFormatException out of the constructor, before
			// the user is registered.
			mNbConnections = Integer.parseInt(twitterProfile.getFollowersCount());
			// Registration happens before the picture download starts, so the registered object
			// can still have a null picture.
			StatsManager.setSocialUserWithServiceName(SERVICE_TYPE_TWITTER, this);
			downloadAndSetBitmap(mProfilePictureUrl);
		}
	}
	
	private class DownloadAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				String pictureUrl = params[0];
				URL url = new URL(pictureUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream is = connection.getInputStream();
				// BitmapFactory.decodeStream returns null for data it cannot decode, which also
				// leaves the picture null.
				mProfilePicture = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private void downloadAndSetBitmap(String imageUrl){
		new DownloadAsyncTask().execute(imageUrl);
	}

	/**
	 * Bitmap is not Serializable, so the picture is written as null and kept in memory.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Bitmap picture = mProfilePicture;
		mProfilePicture = null;
		try {
			out.defaultWriteObject();
		} finally {
			// Restoring in finally puts the picture back even when writing the stream throws.
			mProfilePicture = picture;
		}
	}


	public static interface OnCreateSocialUserListener {
		public void onFinishSocialUser();
	}

}
