/*
 * Sends one fire-and-forget GET ping per call to the push API's geopush ping endpoint, through a
 * lazily created single instance. doGeopushPing builds the query from the webzine id, the geopush
 * id, the action and the device token. It sends the query with the auth headers from a background
 * AsyncTask and reports back only through the log, so callers get no result.
 */
package com.obvizo.v2.core.geopush;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to the push API what the user did with a geopush.
 */
public class GeopushManager {

    private static final String TAG = GeopushManager.class.getSimpleName();

    private static final String GEOPUSH_PING_URL = PushAPIUtils.PUSH_API_BASE_URL + "geopush/ping/";

    private static GeopushManager sInstance;

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized GeopushManager getInstance() {
        if (sInstance == null) {
            sInstance = new GeopushManager();
        }
        return sInstance;
    }

    private GeopushManager() {
    }

    /**
     * Sends the action (e.g. "opened") for the geopush in the background; a failure is only
     * logged.
     */
    public void doGeopushPing(final String geopushId, final String action) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Map<String, String> query = new HashMap<>(4);
                    query.put("webzine_id", Settings.getWebzineid());
                    query.put("id", geopushId);
                    query.put("action", action);
                    query.put("token", PushAPIUtils.getDeviceToken());
                    HttpResult result = GBNetworkManager.instance().get(GEOPUSH_PING_URL, query, PushAPIUtils.getAuthHeaders(), -1);
                    // Only a 2XX status counts as sent; any other code returns false without
                    // throwing.
                    return result.is2XX();
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doing geopush ping", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Runs on the main thread after doInBackground; both a refused request and a
                // caught exception arrive here as false.
                if (!success) {
                    GBLog.w(TAG, "geopush ping " + action + " not sent for " + geopushId);
                }
            }
        }.execute();
    }
}
