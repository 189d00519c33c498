/*
 * Keeps system proximity alerts in step with the cached geopush list. initGeofences reads the
 * cached geopushes, removes the alerts recorded by the previous run, registers one alert per
 * geopush that has an area, and saves the successful ones. Each alert fires TransitionReceiver
 * with a PendingIntent keyed by geopush id. onTransition then finds that geopush among the
 * registered ones and updates the active set, showing the geopush only on a new entry. One
 * instance built on the application context serves all callers, and the methods that read and
 * write the caches are synchronized on it.
 */
package com.obvizo.v2.core.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Parcelable;
import android.util.SparseArray;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the areas of the downloaded geopushes with the system proximity alerts. Entering an
 * area shows its geopush once (NotifViewActivity when the app is on screen, else a
 * notification); leaving it allows the next entry to show it again.
 * The registered geopushes are kept in the "geofences" cache, the areas the user is in in
 * "activeGeofences".
 */
public class GBGeofenceManager {

    private static final String TAG = GBGeofenceManager.class.getSimpleName();

    /**
     * Notification type of a geopush; the splash screen pings the geopush API for it.
     */
    private static final int GEOFENCE_NOTIF_TYPE = 1;

    /**
     * Custom action that TransitionReceiver checks, so other broadcasts sent to it are ignored.
     */
    private static final String ACTION_GEOFENCE_TRANSITION = "com.obvizo.v2.core.geofence.GEOFENCE_TRANSITION";
    private static final String EXTRA_GEOPUSH_ID = "geopushId";

    /**
     * Created lazily by getInstance, which is synchronized so that only one instance is ever made.
     */
    private static GBGeofenceManager sInstance;

    private final Context mContext;

    public static synchronized GBGeofenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeofenceManager(GBApplication.getAppContext());
        }
        return sInstance;
    }

    private GBGeofenceManager(Context context) {
        mContext = context;
    }

    /**
     * Replaces the watched areas with those of the geopush list in the cache.
     */
    public synchronized void initGeofences() {
        // The new list is read before the reset, and resetGeofences still reads the old registered
        // list from the cache, so the previous alerts are removed before that list is overwritten
        // below.
        List<Geopush> geopushs = readGeopushsFromCache();
        resetGeofences();

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<Geopush> registered = new ArrayList<>();
        if (locationManager != null) {
            for (Geopush geopush : geopushs) {
                try {
                    // An expiration of -1 means the alert never expires; it lasts until
                    // resetGeofences removes it.
                    locationManager.addProximityAlert(geopush.getLatitude(), geopush.getLongitude(),
                            geopush.getRadius(), -1, createTransitionIntent(geopush.getId()));
                    // Only alerts that registered without an exception are saved, so later resets
                    // and transitions see exactly these.
                    registered.add(geopush);
                } catch (Exception e) {
                    // SecurityException without location permission, IllegalArgumentException for
                    // a missing provider.
                    GBLog.e(TAG, "geofence " + geopush.getId() + " not registered", e);
                }
            }
        }
        GBLog.i(TAG, registered.size() + " geofences registered");
        DataManager.instance().saveGeofences(registered);

        // The user is no longer "in" an area that is not watched anymore.
        SparseArray<Geopush> active = readActiveGeopushs();
        // The active set keeps only ids that were active before and are still registered, stored
        // as the newly read objects. Dropped ids start inactive, so a later entry shows them
        // again.
        SparseArray<Geopush> stillActive = new SparseArray<>();
        for (Geopush geopush : registered) {
            if (active.get(geopush.getId()) != null) {
                stillActive.put(geopush.getId(), geopush);
            }
        }
        DataManager.instance().saveActiveGeopushs(stillActive);
    }

    /**
     * True only when the cache holds at least one registered geopush.
     */
    public boolean hasGeofences() {
        List<?> geofences = DataManager.instance().getGeofences();
        return geofences != null && !geofences.isEmpty();
    }

    /**
     * Stops watching every registered area. The cache is left as it is.
     */
    public synchronized void resetGeofences() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Each alert is removed by rebuilding its PendingIntent with the same request code and
        // intent used at registration; a failure is logged and the loop moves on.
        for (Geopush geopush : readRegisteredGeopushs()) {
            try {
                locationManager.removeProximityAlert(createTransitionIntent(geopush.getId()));
            } catch (Exception e) {
                GBLog.e(TAG, "geofence " + geopush.getId() + " not removed", e);
            }
        }
    }

    /**
     * Clears both caches but leaves the system alerts in place. Call resetGeofences first, because
     * once the registered list is empty it has nothing to remove.
     */
    public synchronized void removeGeofencesFromCache() {
        DataManager.instance().saveGeofences(new ArrayList<Geopush>());
        DataManager.instance().saveActiveGeopushs(new SparseArray<Geopush>());
    }

    /**
     * Handles an area entry or exit reported by the system.
     */
    private synchronized void onTransition(int geopushId, boolean entering) {
        Geopush geopush = null;
        // The geopush is looked up by a linear search of the registered cache. An unknown id,
        // including the -1 default from the receiver, is logged and ignored.
        for (Geopush registered : readRegisteredGeopushs()) {
            if (registered.getId() == geopushId) {
                geopush = registered;
                break;
            }
        }
        if (geopush == null) {
            GBLog.w(TAG, "transition for an unknown geofence " + geopushId);
            return;
        }

        SparseArray<Geopush> active = readActiveGeopushs();
        if (entering) {
            // A repeated entry while the geopush is already active is ignored, so each stay inside
            // an area shows it once.
            if (active.get(geopushId) != null) {
                return;
            }
            active.put(geopushId, geopush);
            // The active set is saved before showing, so a transition that arrives during showing
            // already sees the entry.
            DataManager.instance().saveActiveGeopushs(active);
            showGeopush(geopush);
        } else if (active.get(geopushId) != null) {
            active.remove(geopushId);
            DataManager.instance().saveActiveGeopushs(active);
        }
    }

    private void showGeopush(Geopush geopush) {
        GBLog.i(TAG, "showing geopush " + geopush.getId());
        // A positive counter is taken to mean the app is on screen. The activity is started from
        // the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        if (GBApplication.getCounterStateForBackground() > 0) {
            Intent intent = new Intent(mContext, NotifViewActivity.class);
            intent.putExtra("geopush", (Parcelable) geopush);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            // In the background a notification of the geopush type is posted, carrying the
            // message, the id as text, the alert sound setting, and the URL, section and item to
            // open.
            NotificationUtils.generateNotification(mContext, GEOFENCE_NOTIF_TYPE, geopush.getMessage(),
                    String.valueOf(geopush.getId()), Settings.getGbsettingsNotifviewAlertsound(),
                    geopush.getUrl(), geopush.getSectionId(), geopush.getItemId());
        }
    }

    /**
     * The geopush id is used both as the request code and as an extra, so each area gets its own
     * PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    private PendingIntent createTransitionIntent(int geopushId) {
        Intent intent = new Intent(mContext, TransitionReceiver.class);
        intent.setAction(ACTION_GEOFENCE_TRANSITION);
        intent.putExtra(EXTRA_GEOPUSH_ID, geopushId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            // The system adds the entering flag to the intent, so it must stay mutable.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(mContext, geopushId, intent, flags);
    }

    /**
     * The geopushes with an area from the cached list {"result":[...]}.
     */
    private List<Geopush> readGeopushsFromCache() {
        // Returns an empty list when nothing is cached or there is no "result" array. Entries that
        // are not objects are skipped, and geopushes without a valid area are logged and left out.
        List<Geopush> geopushs = new ArrayList<>();
        JSONObject json = DataManager.instance().getGeopushs();
        JSONArray items = json != null ? json.optJSONArray("result") : null;
        if (items == null) {
            return geopushs;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Geopush geopush = new Geopush(item);
            if (geopush.hasArea()) {
                geopushs.add(geopush);
            } else {
                GBLog.w(TAG, "geopush " + geopush.getId() + " has no valid area");
            }
        }
        return geopushs;
    }

    /**
     * Skips cached entries that are not Geopush objects and treats a null cache as empty.
     */
    private List<Geopush> readRegisteredGeopushs() {
        List<Geopush> geopushs = new ArrayList<>();
        List<?> cached = DataManager.instance().getGeofences();
        if (cached != null) {
            for (Object object : cached) {
                if (object instanceof Geopush) {
                    geopushs.add((Geopush) object);
                }
            }
        }
        return geopushs;
    }

    /**
     * Keyed by geopush id, so duplicate entries keep the last one read.
     */
    private SparseArray<Geopush> readActiveGeopushs() {
        SparseArray<Geopush> active = new SparseArray<>();
        List<?> cached = DataManager.instance().getActiveGeopushs();
        if (cached != null) {
            for (Object object : cached) {
                if (object instanceof Geopush) {
                    active.put(((Geopush) object).getId(), (Geopush) object);
                }
            }
        }
        return active;
    }

    /**
     * Receives the proximity alerts of the registered areas.
     */
    public static class TransitionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_GEOFENCE_TRANSITION.equals(intent.getAction())) {
                return;
            }
            // A missing id becomes -1, which onTransition reports as unknown.
            int geopushId = intent.getIntExtra(EXTRA_GEOPUSH_ID, -1);
            // A missing entering extra reads as false and is handled as an exit.
            boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
            GBGeofenceManager.getInstance().onTransition(geopushId, entering);
        }
    }
}
