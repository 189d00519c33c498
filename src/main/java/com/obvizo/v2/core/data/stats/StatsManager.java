package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Usage statistics of the app: sessions (launches), page views, events and item views, recorded in
 * the log (no stats endpoint of the engine is known); also the device identifiers (UDID, push token)
 * kept in the stats preferences.
 */
public class StatsManager {

    private static final String TAG = StatsManager.class.getSimpleName();

    private static final String PREF_UDID = "UDID";
    private static final String PREF_DEVICE_TOKEN = "deviceToken";
    private static final String PREF_APP_WAS_KILLED = "AppWasKilled";
    private static final String PREF_PUSH_UNREGISTERED = "pushUnregistered";

    private static StatsManager instance;

    /**
     * Profiles of the social accounts the user logged in with, by service name.
     */
    private static final Map<String, GBSocialUser> sSocialUsers = new HashMap<String, GBSocialUser>();

    private boolean mIsTracking = false;
    private long mSessionStart = 0;
    private long mTimeInBackground = 0;
    private boolean mGotFbSocialUser = false;

    /**
     * Items already counted in this session, so each view counts once.
     */
    private final Set<String> mItemsSeen = new HashSet<String>();

    private String mCurrentScreen;
    private long mCurrentScreenStart;

    private StatsManager() {
    }

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    /**
     * Forgets the session of the previous app; the next getInstance() starts a new one.
     */
    public static synchronized void reset() {
        instance = null;
        synchronized (sSocialUsers) {
            sSocialUsers.clear();
        }
    }

    private static SharedPreferences getPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Identifier of this installation, created on first use.
     */
    public static synchronized String getDeviceUdid() {
        SharedPreferences preferences = getPreferences();
        String udid = preferences.getString(PREF_UDID, "");
        if (udid.length() == 0) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UDID, udid).apply();
        }
        return udid;
    }

    public static void setSocialUserWithServiceName(String serviceName, GBSocialUser socialUser) {
        synchronized (sSocialUsers) {
            sSocialUsers.put(serviceName, socialUser);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", serviceName);
        params.put("gender", socialUser.mGender != null ? socialUser.mGender : "");
        params.put("birthdate", socialUser.mBirthdate != null ? socialUser.mBirthdate : "");
        params.put("language", socialUser.mLanguage != null ? socialUser.mLanguage : "");
        params.put("location", socialUser.mLocalization != null ? socialUser.mLocalization : "");
        getInstance().send("social_user", params);
    }

    /**
     * Called once the app has started: creates the device identifiers and registers the device
     * for pushes unless the user turned them off.
     */
    public void initStats(Activity activity) {
        getDeviceUdid();
        SharedPreferences preferences = getPreferences();
        // Permissions were asked on this first start; later starts go straight on
        preferences.edit().putBoolean(PREF_APP_WAS_KILLED, false).apply();
        if (preferences.getString(PREF_DEVICE_TOKEN, "").length() == 0 && !preferences.getBoolean(PREF_PUSH_UNREGISTERED, false)) {
            registerDeviceForPush(false);
        }
        GBLog.i(TAG, "Stats initialized from " + activity.getClass().getSimpleName());
    }

    //region SESSION

    public boolean getIfStatManagerIsTracking() {
        return mIsTracking;
    }

    /**
     * Starts a session (the app came to the foreground) and counts a launch.
     */
    public void startTracking() {
        mIsTracking = true;
        mSessionStart = System.currentTimeMillis();
        mItemsSeen.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("facebook_user", mGotFbSocialUser ? "1" : "0");
        send("launch", params);
    }

    /**
     * Ends the session (the app went to the background).
     */
    public void stopTracking() {
        if (!mIsTracking) {
            return;
        }
        mIsTracking = false;
        mTimeInBackground = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("duration", String.valueOf((mTimeInBackground - mSessionStart) / 1000));
        send("session_end", params);
    }

    /**
     * Time (ms since epoch) the app last went to the background, 0 if it has not yet.
     */
    public long getTimeInBackground() {
        return mTimeInBackground;
    }

    /**
     * A screen of the app became visible.
     */
    public void startTrackingExternStats(Activity activity) {
        mCurrentScreen = activity.getClass().getSimpleName();
        mCurrentScreenStart = System.currentTimeMillis();
    }

    /**
     * The screen left the foreground: its display time is counted.
     */
    public void stopTrackingExternStats(Activity activity) {
        String screen = activity.getClass().getSimpleName();
        if (screen.equals(mCurrentScreen)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", screen);
            params.put("duration", String.valueOf((System.currentTimeMillis() - mCurrentScreenStart) / 1000));
            send("screen", params);
            mCurrentScreen = null;
        }
    }
    //endregion

    //region TRACKING

    public void trackPageView(String pageName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", pageName);
        send("page_view", params);
    }

    public void trackEvent(String category, String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("action", action);
        params.put("label", label != null ? label : "");
        send("event", params);
    }

    /**
     * Counts the view of an item shown in a detail page, once per session.
     */
    public void checkListAndAddItemForStats(GBItem item, String thumbnail, String sectionId) {
        if (item == null || item.getId() == null) {
            return;
        }
        synchronized (mItemsSeen) {
            if (!mItemsSeen.add(item.getId())) {
                return;
            }
        }
        send("item_view", getItemParams(item.getUnformattedId(), item.getType(), item.getTitle(), thumbnail, sectionId));
    }

    public void trackItemFavorite(GBItem item, String sectionId, String thumbnail) {
        send("item_favorite", getItemParams(item.getUnformattedId(), item.getType(), item.getTitle(), thumbnail, sectionId));
    }

    public void trackItemCommented(String itemId, String sectionId, String title) {
        send("item_comment", getItemParams(itemId, null, title, null, sectionId));
    }

    public void setGotFbSocialUser(boolean gotFbSocialUser) {
        mGotFbSocialUser = gotFbSocialUser;
    }

    private Map<String, String> getItemParams(String itemId, String type, String title, String thumbnail, String sectionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("item_id", itemId != null ? itemId : "");
        params.put("item_type", type != null ? type : "");
        params.put("title", title != null ? title : "");
        params.put("thumbnail", thumbnail != null ? thumbnail : "");
        params.put("section_id", sectionId != null ? sectionId : "");
        return params;
    }

    /**
     * Records one stat in the log.
     */
    private void send(String type, Map<String, String> params) {
        String webzineId = Settings.getWebzineid();
        params.put("type", type);
        params.put("webzine_id", webzineId != null ? webzineId : "");
        params.put("udid", getDeviceUdid());
        params.put("platform", "android");
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GBLog.d(TAG, "Stat " + type + " " + params);
    }
    //endregion

    //region PUSH

    /**
     * Gives the device its push token, kept as "deviceToken" (the push history and the push
     * settings send it). With force, a new token replaces the current one.
     */
    public void registerDeviceForPush(boolean force) {
        SharedPreferences preferences = getPreferences();
        String token = preferences.getString(PREF_DEVICE_TOKEN, "");
        if (token.length() == 0 || force) {
            token = UUID.randomUUID().toString().replace("-", "") + getDeviceUdid().replace("-", "");
        }
        preferences.edit().putString(PREF_DEVICE_TOKEN, token).putBoolean(PREF_PUSH_UNREGISTERED, false).apply();
        GBLog.i(TAG, "Push token kept for this device");
    }

    /**
     * Stops pushes to this device: the token is dropped.
     */
    public void unregisterDeviceForPush() {
        SharedPreferences preferences = getPreferences();
        preferences.edit().putString(PREF_DEVICE_TOKEN, "").putBoolean(PREF_PUSH_UNREGISTERED, true).apply();
    }
    //endregion
}
