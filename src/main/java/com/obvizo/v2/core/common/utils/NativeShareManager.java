/*
 * Builds a plain-text ACTION_SEND intent carrying the URL, with an optional subject, and starts it
 * through a chooser titled chooserTitle.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares a link through the system share sheet.
 */
public class NativeShareManager {

    private static final String TAG = NativeShareManager.class.getSimpleName();

    public static void doNativeShareURL(Context context, String chooserTitle, String url, String subject) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        if (subject != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        Intent chooser = Intent.createChooser(sendIntent, chooserTitle);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        GBLog.d(TAG, "Share " + url);
        context.startActivity(chooser);
    }
}
