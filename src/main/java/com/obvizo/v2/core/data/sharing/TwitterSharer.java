package com.obvizo.v2.core.data.sharing;

import android.net.Uri;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * Twitter integration: web intents (follow, reply, retweet) and the logged-in Twitter user. Login
 * needs the consumer key and secret of the build.
 */
public class TwitterSharer {

    private static final String INTENT_BASE_URL = "https://twitter.com/intent/";

    /**
     * Whether the build has Twitter consumer credentials, without which no Twitter login can work.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        // Both the consumer key and the secret must be valid; one of them is not enough.
        return Utils.areStringValid(GBApplication.getAppContext().getString(R.string.twitter_consumer_key),
                GBApplication.getAppContext().getString(R.string.twitter_consumer_secret));
    }

    public static String getFollowUrlForActionView(String userId, String screenName) {
        // A null id or screen name becomes an empty parameter, so both keys are always in the URL.
        // Uri.Builder percent-encodes the values.
        return Uri.parse(INTENT_BASE_URL + "follow").buildUpon()
                .appendQueryParameter("user_id", userId != null ? userId : "")
                .appendQueryParameter("screen_name", screenName != null ? screenName : "")
                .build().toString();
    }

    public static String getReplyUrlForActionView(String tweetId) {
        return Uri.parse(INTENT_BASE_URL + "tweet").buildUpon()
                .appendQueryParameter("in_reply_to", tweetId)
                .build().toString();
    }

    public static String getRetweetUrlForActionView(String tweetId) {
        return Uri.parse(INTENT_BASE_URL + "retweet").buildUpon()
                .appendQueryParameter("tweet_id", tweetId)
                .build().toString();
    }

    /**
     * Twitter user, read from the API user object (id_str, screen_name, name,
     * profile_image_url_https, lang, location, followers_count).
     */
    public static class TwitterPerson {

        private final String mId;
        private final String mScreenName;
        private final String mName;
        private final String mProfileImageUrl;
        private final String mLang;
        private final String mLocation;
        private final String mFollowersCount;

        public TwitterPerson(JSONObject user) {
            // "id_str" is preferred because it carries the exact id as text. The numeric "id" is
            // only the fallback, turned into text by optString.
            mId = user.optString("id_str", user.optString("id", ""));
            mScreenName = user.optString("screen_name", "");
            mName = user.optString("name", "");
            // The https picture URL is preferred; the http one is used only when it is missing.
            mProfileImageUrl = user.optString("profile_image_url_https", user.optString("profile_image_url", ""));
            mLang = user.optString("lang", "");
            mLocation = user.optString("location", "");
            // A missing or non-numeric count gives 0, so this is "0" rather than empty.
            mFollowersCount = String.valueOf(user.optInt("followers_count"));
        }

        public String getId() {
            return mId;
        }

        public String getScreenName() {
            return mScreenName;
        }

        public String getName() {
            return mName;
        }

        /**
         * Small (48 px) picture.
         */
        public String getProfileImageURL() {
            return mProfileImageUrl;
        }

        /**
         * 73 px picture: the "_normal" suffix becomes "_bigger".
         */
        public String getBiggerProfileImageURL() {
            // Only a "_normal." suffix is rewritten, e.g. ".../abc_normal.jpg" becomes
            // ".../abc_bigger.jpg". A URL without it is returned unchanged.
            return mProfileImageUrl.replace("_normal.", "_bigger.");
        }

        /**
         * Picture as uploaded: the size suffix is removed.
         */
        public String getOriginalProfileImageURL() {
            // ".../abc_normal.jpg" becomes ".../abc.jpg". A URL without "_normal." is returned
            // unchanged.
            return mProfileImageUrl.replace("_normal.", ".");
        }

        public String getLang() {
            return mLang;
        }

        public String getLocation() {
            return mLocation;
        }

        /**
         * Number of followers, as digits.
         */
        public String getFollowersCount() {
            return mFollowersCount;
        }
    }
}
