/*
 * Launch screen that waits for DataManager to load the app data and shows its progress. It then
 * prepares stats, ads, geofences and the user's location before opening the first real screen. The
 * listener callbacks drive the flow: onInitDone either closes the activity on failure or reaches
 * finishInitialization, possibly after a location permission request whose answer also leads
 * there. finishInitialization picks the target from the root navigation, a tapped notification or
 * a custom-scheme deep link, starts it and closes the splash.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsStrategy;

public class SplashscreenActivity extends Activity implements IDataManager.InitListener{
	private static final String TAG = "SplashscreenActivity";

	private ProgressBar mProgress;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashcreen_activity);

        // Sandbox apps show a splash image supplied at runtime instead of the layout's image.
        if(GBApplication.isSandboxApp()){
            ImageView splashcreen = (ImageView)findViewById(R.id.splashcreen_image);
            splashcreen.setImageBitmap(GBApplication.getAppSplashscreen());
        }

		mProgress = (ProgressBar)findViewById(R.id.progress);

		// Starts loading, with progress and outcome coming back through onInitProgress and
		// onInitDone.
		DataManager.instance().init(this);
}

    /**
     * Keeps a launch counter that cycles from 0 up to the configured launching rate. Example: with
     * rate 3 the stored value goes 0, 1, 2, 3, 0, so it returns to 0 every fourth launch.
     */
    private void updateRateDialogPreferences() {
        if (Settings.getGbsettingsRatingpopupEnabled()) {
            SharedPreferences preferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES,
                    Activity.MODE_PRIVATE);
            int start_count = preferences.getInt("GB_START_COUNT", 0);
            start_count = (start_count + 1) % (Settings.getGbsettingsRatingpopupLaunchingrate() + 1);
            preferences.edit().putInt("GB_START_COUNT", start_count).commit();
        }
    }

	@Override
	public void onInitDone(boolean success) {
        if (success) {
            Utils.reinitFormatters();
            updateRateDialogPreferences();
	        NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();
            SharedPreferences preferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Activity.MODE_PRIVATE);
            // Permission is only requested when the stored flag says the app was killed, and the
            // flag counts as true when it was never stored; otherwise startup continues without
            // asking.
            if (preferences.getBoolean("AppWasKilled", true)) {
                if (PermissionsUtils.isLocationPermissionGranted()) {
                    finishInitialization();
                } else {
                    PermissionsUtils.requestLocationPermissionFromActivity(this);
                }
            } else {
                finishInitialization();
            }
		} else {
			Toast.makeText(GBApplication.getAppContext(), "A problem occured on the first launch. Please retry.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

    private void finishInitialization() {
        StatsManager.getInstance().initStats(this);
        // Called only for its side effect; the returned instance is not kept.
        AdsStrategy.getInstance();

        // Geofences are handled only with location permission: they are set up when enabled, and
        // otherwise any stored ones are reset and removed from the cache.
        if (PermissionsUtils.isLocationPermissionGranted()) {
            if (!Settings.getGbsettingsGeofenceDisabled()) {
                GBGeofenceManager.getInstance().initGeofences();
            } else if (GBGeofenceManager.getInstance().hasGeofences()) {
                GBGeofenceManager.getInstance().resetGeofences();
                GBGeofenceManager.getInstance().removeGeofencesFromCache();
            }
        }

        // Update GBUser with User Geoloc if needed
        if(GBAppApiUser.instance().isValid()) {
            GBApiUserManager.instance().doUpdateGeolocAsync();
        }

        SettingsConstants.RootType rootType = Settings.getGbsettingsRootType();
        GBLog.i(TAG, "RootType " + rootType.toString());
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(SplashscreenActivity.this, null);
        // With no navigation intent, the splash simply closes.
        if (intent != null) {
            String deeplink = getIntent().getDataString();

            // A notification launch takes precedence, and the deep link is only used when no
            // notif_id extra is present.
            String notifID = getIntent().getStringExtra("notif_id");
            if (notifID != null) {
                int type = getIntent().getIntExtra("notifType", 0);
                // Notification types 1 and 3 report an "opened" geopush ping
                if (type == 1 || type == 3) {
                    GeopushManager.getInstance().doGeopushPing(notifID, "opened");
                } else {
                    doPushPing(notifID);
                }
                String notifURL = getIntent().getStringExtra("url");
                if (notifURL != null) {

                    // A URL replaces the navigation target with NotificationActivity, so a section
                    // id found below is attached to that intent.
                    intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("url", notifURL);
                    intent.putExtra("notifType", type);
                }
                String notifSectionId = getIntent().getStringExtra("sectionId");
                if (notifSectionId != null) {
                    // For a notification, all extras of the launching intent are copied; otherwise
                    // only the section id is copied.
                    if (getIntent().getBooleanExtra("isNotification", false)) {
                        intent.putExtras(getIntent());
                    } else {
                        intent.putExtra("sectionId", notifSectionId);
                    }
                }

            } else if(deeplink != null) {
                // Only links starting with the lowercased custom scheme go to DeepLinkActivity;
                // any other link keeps the normal navigation intent.
                if(deeplink.startsWith(getString(R.string.deep_link_custom_scheme).toLowerCase())) {
                    intent = new Intent(this, DeepLinkActivity.class);
                    intent.putExtra("externalLinkIntentData", deeplink);
                }
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Continues whatever the request or its result, because finishInitialization checks the
     * permission again and skips geofences when it was refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        finishInitialization();
    }

	/**
	 * May be called off the main thread, so the update is posted to the UI thread; the bar becomes
	 * visible on the first report.
	 */
	@Override
	public void onInitProgress(final int percentage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(percentage);
			}
		});
	}

    private void doPushPing(String id) {
        new doPushAsync().execute(id);
    }

    /**
     * Sends the push ping off the main thread, and any exception is logged and dropped so a failed
     * ping does not affect startup.
     */
    private class doPushAsync extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... params) {
            try {
                PushAPIUtils.doPushPing(params[0]);
            } catch (Exception e) {
                GBLog.e(TAG, "Error while doing doPing", e);
            }
            return null;
        }
    }


}
