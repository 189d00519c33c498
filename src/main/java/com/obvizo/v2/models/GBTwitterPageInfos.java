/*
 * Holds a Twitter profile's page data parsed from JSON. Text fields stay null when absent, while
 * the three counters are stored as decimal strings built from optInt, so a missing or non-numeric
 * count becomes "0". Each count getter reformats its string with the app locale's number grouping
 * on every call. If parsing or formatting throws, the getter returns the raw string.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;

import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * 
 * Page info Object for Twitter
 * 
 */

public class GBTwitterPageInfos extends GBPageinfos {

	private static final String TAG = "GBTwitterPageInfos";
	private String bannerImage;
	private String bio;
	private String fullname;
	private String nbFollowers;
	private String nbFollowings;
	private String nbTweets;
	private String screenName;
	private String thumbnail;
	private String thumbnailLarge;
	private String id;

	public GBTwitterPageInfos(JSONObject data) {
		super(data);

		try {
			bannerImage = data.optString("bannerImage", null);
			bio = data.optString("bio", null);
			fullname = data.optString("fullname", null);
			// Keeping the count as text lets the getters parse it again; optInt turns an
			// unparsable value into 0, which is stored as "0".
			nbFollowers = String.valueOf(data.optInt("nbFollowers"));
			nbFollowings = String.valueOf(data.optInt("nbFollowings"));
			nbTweets = String.valueOf(data.optInt("nbTweets"));
			screenName = data.optString("screen_name", null);
			thumbnail = data.optString("thumbnail", null);
			thumbnailLarge = data.optString("thumbnailLarge", null);
			id = data.optString("id", null);
		} catch (Exception e) {
			GBLog.e(TAG, "Error while parsing JSON", e);
		}

	}

	// Getter aspect of the class
	public String getBannerImage() {
		return bannerImage;
	}

	public String getBio() {
		return bio;
	}

	public String getFullName() {
		return fullname;
	}

	public String getNbFollowers() {
		String nb = nbFollowers;

		try {
			// Example: "12345" becomes "12,345" under an English locale; if this throws, the error
			// is logged and the unformatted value is returned.
			nb = NumberFormat.getInstance(CommonConstants.getAppLocale())
					.format(Integer.parseInt(nb));
		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
		}
		return nb;
	}

	public String getNbFollowing() {
		String nb = nbFollowings;

		try {
			nb = NumberFormat.getInstance(CommonConstants.getAppLocale())
					.format(Integer.parseInt(nb));
		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
		}
		return nb;
	}

	public String getNbTweets() {
		String nb = nbTweets;

		try {
			nb = NumberFormat.getInstance(CommonConstants.getAppLocale())
					.format(Integer.parseInt(nb));
		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
		}
		return nb;
	}

	public String getScreenName() {
		return screenName;
	}

	/**
	 * Unlike the tweet item, this has no fallback to the small thumbnail, so it returns null when
	 * "thumbnailLarge" was absent.
	 */
	public String getLargethumbnail() {
		return thumbnailLarge;
	}

	public String getUserId() {
		return id;
	}

}
