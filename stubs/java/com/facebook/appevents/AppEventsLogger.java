// Stand-in for the Facebook SDK class of the same name: keeps the application id and time of the
// last app activation; it sends nothing.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private static String sActivatedApplicationId;
    private static long sActivatedAtMs;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context, String applicationId) {
        sActivatedApplicationId = applicationId;
        sActivatedAtMs = System.currentTimeMillis();
    }
}
