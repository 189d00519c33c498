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

    /**
     * reset() drops this instance, so the next call builds a fresh one with no session, screen or
     * seen items.
     */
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
        // The social users are static and outlive the instance, so they must be cleared here
        // explicitly.
        synchronized (sSocialUsers) {
            sSocialUsers.clear();
        }
    }

    private static SharedPreferences getPreferences() {
        // The sandbox prefix gives each app its own stats file, so the UDID and push token are per
        // app.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Identifier of this installation, created on first use.
     */
    public static synchronized String getDeviceUdid() {
        // Synchronized so two first calls cannot each create and store a different UDID.
        SharedPreferences preferences = getPreferences();
        String udid = preferences.getString(PREF_UDID, "");
        if (udid.length() == 0) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UDID, udid).apply();
        }
        return udid;
    }

    public static void setSocialUserWithServiceName(String serviceName, GBSocialUser socialUser) {
        // The map is static and written from any caller, so every access locks on it.
        synchronized (sSocialUsers) {
            sSocialUsers.put(serviceName, socialUser);
        }
        getInstance().send("social_user", serviceName);
    }

    /**
     * Called once the app has started: creates the device identifiers and registers the device
     * for pushes unless the user turned them off.
     */
    public void initStats(Activity activity) {
        // Makes sure the UDID exists before anything that reads it, including the push token.
        getDeviceUdid();
        SharedPreferences preferences = getPreferences();
        // Permissions were asked on this first start; later starts go straight on
        preferences.edit().putBoolean(PREF_APP_WAS_KILLED, false).apply();
        // Registers only when there is no token and the user has not unregistered. The
        // unregistered flag keeps an opt-out across restarts.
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
        // Item views are counted once per session, so the seen set starts empty each time.
        mItemsSeen.clear();
        send("launch", mGotFbSocialUser ? "facebook user" : "");
    }

    /**
     * Ends the session (the app went to the background).
     */
    public void stopTracking() {
        // A second stop without a start returns early. It neither sends a second session end nor
        // moves the background time.
        if (!mIsTracking) {
            return;
        }
        mIsTracking = false;
        mTimeInBackground = System.currentTimeMillis();
        // Whole seconds by integer division, e.g. 90,500 ms gives "90 s".
        send("session_end", (mTimeInBackground - mSessionStart) / 1000 + " s");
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
        // Counts only if this activity is still the current screen. A late stop from a screen
        // already replaced by a newer start is ignored.
        if (screen.equals(mCurrentScreen)) {
            send("screen", screen + " " + (System.currentTimeMillis() - mCurrentScreenStart) / 1000 + " s");
            // Cleared so a repeated stop for the same screen does not count it twice.
            mCurrentScreen = null;
        }
    }
    //endregion

    //region TRACKING

    public void trackPageView(String pageName) {
        send("page_view", pageName);
    }

    public void trackEvent(String category, String action, String label) {
        send("event", category + " " + action + " " + label);
    }

    /**
     * Counts the view of an item shown in a detail page, once per session.
     */
    public void checkListAndAddItemForStats(GBItem item, String thumbnail, String sectionId) {
        // Items without an id cannot be deduplicated, so they are not counted.
        if (item == null || item.getId() == null) {
            return;
        }
        synchronized (mItemsSeen) {
            // add() returns false for an id already seen in this session.
            if (!mItemsSeen.add(item.getId())) {
                return;
            }
        }
        send("item_view", sectionId + " " + item.getUnformattedId());
    }

    public void trackItemFavorite(GBItem item, String sectionId, String thumbnail) {
        send("item_favorite", sectionId + " " + item.getUnformattedId());
    }

    public void trackItemCommented(String itemId, String sectionId, String title) {
        send("item_comment", sectionId + " " + itemId);
    }

    public void setGotFbSocialUser(boolean gotFbSocialUser) {
        mGotFbSocialUser = gotFbSocialUser;
    }

    /**
     * Records one stat in the log.
     */
    private void send(String type, String detail) {
        GBLog.d(TAG, "Stat " + type + " of app " + Settings.getWebzineid() + ": " + detail);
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
            // 32 hex digits of a random UUID followed by the 32 of the UDID (dashes removed), 64
            // characters in all. Without force an existing token is kept as is.
            token = UUID.randomUUID().toString().replace("-", "") + getDeviceUdid().replace("-", "");
        }
        // Clears the unregistered flag, so a later start may register again if the token is ever
        // emptied.
        preferences.edit().putString(PREF_DEVICE_TOKEN, token).putBoolean(PREF_PUSH_UNREGISTERED, false).apply();
        GBLog.i(TAG, "Push token kept for this device");
    }

    /**
     * Stops pushes to this device: the token is dropped.
     */
    public void unregisterDeviceForPush() {
        SharedPreferences preferences = getPreferences();
        // The empty token together with the flag stops initStats from registering the device
        // again.
        preferences.edit().putString(PREF_DEVICE_TOKEN, "").putBoolean(PREF_PUSH_UNREGISTERED, true).apply();
    }
    //endregion
}
