package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.ads.NativeAd;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.ads.GBNativeAd;

import org.json.JSONObject;

/**
 * Facebook integration of the app: install tracking, the login callbacks and native ads. It needs
 * the Facebook application id of the build (R.string.facebook_app_id).
 */
public class FacebookManager {

    private static final String TAG = FacebookManager.class.getSimpleName();

    private static FacebookManager instance;

    private CallbackManager mCallbackManager;

    private FacebookManager() {
    }

    /**
     * Created on first call. Synchronized so two threads starting at once still share one
     * instance.
     */
    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    private static String getApplicationId() {
        return GBApplication.getAppContext().getString(R.string.facebook_app_id);
    }

    /**
     * Whether the build has a Facebook application id, without which no Facebook login can work.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        return Utils.isStringValid(getApplicationId());
    }

    /**
     * Counts the app activation for Facebook install ads; needs the application id.
     */
    public void activateInstallTracker(Activity activity) {
        // The application id is read from resources on each check. Without it nothing is sent to
        // Facebook and the skipped activation is only logged.
        if (hasValidCredentialsAndAuthEnabled()) {
            AppEventsLogger.activateApp(activity, getApplicationId());
        } else {
            GBLog.v(TAG, "No Facebook application id, activation not tracked");
        }
    }

    /**
     * Receives the results of the Facebook login activities.
     */
    public synchronized CallbackManager getCallbackManager() {
        // Every call returns the same manager, so callbacks registered on it receive the results
        // forwarded from the login activities.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        return mCallbackManager;
    }

    /**
     * Wraps a loaded native ad for the lists, shown at the given position.
     */
    public GBNativeAd createGBNativeAd(NativeAd nativeAd, int index) {
        return new GBNativeAd(nativeAd, index);
    }

    /**
     * Profile of the logged-in Facebook user, read from the Graph API "me" object (id, name, link,
     * gender, email, birthday, locale, location.name).
     */
    public static class GBUserFacebookProfile {

        private final String mId;
        private final String mName;
        private final String mProfileUrl;
        private final String mGender;
        private final String mEmail;
        private final String mBirthday;
        private final String mLanguage;
        private final String mLocation;

        public GBUserFacebookProfile(JSONObject me) {
            mId = me.optString("id", "");
            mName = me.optString("name", "");
            mProfileUrl = me.optString("link", "https://www.facebook.com/" + mId);
            mGender = me.optString("gender", "");
            mEmail = me.optString("email", "");
            mBirthday = me.optString("birthday", "");
            mLanguage = me.optString("locale", "");
            // "location" is an object. When it is absent or not an object, the location is ""
            // rather than null.
            JSONObject location = me.optJSONObject("location");
            mLocation = location != null ? location.optString("name", "") : "";
        }

        public String getId() {
            return mId;
        }

        public String getProfileUrl() {
            return mProfileUrl;
        }

        public String getName() {
            return mName;
        }

        /**
         * Large profile picture of the user.
         */
        public String getPicturBigUrl() {
            // Built from the id alone, so this needs no extra field in the "me" object.
            return "https://graph.facebook.com/" + mId + "/picture?type=large";
        }

        public String getGender() {
            return mGender;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getBirthday() {
            return mBirthday;
        }

        public String getLanguage() {
            return mLanguage;
        }

        public String getLocation() {
            return mLocation;
        }
    }
}
