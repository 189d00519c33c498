/*
 * Keeps the device's newest known position and asks a location provider for single fresh fixes.
 * getLastLocation scans the cached fix of every enabled provider and keeps the newest.
 * updateSinglePosition posts a one-shot request to the main looper and races it against a timeout
 * and a provider-disabled callback. Both write mLastLocation under the instance lock, so a fix
 * from a request also becomes the position returned later, even once permission is gone. A
 * per-request flag makes the listener hear exactly one outcome.
 */
package com.obvizo.v2.core.data.geoloc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Location of the device for the geolocated lists and requests.
 */
public class GBGeolocManager {

    private static final String TAG = GBGeolocManager.class.getSimpleName();

    /**
     * Result of a position request; may be called on the main thread.
     */
    public interface GBGeolocationUpdateListener {
        void onGeolocSuccess(Location location);

        void onGeolocFailed();
    }

    private static GBGeolocManager instance;

    /**
     * Bound to the main looper, so the position request and the timeout both run on the main
     * thread, whatever thread calls updateSinglePosition.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by getLastLocation and the request callbacks; it is read and written only while
     * holding this instance's lock.
     */
    private Location mLastLocation;

    private GBGeolocManager() {
    }

    public static synchronized GBGeolocManager getInstance() {
        if (instance == null) {
            instance = new GBGeolocManager();
        }
        return instance;
    }

    /**
     * Either fine or coarse permission is enough here. A provider may still refuse, which the
     * SecurityException catches absorb.
     */
    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Newest known position (from the last request or any enabled provider), null when none is
     * known or location is not allowed.
     */
    public synchronized Location getLastLocation() {
        Context context = GBApplication.getAppContext();
        if (!hasLocationPermission(context)) {
            // Without permission the providers are not asked, and the fix kept from earlier is
            // returned as is, possibly null.
            return mLastLocation;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Keeps the newest fix by timestamp. For example, a provider fix with time
                    // 2000 replaces a stored fix with time 1000, while one with time 500 is
                    // ignored.
                    if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime())) {
                        mLastLocation = location;
                    }
                }
            } catch (SecurityException e) {
                GBLog.w(TAG, "Location not allowed: " + e.getMessage());
            }
        }
        return mLastLocation;
    }

    /**
     * Asks for one fresh position; the listener gets it, or onGeolocFailed after timeoutMs, when no
     * provider is enabled or location is not allowed. It is called once.
     */
    public void updateSinglePosition(final int timeoutMs, final GBGeolocationUpdateListener listener) {
        final Context context = GBApplication.getAppContext();
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !hasLocationPermission(context)) {
            // Early failures call the listener synchronously on the caller's thread; later
            // outcomes arrive on the main thread.
            listener.onGeolocFailed();
            return;
        }
        // An empty Criteria accepts any provider, and true limits the choice to enabled ones, so
        // null means none is enabled.
        final String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            listener.onGeolocFailed();
            return;
        }

        // One-element array so the anonymous listener and the timeout can share a mutable flag.
        // Whichever of success, provider disabled or timeout sets it first wins, and the others
        // return.
        final boolean[] done = new boolean[]{false};
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (done) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                }
                synchronized (GBGeolocManager.this) {
                    mLastLocation = location;
                }
                listener.onGeolocSuccess(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                GBLog.d(TAG, "Provider " + provider + " status " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                GBLog.d(TAG, "Provider " + provider + " enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                // The provider asked cannot answer any more
                synchronized (done) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                }
                // Stops the pending request before reporting failure. The timeout still fires
                // later but finds done set and returns.
                locationManager.removeUpdates(this);
                listener.onGeolocFailed();
            }
        };

        // The request is posted, not made directly, so it runs on the main looper. If it is
        // refused, this only logs, and the timeout then reports the failure.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    GBLog.w(TAG, "Position request refused: " + e.getMessage());
                }
            }
        });
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (done) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                }
                // Cancels the still-pending single update before the failure is reported.
                locationManager.removeUpdates(locationListener);
                listener.onGeolocFailed();
            }
        }, timeoutMs);
    }
}
